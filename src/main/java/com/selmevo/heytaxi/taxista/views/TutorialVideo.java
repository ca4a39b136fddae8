/*
 * Shows the tutorial_temp layout over TXActivity's setup and hides the action bar below API 11.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;

import com.selmevo.heytaxi.taxista.R;

public class TutorialVideo extends TXActivity {

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.tutorial_temp);
        hideActionBar();
    }

}
