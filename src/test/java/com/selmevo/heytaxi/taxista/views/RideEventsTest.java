package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J13 (the passenger cancels) and J14 (a promotion message arrives). */
@RunWith(RobolectricTestRunner.class)
public class RideEventsTest extends AppHarness {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void loggedIn() {
        RideOfferTest.loggedInDriver();
    }

    @After
    public void closeScreens() {
        RideOfferTest.close(opened);
    }

    /** The driver's current service after ConfirmService accepted the ride. */
    private CurrentService onTheRide(String id) {
        return RideOfferTest.open(opened, CurrentService.class, RideOfferTest.confirmed(id));
    }

    /** Clicks the layout's button with this text (the buttons here have no id, only an onClick). */
    private static void click(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void thePassengersCancelOverTheNodeEndsTheCurrentService() {
        RideOfferTest.startNode(backend);
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        CurrentService current = onTheRide(id);

        backend.cancelRide(id);
        waitFor("the cancel notice", RideOfferTest::started);
        ServiceCanceled canceled = next(ServiceCanceled.class);
        assertTrue(current.isFinishing());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));

        click(canceled, R.string.btn_continue);
        assertEquals(Dashboard.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePassengersCancelOverPusherReachesTheSecurityCodeScreen() throws Exception {
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        click(onTheRide(id), R.string.current_service_code);
        SecurityCode code = next(SecurityCode.class);

        backend.cancelRide(id);
        // The ride channel calls SecurityCode.onServiceCanceled on the Pusher client's thread.
        RideOfferTest.waitOffLooper("the cancel notice", RideOfferTest::started);
        next(ServiceCanceled.class);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(code.getString(R.string.canceled_service_notification_message),
                String.valueOf(shadowOf(shadowOf(manager).getNotification(0)).getContentText()));
    }

    @Test
    public void aPromotionMessageIsShownSpokenAndConfirmedOverTheNode() {
        RideOfferTest.startNode(backend);
        RideOfferTest.open(opened, Dashboard.class, null);
        backend.sendPromotion("Hoy tarifa doble después de las 8", "77");
        waitFor("the promotion", RideOfferTest::started);
        PromoMessage promo = next(PromoMessage.class);
        assertEquals("Hoy tarifa doble después de las 8", promo.messageField.getText().toString());

        Intent check = shadowOf(promo).getNextStartedActivityForResult().intent;
        shadowOf(promo).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hoy tarifa doble después de las 8", shadowOf(tts).getLastSpokenText());

        click(promo, R.string.btn_continue);
        waitFor("the confirmation", () -> backend.nodeLines.contains("TRAMA;client-driver-promotion-message-confirmed;77"));
        assertTrue(promo.isFinishing());
    }
}
