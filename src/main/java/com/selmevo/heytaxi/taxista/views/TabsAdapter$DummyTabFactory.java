package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabsAdapter$DummyTabFactory extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        TextView textview = new TextView(getActivity());
        // 17 is Gravity.CENTER, that is CENTER_VERTICAL (16) | CENTER_HORIZONTAL (1).
        textview.setGravity(17);
        // Arguments must be set; a missing "section_number" key shows 0.
        textview.setText(Integer.toString(getArguments().getInt("section_number")));
        return textview;
    }

    public TabsAdapter$DummyTabFactory()
    {
    }
}
