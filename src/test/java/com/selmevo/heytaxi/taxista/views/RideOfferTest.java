package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.Backend;

/** J7 (a new ride arrives) and J8 (accepting it), over the node socket and Pusher. */
@RunWith(RobolectricTestRunner.class)
public class RideOfferTest extends AppHarness {

    static final String TOKEN = "tok1020304050", OTHER = "tok1030405060";

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private Dashboard dashboard;

    @Before
    public void loggedIn() {
        loggedInDriver();
    }

    @After
    public void closeScreens() {
        close(opened);
    }

    /** A logged-in, free driver (the preferences LoginTask and the config fetch write) in a new process. */
    static void loggedInDriver() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", true, app());
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", app());
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_VERSION", "v1.0(1)", app());
        PreferenceHelper.setString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", "15", app());
        // The alert sound lasts half a second; the speech engine has Spanish (Colombia).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "CO"));
        // A new process has no Pusher session: the client and both channels are process-wide singletons.
        TXActivity.clearSession();
        ServiceChannel.getInstance().unsubscribe();
        ServiceChannel.getInstance().clearChannel();
    }

    /** The node socket as the app starts it: AppObject.startServices, then the NodeService it asked for. */
    static void startNode(Backend backend) {
        AppObject.getInstance().startServices();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(NodeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NodeService.class, started).create().startCommand(0, 1);
        waitFor("the node registration", () -> SocketClient.isConnected()
                && backend.nodeLines.contains("TRAMA;client-driver-register-on-channel;" + TOKEN));
    }

    /** Opens a screen to close after the test: Robolectric destroys nothing, and the timers of the Dashboard and of
     *  the current service would run on into later tests. */
    static <T extends Activity> T open(List<ActivityController<?>> opened, Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void close(List<ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    static boolean started() {
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    /** The intent of the next screen the app started, not launched. */
    static Intent startedScreen(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits with the main looper standing still, so only other threads can make the condition true. */
    static void waitOffLooper(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** ConfirmService (nothing in the app starts it) opened with an intent like NewService's and confirmed. */
    static Intent confirmed(String id) {
        Intent intent = new Intent(app(), ConfirmService.class).putExtra("id_carrera", id)
                .putExtra("direccion_destino", "Avenida 19 # 104-30").putExtra("instrucciones", "Edificio azul")
                .putExtra("service_timer", "5");
        ConfirmService confirm = Robolectric.buildActivity(ConfirmService.class, intent).setup().get();
        confirm.findViewById(R.id.btn_confirm_service).performClick();
        waitFor("the current service", RideOfferTest::started);
        return startedScreen(CurrentService.class);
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

    /** A ride offered over the node to the Dashboard: stored, and the alert has opened the offer screen. */
    private String offeredOverTheNode() {
        startNode(backend);
        dashboard = open(opened, Dashboard.class, null);
        String id = backend.requestRide("Calle 80 # 20-10", "Casa blanca");
        waitFor("the offer screen after the alert", RideOfferTest::started);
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
        return backend.pusherEvents.stream()
                .filter(e -> e.channel.equals("presence-carrera-" + id) && e.event.equals("client-driver-accept-service")).count();
    }

    @Test
    public void aRideOverTheNodeIsStoredAlertedAndOffered() {
        String id = offeredOverTheNode();
        NewService offer = next(NewService.class);
        assertEquals(id, offer.currentServiceId);
        assertEquals("15s", offer.timerView.getText().toString());
        Intent check = shadowOf(offer).getNextStartedActivityForResult().intent;
        shadowOf(offer).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Calle 80 " + offer.getString(R.string.voice_number) + " 20 10", shadowOf(tts).getLastSpokenText());
        // Once spoken, the 5 s countdown runs.
        waitFor("the countdown", () -> offer.timerView.getText().toString().equals("4s"));
    }

    @Test
    public void aRideOverPusherIsStoredAndAlerted() throws Exception {
        Dashboard dashboard = open(opened, Dashboard.class, null);
        new PusherCheckTask(dashboard).run();
        waitFor("the taxista channel", () -> ServiceChannel.getInstance().subscribed);
        String id = backend.requestRide("Carrera 15 # 93-60", "");
        // The channel passes the event to the Dashboard on the Pusher client's thread; a node message would wait
        // for the main looper.
        waitOffLooper("the stored ride", () -> stored(id));
        waitFor("the offer screen after the alert", RideOfferTest::started);
        assertEquals(id, offer().currentServiceId);
    }

    @Test
    public void aBusyDriverNeitherStoresNorAlertsARide() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.BUSY", app());
        startNode(backend);
        open(opened, Dashboard.class, null);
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
        waitFor("the current service", RideOfferTest::started);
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
        waitFor("the taken notice", RideOfferTest::started);
        startedScreen(ServiceSelected.class);
        assertTrue(offer.isFinishing());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        assertEquals(OTHER, backend.rides.get(id).driver);
    }

    @Test
    public void confirmServiceAcceptsTheRideTheSameWay() {
        String id = backend.requestRide("Avenida 19 # 104-30", "Edificio azul");
        Intent current = confirmed(id);
        assertEquals(id, current.getStringExtra("id_carrera"));
        assertEquals("5", current.getStringExtra("service_timer"));
        assertEquals(TOKEN, backend.rides.get(id).driver);
        assertEquals("5", backend.rides.get(id).timeArrival);
    }
}
