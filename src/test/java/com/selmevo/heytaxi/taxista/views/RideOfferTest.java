package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7 (a new ride arrives) and J8 (accepting it), over the node socket and Pusher. */
@RunWith(RobolectricTestRunner.class)
public class RideOfferTest extends AppHarness {

    static final String OTHER = "tok1030405060";

    private Dashboard dashboard;

    @Before
    public void ready() {
        readyForRides();
    }

    private static boolean stored(String id) {
        String rides = PreferenceHelper.getStringFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", app());
        return rides != null && rides.contains("\"id_carrera\":\"" + id + "\"");
    }

    /** The offer screen the app opened; its speech data check goes to the engine. */
    private static NewService offer() {
        NewService offer = next(NewService.class);
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        return offer;
    }

    /** A ride offered over the node to the Dashboard (Pusher up too): stored, and the alert has opened the offer screen. */
    private String offeredOverTheNode() {
        startNode();
        dashboard = open(Dashboard.class, null);
        new PusherCheckTask(dashboard).run();
        waitFor("the taxista channel", () -> ServiceChannel.getInstance().subscribed);
        String id = backend.requestRide("Calle 80 # 20-10", "Casa blanca");
        waitFor("the offer screen after the alert", AppHarness::started);
        assertTrue(stored(id));
        return id;
    }

    /** The first row of the Dashboard's list, once its 5 s refresh shows the stored ride. */
    private View listedRide() {
        ListView list = dashboard.servicesList;
        waitFor("the ride in the list", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private long acceptsSent(String id) {
        return events("client-driver-accept-service").stream().filter(e -> e.channel.equals("presence-carrera-" + id)).count();
    }

    @Test
    public void aRideOverTheNodeIsStoredAlertedAndOffered() {
        String id = offeredOverTheNode();
        NewService offer = next(NewService.class);
        assertEquals(id, offer.currentServiceId);
        assertEquals("15s", offer.timerView.getText().toString());
        assertEquals("Calle 80 " + offer.getString(R.string.voice_number) + " 20 10", spoken(offer));
        // Once spoken, the 5 s countdown runs.
        waitFor("the countdown", () -> offer.timerView.getText().toString().equals("4s"));
        // It came once, not also over Pusher: one row, one offer screen.
        assertTrue(backend.pusherSent.stream().noneMatch(e -> e.event.equals("client-service")
                && e.channel.equals("private-taxista-" + TOKEN)));
        listedRide();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("NewService"));
        }
    }

    @Test
    public void aRideOverPusherIsStoredAndAlerted() throws Exception {
        Dashboard dashboard = open(Dashboard.class, null);
        new PusherCheckTask(dashboard).run();
        waitFor("the taxista channel", () -> ServiceChannel.getInstance().subscribed);
        String id = backend.requestRide("Carrera 15 # 93-60", "");
        // The channel passes the event to the Dashboard on the Pusher client's thread; a node message would wait
        // for the main looper.
        waitOffLooper("the stored ride", () -> stored(id));
        waitFor("the offer screen after the alert", AppHarness::started);
        assertEquals(id, offer().currentServiceId);
    }

    /** The Pusher client's heartbeat timer (a field of its package). */
    private static Timer heartbeat() throws Exception {
        Field timer = PusherClient.class.getDeclaredField("keepAliveTimer");
        timer.setAccessible(true);
        return (Timer) timer.get(PusherClient.getInstance());
    }

    /**
     * The session ends (logout's TXActivity.clearSession) while the Dashboard is connecting: the first heartbeat
     * then finds no connection. The Dashboard's next try still connects, and only its own heartbeat runs on.
     */
    @Test
    public void aSessionEndedWhileConnectingLetsTheDashboardConnectAgain() throws Exception {
        Timer before = heartbeat();
        Dashboard dashboard = open(Dashboard.class, null);
        new PusherCheckTask(dashboard).run();
        // the main looper stands still, so the first connection's heartbeat has not started yet
        waitOffLooper("the first connect", () -> PusherClient.getInstance().getPusher() != null);
        TXActivity.clearSession();
        waitFor("the first heartbeat", () -> heartbeat() != before);
        Timer first = heartbeat();
        waitFor("the taxista channel", () -> ServiceChannel.getInstance().subscribed);
        assertNotSame(first, heartbeat());
        try {
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the first heartbeat still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void aBusyDriverNeitherStoresNorAlertsARide() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.BUSY", app());
        startNode();
        open(Dashboard.class, null);
        // The stand-in still offers it; the Dashboard's own check drops it.
        String id = backend.requestRide("Calle 10 # 5-20", "");
        waitFor("the offer", () -> PreferenceHelper.getBoolean2("com.taxiapp.driver.NEW_SERVICE_ADDED", app()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(stored(id));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theYellowButtonAcceptsOverPusherAndOpensTheCurrentService() {
        String id = offeredOverTheNode();
        startedScreen(NewService.class); // the driver takes the ride from the list instead
        listedRide().findViewById(R.id.service_available_row_button).performClick();
        NewService offer = offer();
        assertEquals(id, offer.currentServiceId);
        assertFalse(stored(id));

        offer.findViewById(R.id.btn_new_service_yellow).performClick();
        waitFor("the current service", AppHarness::started);
        Intent current = startedScreen(CurrentService.class);
        assertEquals(id, current.getStringExtra("id_carrera"));
        assertEquals("Ana María Torres", current.getStringExtra("nombre_pasajero"));
        assertEquals("8", current.getStringExtra("service_timer"));
        assertEquals(TOKEN, backend.rides.get(id).driver);
        assertEquals("8", backend.rides.get(id).timeArrival);
        assertEquals(1, acceptsSent(id));

        // The ride is ours: another driver's unavailable event, or a Pusher connection error (PusherListener.onSubscribed),
        // changes nothing; only the channel's own success sends a confirmation.
        ServiceChannel.getInstance().getChannel().onEvent("presence-carrera-" + id, "client-service-unavailable-" + OTHER, "{}");
        offer.onSubscribed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, acceptsSent(id));
    }

    @Test
    public void aRideTakenByAnotherDriverEndsInServiceSelected() {
        String id = offeredOverTheNode();
        startedScreen(NewService.class);
        // Another driver holds the ride: the stand-in answers our accept with client-service-unavailable-<our token>.
        backend.rides.get(id).state = "asignada";
        backend.rides.get(id).driver = OTHER;
        listedRide().performClick();
        NewService offer = offer();

        offer.findViewById(R.id.btn_new_service_green).performClick();
        waitFor("the taken notice", AppHarness::started);
        startedScreen(ServiceSelected.class);
        assertTrue(offer.isFinishing());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        assertEquals(OTHER, backend.rides.get(id).driver);
    }
}
