/*
 * Drives screens through the AppHarness helpers under Robolectric. The first test checks the About
 * screen's version text and the intents its mail, phone and site rows start. The other two check
 * the terms screen title and that Home starts a speech data check and then opens the tutorial
 * video. After each click, the intent it started is read from the application shadow's
 * started-activity queue.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TaxistaTestRunner.class)
public class AboutTest extends AppHarness {

    @Test
    public void aboutOffersMailDialAndSite() {
        pick(dashboardMenu(TOKEN), R.string.menu_about);
        AboutApp about = next(AboutApp.class);
        // The version text joins the app name, version name and version code.
        assertEquals("HeyTaxi! v 1.0 (1)", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        click(about, R.string.about_email);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT, and its address is the same
        // string as the row label.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {about.getString(R.string.about_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(about, R.string.about_phone);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row label and the dialled number come from different resources.
        assertEquals("tel:" + about.getString(R.string.about_phone_number), dial.getDataString());

        click(about, R.string.about_url);
        Intent site = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://" + about.getString(R.string.about_url), site.getDataString());
    }

    @Test
    public void termsShowTheirTitleInTheActionBar() {
        pick(dashboardMenu(TOKEN), R.string.terms_and_conditions);
        TermsAndConditionsActivity terms = next(TermsAndConditionsActivity.class);
        assertEquals(terms.getString(R.string.terms_and_conditions), terms.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theTutorialVideoOpensFromHome() {
        Home home = open(Home.class, null);
        // Opening Home first starts the speech data check, and that intent is read from the queue
        // here before the tutorial click.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        click(home, R.string.btn_tutorial_video);
        TutorialVideo video = next(TutorialVideo.class);
        // Exactly one view shows the tutorial text.
        assertEquals(1, withText(video, R.string.tutorial_video_txt).size());
    }
}
