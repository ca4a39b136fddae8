package com.selmevo.heytaxi.taxista.views;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.selmevo.heytaxi.taxista.app.AppObject;

/**
 * Acts on the support action bar of the activity AppObject holds as current.
 */
public final class ActivityHelper {

    /**
     * Throws NullPointerException when no current activity is set.
     */
    public static Bar getActionBar() {
        return new Bar(AppObject.getCurrentActivity().getSupportActionBar());
    }

    /**
     * Rebuilds the options menu of the current activity, if there is one.
     */
    public static void refresh() {
        ActionBarActivity activity = AppObject.getCurrentActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    public static final class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void setIcon(Drawable icon) {
            actionBar.setIcon(icon);
        }

        public void enableHomeButton() {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        public void disableHomeButton() {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        public void setBackground(Drawable background) {
            actionBar.setBackgroundDrawable(background);
        }
    }
}
