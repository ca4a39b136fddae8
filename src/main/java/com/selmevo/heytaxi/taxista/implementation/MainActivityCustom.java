/*
 * Activity base on ActionBarActivity whose creation only defers to the superclass.
 */
package com.selmevo.heytaxi.taxista.implementation;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class MainActivityCustom  extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }
}
