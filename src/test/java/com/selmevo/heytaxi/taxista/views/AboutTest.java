package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHarness {

    /** Picks a Dashboard menu entry of a logged-in driver. */
    private static void fromDashboardMenu(int title) {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", "tok1020304050", app());
        PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", true, app());
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        RoboMenu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        menu.findMenuItem(d.getString(title)).click();
    }

    /** Clicks the view showing the given text on the screen, as the user does. */
    private static void click(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void aboutOffersMailDialAndSite() {
        fromDashboardMenu(R.string.menu_about);
        AboutApp about = next(AboutApp.class);
        assertEquals("HeyTaxi! v 1.0 (1)", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        click(about, R.string.about_email);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {about.getString(R.string.about_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(about, R.string.about_phone);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.about_phone_number), dial.getDataString());

        click(about, R.string.about_url);
        Intent site = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://" + about.getString(R.string.about_url), site.getDataString());
    }

    @Test
    public void termsShowTheirTitleInTheActionBar() {
        fromDashboardMenu(R.string.terms_and_conditions);
        TermsAndConditionsActivity terms = next(TermsAndConditionsActivity.class);
        assertEquals(terms.getString(R.string.terms_and_conditions), terms.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theTutorialVideoOpensFromHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        click(home, R.string.btn_tutorial_video);
        TutorialVideo video = next(TutorialVideo.class);
        ArrayList<View> text = new ArrayList<View>();
        video.getWindow().getDecorView().findViewsWithText(text, video.getString(R.string.tutorial_video_txt), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
    }
}
