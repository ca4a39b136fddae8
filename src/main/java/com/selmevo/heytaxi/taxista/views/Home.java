/*
 * Entry screen for the driver app, choosing its layout by whether a user token is stored. Without
 * one it shows a vertical pager of tutorial pages, from which buttons open the tutorial video,
 * Login or SignUp. With one it shows a recovery view and fetches the API configuration, handing
 * the result to a HomeRefreshCallback. Every create also asks the platform to check text-to-speech
 * voice data, and the inherited wake lock is held only between onResume and onPause. Destruction
 * clears the session, re-arms auto-login and requests push unregistration.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.KBVerticalViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;

public class Home extends TXActivity implements View.OnTouchListener {
    private KBVerticalViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;
    /**
     * Tutorial page layouts in pager order, starting with R.layout.home; assigned only in the
     * no-token branch of onCreate, so it stays null when a token is stored.
     */
    private int[] layoutIds;
    int pageIndex = 0;

    String userToken;
    String currentServiceId;

    // Logs in again only when a user token is stored
    void tryAutoLogin() {
        Log.d("Home", "autologin");
        if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this))) {
            recoverService(new ServiceInfoCallback(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that no view consumed as handled.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the lock-screen mode and the AppObject current-activity
        // reference are in place before the base class sets up.
        setupLockScreenMode();
        AppObject.setCurrentActivity(this);
        super.onCreate(savedInstanceState);


        // The key is null only until this block writes "installed", so the TTS reminder flag is
        // switched on just while that marker is missing.
        if (PreferenceHelper.getString(
                "com.taxiapp.driver.TTS_DEFAULT_VALUE",
                this) == null) {
            PreferenceHelper.setBoolean(
                    "com.taxiapp.driver.TTS_REMINDER", true,
                    this);
            PreferenceHelper.setString(
                    "com.taxiapp.driver.TTS_DEFAULT_VALUE",
                    "installed", this);
        }


        userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);


        // The progress dialog is only built here; neither branch below shows it.
        showProgress(getResources().getString(R.string.servicio_connecting_message),
                getResources().getString(R.string.spiner_txt));

        if (TextUtil.isEmpty(userToken)) {
            setContentView(R.layout.tutorial);
            layoutIds = new int[]{R.layout.home, R.layout.content0, R.layout.content1, R.layout.content2};
            viewPager = (KBVerticalViewPager) findViewById(R.id.viewpager);
            pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

        } else {

            // With a stored token the recovery view stays up while fetchApiConfig runs; what
            // happens next is decided by HomeRefreshCallback.
            setContentView(R.layout.recovery_view);
            Log.d("Home", "opened otra vez------1--");
            fetchApiConfig(this, new HomeRefreshCallback(this));

        }


        // The check's answer comes back through onActivityResult under resultRequestCode; any
        // exception, such as no activity handling the check, is swallowed so onCreate still
        // reaches hideActionBar.
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, resultRequestCode);
        }
        catch(Exception e)
        {}

        hideActionBar();

    }

    public void gotoTutorialVideo(View view) {
        Intent videoIntent = new Intent(this, TutorialVideo.class);
        startActivity(videoIntent);
    }


    public void gotoLogin(View view) {
        final Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }

    public void gotoSignup(View view) {
        final Intent intent = new Intent(this, SignUp.class);
        startActivity(intent);
        sendAnalyticsEvent("gotoSignup", "Button:SignUp");
    }



    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks the app for reconnection and acquires the wake lock, which onPause
        // releases, keeping acquire and release paired.
        PreferenceHelper.setBoolean("com.taxiapp.driver.RECONNECT_APP", true, this);
        wakeLock.acquire();

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Home", "App is Paused");
        wakeLock.release();
    }

    @Override
    public void onBackPressed() {
        // finish() closes this screen and moveTaskToBack(true) sends the whole task to the
        // background instead of returning to an earlier activity.
        finish();
        moveTaskToBack(true);
        return;
    }

    @Override
    protected void onDestroy() {
        dismissProgressAsync();
        clearSession();
        initAutoLogin(this);
        Log.d("Home", "App is Destroyed");
        // Asks the legacy cloud-to-device messaging service to drop this app's registration; the
        // broadcast PendingIntent under "app" identifies the sending package.
        Intent unregIntent = new Intent(
                "com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(
                this, 0, new Intent(), 0));
        startService(unregIntent);

        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Menu presses are consumed so no options menu opens; other keys get default handling.
        if (keycode == KeyEvent.KEYCODE_MENU) {
            return true;

        } else {
            return super.onKeyDown(keycode, event);
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;

    }


    /**
     * One tutorial page. newInstance keeps its layout id in the arguments, so a page the system
     * recreates keeps it too.
     */
    public static class TutorialFragment extends Fragment {
        int layoutResId;

       public static TutorialFragment newInstance(int layoutResId) {
            TutorialFragment fragment = new TutorialFragment();
            Bundle args = new Bundle();
            args.putInt("layoutResId", layoutResId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() is non-null only for fragments built through newInstance; one made
            // with the bare constructor would throw here.
            layoutResId = getArguments().getInt("layoutResId");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            try
            {
                 // An inflation failure is swallowed and the page returns a null view.
                 rootView = inflater.inflate(layoutResId, container, false);
            }catch (Exception e){}


            return rootView;
        }

    }


    public final void openDashboard() {
        final Intent i = new Intent(this, Dashboard.class);
        // SINGLE_TOP reuses a Dashboard already on top of the stack; unlike Login.openDashboard,
        // Home is not finished.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);

    }

}
