/*
 * Starts Backend, then builds the application's launcher activity under Robolectric. The launcher
 * class comes from the launch intent the package manager returns for this package. The activity is
 * run through setup() so its layout is attached. The decor view tree is then walked depth-first,
 * printing each visible TextView that has text.
 */
package com.selmevo.heytaxi.taxista;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/**
 * The start command (README): the stand-in backend, then, under Robolectric, the application
 * (AppObject) and the manifest's launcher activity; prints the screen it shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(TaxistaTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any screen is created.
        Backend.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the view tree
        // exists before it is printed.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + screen.getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are printed too, while empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child gets the same indent, so the output is a flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
