package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A new ride arrives and the driver accepts it, over the node socket and Pusher. */
@RunWith(TaxistaTestRunner.class)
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

    /** The row of the Dashboard's list showing this address, once the list is laid out again as the next frame does. */
    private View row(String address) {
        ListView list = dashboard.servicesList;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (address.equals(((TextView) row.findViewById(R.id.address)).getText().toString())) return row;
        }
        throw new AssertionError("no row shows " + address);
    }

    private static String opened() {
        return startedScreen(NewService.class).getStringExtra("id_carrera");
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
        assertStopped("the first heartbeat", first);
    }

    @Test
    public void aRideWithoutInstructionsIsStoredAndOffered() {
        Dashboard dashboard = open(Dashboard.class, null);
        // as the node hands it over: the carrera carries no instrucciones field
        dashboard.onServiceEvent("{\"message\":{\"carrera\":{\"fecha_hora\":\"2024-05-02 10:00:00\","
                + "\"id_carrera\":\"601\",\"direccion_destino\":\"Calle 80 # 20-10\"}}}");
        assertTrue(stored("601"));
        waitFor("the offer screen after the alert", AppHarness::started);
        Intent offer = startedScreen(NewService.class);
        assertEquals("601", offer.getStringExtra("id_carrera"));
        assertEquals("", offer.getStringExtra("instrucciones"));
    }

    @Test
    public void aRideIsOfferedEvenWhenTheAlertSoundCannotBeLoaded() {
        // the player knows no media for the sound: setting its source fails
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        String id = offeredOverTheNode();
        assertEquals(id, startedScreen(NewService.class).getStringExtra("id_carrera"));
    }

    /** A ride as the Dashboard logs it. */
    private static JSONObject logged(String id, String address, Date at) throws Exception {
        return new JSONObject().put("availableTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at))
                .put("instrucciones", "").put("direccion_destino", address).put("id_carrera", id).put("fecha_hora", "");
    }

    /** The addresses the Dashboard's list shows, top down, once a refresh has built a new adapter of this size. */
    private static List<String> listedAfter(Dashboard dashboard, Object adapter, int rides) {
        ListView list = dashboard.servicesList;
        waitFor(rides + " rides listed", () -> list.getAdapter() != adapter && list.getAdapter().getCount() == rides
                && list.getChildCount() == rides);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rides; i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.address)).getText().toString());
        }
        return shown;
    }

    @Test
    public void theListKeepsTheNewestRideFirstWhenRidesLeaveIt() throws Exception {
        Date now = new Date();
        // oldest first, as the Dashboard appends them; the first was offered more than 50 s ago
        JSONArray log = new JSONArray().put(logged("700", "Calle 70", new Date(now.getTime() - 60000)))
                .put(logged("701", "Calle 71", now)).put(logged("702", "Calle 72", now)).put(logged("703", "Calle 73", now));
        PreferenceHelper.setStringInFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", log.toString(), app());
        dashboard = open(Dashboard.class, null);
        // the first refresh drops the old ride; the next reads the log back
        listedAfter(dashboard, null, 3);
        Object adapter = dashboard.servicesList.getAdapter();
        assertEquals(Arrays.asList("Calle 73", "Calle 72", "Calle 71"), listedAfter(dashboard, adapter, 3));
        // the driver takes the middle one from the list
        adapter = dashboard.servicesList.getAdapter();
        dashboard.servicesList.getChildAt(1).performClick();
        assertEquals("702", startedScreen(NewService.class).getStringExtra("id_carrera"));
        assertEquals(Arrays.asList("Calle 73", "Calle 71"), listedAfter(dashboard, adapter, 2));
    }

    @Test
    public void aBusyDriverNeitherStoresNorAlertsARide() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.BUSY", app());
        startNode();
        open(Dashboard.class, null);
        // The stand-in still offers it; the Dashboard's own check drops it.
        String id = backend.requestRide("Calle 10 # 5-20", "");
        waitFor("the offer", () -> PreferenceHelper.getBoolean("com.taxiapp.driver.NEW_SERVICE_ADDED", app()));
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

        // The ride is ours: another driver's unavailable event, or a Pusher connection error (PusherListener.onConnectionError),
        // changes nothing; only the channel's own success sends a confirmation.
        ServiceChannel.getInstance().getChannel().onEvent("presence-carrera-" + id, "client-service-unavailable-" + OTHER, "{}");
        offer.onConnectionError();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, acceptsSent(id));
    }

    @Test
    public void afterARideIsTakenFromTheListEachOtherRowOpensItsOwnRide() throws Exception {
        JSONArray rides = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            rides.put(logged("60" + i, "Calle " + i, new Date()));
        }
        PreferenceHelper.setStringInFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", rides.toString(), app());
        dashboard = open(Dashboard.class, null);
        ListView list = dashboard.servicesList;
        waitFor("the rides in the list", () -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        shadowOf(app()).clearNextStartedActivities();

        // newest first: the top row's button, then the rows below it, bound before each removal
        list.getChildAt(0).findViewById(R.id.service_available_row_button).performClick();
        assertEquals("603", opened());
        row("Calle 2").performClick();
        assertEquals("602", opened());
        View accept = row("Calle 1").findViewById(R.id.service_available_row_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertEquals("601", opened());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(stored("601") || stored("602") || stored("603"));
    }

    @Test
    public void confirmServiceStopsSendingItsAcceptWhenItCloses() {
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        Intent intent = new Intent(app(), ConfirmService.class).putExtra("id_carrera", id)
                .putExtra("direccion_destino", "Avenida 19 # 104-30").putExtra("service_timer", "5");
        ActivityController<ConfirmService> screen = Robolectric.buildActivity(ConfirmService.class, intent).setup();
        opened.add(screen);
        // The ride channel reported success but the connection is gone: the accept fails and is tried every second.
        ServiceChannel.getInstance().subscribe(id, screen.get());
        screen.get().onSubscriptionSucceeded();
        screen.pause().stop().destroy();
        assertStopped("the accept sent every second", screen.get().tickTimer);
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
