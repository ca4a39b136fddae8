package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.view.KeyEvent;

import com.selmevo.heytaxi.taxista.R;

public class TermsAndConditionsActivity extends TXActivity {

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.terms_and_conditions_layout);
        getSupportActionBar().setTitle(getResources().getString(R.string.terms_and_conditions));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // Returning true consumes the menu key, so no options menu opens; other
        // keys keep their default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, keyevent);
    }
}
