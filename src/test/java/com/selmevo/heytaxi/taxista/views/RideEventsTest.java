/*
 * Drives the driver app through events that reach it around a ride: a passenger's cancel and a
 * promotion. Each test first makes the backend request, cancel or promote. It then waits until the
 * app has started a new screen and checks that screen, the stored driver status, the posted
 * notification or the line sent back over the node. The node tests call startNode first. The
 * Pusher test does not, and its comment explains why it waits with waitOffLooper instead of
 * waitFor.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The passenger cancels the ride, and a promotion message arrives. */
@RunWith(TaxistaTestRunner.class)
public class RideEventsTest extends AppHarness {

    @Before
    public void ready() {
        readyForRides();
    }

    /** The driver's current service after ConfirmService accepted the ride. */
    private CurrentService onTheRide(String id) {
        return open(CurrentService.class, confirmed(id));
    }

    @Test
    public void thePassengersCancelOverTheNodeEndsTheCurrentService() {
        startNode();
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        CurrentService current = onTheRide(id);

        backend.cancelRide(id);
        // Here the cancel is handled on the main looper, so waitFor is used until the next screen
        // has started.
        waitFor("the cancel notice", AppHarness::started);
        ServiceCanceled canceled = next(ServiceCanceled.class);
        // The ride has ended both ways: the screen is closing and the stored status is back to
        // FREE rather than BUSY.
        assertTrue(current.isFinishing());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));

        // Continuing from the cancel notice must return the driver to the Dashboard.
        click(canceled, R.string.btn_continue);
        startedScreen(Dashboard.class);
    }

    @Test
    public void thePassengersCancelOverPusherReachesTheSecurityCodeScreen() throws Exception {
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        // The code button moves the driver on to SecurityCode, so the cancel below must be handled
        // by that screen and not by CurrentService.
        click(onTheRide(id), R.string.current_service_code);
        SecurityCode code = next(SecurityCode.class);

        backend.cancelRide(id);
        // The ride channel calls SecurityCode.onServiceCanceled on the Pusher client's thread.
        waitOffLooper("the cancel notice", AppHarness::started);
        next(ServiceCanceled.class);
        // The cancel also posts a notification with id 0. Its content text must equal the
        // canceled-service string resource.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(code.getString(R.string.canceled_service_notification_message),
                String.valueOf(shadowOf(shadowOf(manager).getNotification(0)).getContentText()));
        // the platform posts no notification without a small icon
        assertNotNull(shadowOf(manager).getNotification(0).getSmallIcon());
    }

    @Test
    public void aPromotionMessageIsShownSpokenAndConfirmedOverTheNode() {
        startNode();
        open(Dashboard.class, null);
        // The second argument, 77, is the promotion's id. It must come back as the last field of
        // the confirmation line.
        backend.sendPromotion("Hoy tarifa doble después de las 8", "77");
        waitFor("the promotion", AppHarness::started);
        PromoMessage promo = next(PromoMessage.class);
        assertEquals("Hoy tarifa doble después de las 8", promo.messageField.getText().toString());

        // The text to speech must say exactly the text shown in the message field.
        assertEquals("Hoy tarifa doble después de las 8", spoken(promo));

        click(promo, R.string.btn_continue);
        // Continue must send TRAMA;client-driver-promotion-message-confirmed;77 over the node.
        // Matching the whole line checks both the event name and the echoed id.
        waitFor("the confirmation", () -> backend.nodeLines.contains("TRAMA;client-driver-promotion-message-confirmed;77"));
        assertTrue(promo.isFinishing());
    }
}
