// Stand-in for Google Maps Android API v2 SupportMapFragment: a support Fragment with a plain view and a map that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map exists once the view does, and is kept when the view is made again.
        if (map == null)
            map = new GoogleMap(inflater.getContext());
        return new FrameLayout(inflater.getContext());
    }

    /** null until the fragment's view is created. */
    public final GoogleMap getMap() {
        return map;
    }
}
