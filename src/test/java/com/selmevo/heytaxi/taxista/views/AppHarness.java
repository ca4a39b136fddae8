package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;
import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/**
 * Starts the stand-in backend for each test and drives the app the way Android would: it runs the
 * main looper while the app's threads work, and launches the activities the app starts. After each
 * test it closes the Pusher session, which would outlive the test, and the screens the test opened.
 */
public abstract class AppHarness {

    /** The first seeded driver's token. */
    protected static final String TOKEN = "tok1020304050";

    /** Robolectric destroys nothing: the timers of open screens would run on into later tests. */
    protected static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    protected Backend backend;

    @Before
    public void startBackend() {
        closePusher();
        backend = Backend.start();
        backend.reset();
    }

    @After
    public void closeScreens() {
        // The session first: a Dashboard's onDestroy would end it without waiting for a subscription under way.
        closePusher();
        for (ActivityController<?> c : opened) {
            // Home stays: its onDestroy starts a service by an implicit intent, which Robolectric refuses.
            if (!c.get().isDestroyed() && !(c.get() instanceof Home)) c.pause().stop().destroy();
        }
        opened.clear();
        stopNode();
    }

    /**
     * Ends the node service, which Robolectric never destroys: its reconnect timer would register the
     * driver again in later tests, and the stand-in would push to that socket instead of Pusher.
     */
    private static void stopNode() {
        if (NodeService.getInstance() != null) NodeService.getInstance().onDestroy();
        if (SocketClient.getInstance() != null) SocketClient.getInstance().disconnect();
    }

    /**
     * Ends the Pusher session the app keeps per process, once it has settled, and forgets the
     * channels: the screens of the next test connect anew as their own driver.
     */
    private static void closePusher() {
        PusherClient client = PusherClient.getInstance();
        Pusher old = client.getPusher();
        client.clearListener();
        if (old != null) {
            // a subscription still under way would hold off the next session's until it timed out
            long end = System.currentTimeMillis() + 5000;
            while (!client.isSubscribed() && System.currentTimeMillis() < end) settle(100);
        }
        TXActivity.clearSession();
        if (old != null) {
            waitFor("the Pusher connection closed", () -> old.getConnection().getState() != ConnectionState.CONNECTED
                    && old.getConnection().getState() != ConnectionState.DISCONNECTING);
            settle(200);
        }
        ServiceChannel.getInstance().unsubscribe();
        ServiceChannel.getInstance().clearChannel();
    }

    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits with the main looper standing still, so only other threads can make the condition true. */
    protected static void waitOffLooper(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Builds and shows a screen (null: the plain launch intent); it is closed after the test. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next activity the app started, checked against the expected screen and launched. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return open(screen, startedScreen(screen));
    }

    /** The intent of the next activity the app started, checked against the expected screen, not launched. */
    protected static Intent startedScreen(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static boolean started() {
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    /** Runs the main looper until the app has started the given screen (the latest start). */
    protected static void awaitStart(Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> {
            Intent i = shadowOf(app()).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
        });
    }

    /** The views on the screen showing this text. */
    protected static List<View> withText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Clicks the first view showing this text, as the user does (many buttons have only an onClick, no id). */
    protected static void click(Activity screen, int text) {
        withText(screen, text).get(0).performClick();
    }

    /** Passes the screen's speech data check and lets the engine start, as Android does; what the screen then said. */
    protected static String spoken(Activity screen) {
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** The options menu of a logged-in driver's Dashboard. */
    protected static RoboMenu dashboardMenu(String token) {
        loggedIn(token);
        Dashboard d = open(Dashboard.class, null);
        RoboMenu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        return menu;
    }

    protected static void pick(RoboMenu menu, int title) {
        menu.findMenuItem(app().getString(title)).click();
    }

    /** Whether the app's own toast showed this text. */
    protected static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, R.id.toastText);
    }

    protected static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** The requests of the app the stand-in saw for a route under taxi/v3/api/ (other screens' timers also call). */
    protected List<Backend.Request> seen(String route) {
        return backend.requests.stream().filter(r -> r.path.equals("/taxi/v3/api/" + route)).collect(Collectors.toList());
    }

    /** The Pusher client events of this name the stand-in received. */
    protected List<Backend.PusherEvent> events(String event) {
        return backend.pusherEvents.stream().filter(e -> e.event.equals(event)).collect(Collectors.toList());
    }

    protected static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** A cancelled timer takes no more tasks. */
    protected static void assertStopped(String what, Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail(what + " still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** The preferences LoginTask writes for an active, free driver: the starting state of jobs after login. */
    protected static void loggedIn(String token) {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", token, app());
        PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", true, app());
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", app());
        PreferenceHelper.setString("com.taxiapp.driver.PORT_FRONT", "30000", app());
    }

    /** The first driver, logged in and past the config fetch; the alert sound lasts half a second, the speech has Spanish. */
    protected static void readyForRides() {
        loggedIn(TOKEN);
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_VERSION", "v1.0(1)", app());
        PreferenceHelper.setString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", "15", app());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "CO"));
    }

    /** The node socket as the app starts it: AppObject.startServices, then the NodeService it asked for. */
    protected ServiceController<NodeService> startNode() {
        AppObject.getInstance().startServices();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(NodeService.class.getName(), started.getComponent().getClassName());
        ServiceController<NodeService> node = Robolectric.buildService(NodeService.class, started).create().startCommand(0, 1);
        waitFor("the node registration", () -> SocketClient.isConnected()
                && backend.nodeLines.contains("TRAMA;client-driver-register-on-channel;" + TOKEN));
        return node;
    }

    /** The first driver holding a ride of the seeded passenger in the stand-in. */
    protected Backend.Ride assignRide() {
        loggedIn(TOKEN);
        Backend.Ride r = backend.rides.get(backend.requestRide("Calle 80 # 20-10", "Torre 2"));
        r.driver = TOKEN;
        r.state = "asignada";
        backend.drivers.get(TOKEN).rideId = r.id;
        backend.drivers.get(TOKEN).state = "ASSIGNED";
        return r;
    }

    /** The current-service screen, opened the way the node confirm opens it (time_arrival as the frozen timer). */
    protected static CurrentService openRide(Backend.Ride r, String minutes) {
        TXMessage from = open(TXMessage.class, null);
        from.startCurrentServiceWithTimer(r.id, r.nombrePasajero, r.direccion, r.instrucciones, r.codigo, r.verCelular,
                r.celular, "", r.latitud, r.longitud, minutes);
        return next(CurrentService.class);
    }

    protected CurrentService openRide(String minutes) {
        return openRide(assignRide(), minutes);
    }

    /** ConfirmService (nothing in the app starts it) opened with an intent like NewService's and confirmed. */
    protected static Intent confirmed(String id) {
        Intent intent = new Intent(app(), ConfirmService.class).putExtra("id_carrera", id)
                .putExtra("direccion_destino", "Avenida 19 # 104-30").putExtra("instrucciones", "Edificio azul")
                .putExtra("service_timer", "5");
        open(ConfirmService.class, intent).findViewById(R.id.btn_confirm_service).performClick();
        waitFor("the current service", AppHarness::started);
        return startedScreen(CurrentService.class);
    }

    /** The ride channel, subscribed by the screen on its own. */
    protected static void rideChannel() {
        waitFor("the ride channel", () -> ServiceChannel.getInstance().getChannel() != null
                && ServiceChannel.getInstance().getChannel().subscribed);
    }
}
