package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.util.ActivityTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CurrentServiceTest extends AppHarness {

    static final String TOKEN = "tok1020304050";
    static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void freshSession() {
        closePusher();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** Screens still open are destroyed, so their timers stop; the Pusher session is closed. */
    static void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
        closePusher();
    }

    /**
     * Closes the Pusher session the app keeps per process, once it has settled, and forgets the
     * ride channel: the screens of the next test connect anew as their own driver.
     */
    static void closePusher() {
        PusherClient client = PusherClient.getInstance();
        Pusher old = client.getPusher();
        client.clearListener();
        if (old != null) {
            // a subscription still under way would later mark the next session's channel as done
            long end = System.currentTimeMillis() + 5000;
            while (!client.isSubscribed() && System.currentTimeMillis() < end) settle(100);
            TXActivity.clearSession();
            waitFor("the Pusher connection closed", () -> old.getConnection().getState() != ConnectionState.CONNECTED
                    && old.getConnection().getState() != ConnectionState.DISCONNECTING);
            settle(200);
        }
        ServiceChannel.getInstance().clearChannel();
    }

    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A logged-in driver holding a ride of the seeded passenger in the stand-in. */
    static Backend.Ride assignRide(Backend backend) {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        PreferenceHelper.setString("com.taxiapp.driver.PORT_FRONT", "30000", app());
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", app());
        Backend.Ride r = backend.rides.get(backend.requestRide("Calle 80 # 20-10", "Torre 2"));
        r.driver = TOKEN;
        r.state = "asignada";
        backend.drivers.get(TOKEN).rideId = r.id;
        backend.drivers.get(TOKEN).state = "ASSIGNED";
        return r;
    }

    /** The current-service screen, opened the way the node confirm opens it (time_arrival as the frozen timer). */
    static CurrentService openRide(Backend.Ride r, String minutes) {
        TXMessage from = open(TXMessage.class, new Intent(app(), TXMessage.class));
        from.startCurrentServiceWithTimer(r.id, r.nombrePasajero, r.direccion, r.instrucciones, r.codigo, r.verCelular,
                r.celular, "", r.latitud, r.longitud, minutes);
        return openNext(CurrentService.class);
    }

    static CurrentService openRide(Backend backend, String minutes) {
        return openRide(assignRide(backend), minutes);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Like next(), keeping the screen to close after the test. */
    static <T extends Activity> T openNext(Class<T> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The ride channel, subscribed by the screen on its own. */
    static void rideChannel() {
        waitFor("the ride channel", () -> ServiceChannel.getInstance().getChannel() != null
                && ServiceChannel.getInstance().getChannel().subscribed);
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    static Backend.PusherEvent lastEvent(Backend backend, String event) {
        Backend.PusherEvent last = null;
        for (Backend.PusherEvent e : backend.pusherEvents) if (e.event.equals(event)) last = e;
        return last;
    }

    @Test
    public void currentServiceShowsTheRideMarksTheDriverAssignedAndOpensCodeAndReport() {
        CurrentService cs = openRide(backend, "8");
        String id = cs.serviceId;
        assertEquals("Ana María Torres", ((TextView) cs.findViewById(R.id.current_service_passenger)).getText().toString());
        assertEquals("Calle 80 # 20-10", ((TextView) cs.findViewById(R.id.current_service_address)).getText().toString());
        assertEquals("8:00", cs.timerText.getText().toString());
        assertEquals(id, PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", app()));
        assertEquals("com.taxiapp.driver.status.ASIGNED", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        assertTrue(PreferenceHelper.getBoolean2("com.taxiapp.driver.ACTIVE_SERVICE", app()));
        assertEquals("Ana María Torres", PreferenceHelper.getString("SERVICE_CLIENT_NAME", app()));
        assertSame(cs, ActivityTracker.currentActivity);
        // The map: no zoom controls, my-location on, the pickup marker at the passenger's position.
        GoogleMap map = (GoogleMap) cs.map;
        assertFalse(map.a().isZoomControlsEnabled());
        assertTrue(map.isMyLocationEnabled());
        assertEquals(4.6486, cs.serviceMarker.getPosition().latitude, 1e-9);
        assertEquals(-74.0628, cs.serviceMarker.getPosition().longitude, 1e-9);
        assertEquals("com.selmevo.heytaxi.taxista.controllers.UpdateLocationService",
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        waitFor("the first tick", () -> "7:59".equals(cs.timerText.getText().toString()));
        assertEquals(Color.BLACK, cs.timerText.getCurrentTextColor());

        cs.openSecurityCode(null);
        Intent code = shadowOf(app()).getNextStartedActivity();
        assertEquals(SecurityCode.class.getName(), code.getComponent().getClassName());
        assertEquals("4321", code.getStringExtra("codigo"));
        assertEquals(id, code.getStringExtra("id_carrera"));
        assertEquals("3109876543", code.getStringExtra("celular"));
        assertTrue(code.getBooleanExtra("ver_celular", false));
        cs.openReportProblem(null);
        Intent report = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReportProblem.class.getName(), report.getComponent().getClassName());
        assertEquals(id, report.getStringExtra("id_carrera"));
        assertEquals("3109876543", report.getStringExtra("celular"));

        opened.get(opened.size() - 1).pause();
        assertNull(ActivityTracker.currentActivity);
    }

    @Test
    public void countdownTurnsRedAtThirtySecondsAndNotifiesTheTimeLeft() {
        // the services the app starts at launch with a stored token
        AppObject.getInstance().startServices();
        Robolectric.buildService(NodeService.class, shadowOf(app()).getNextStartedService()).create();
        // no wait time given: no countdown of its own
        CurrentService cs = openRide(backend, "");
        assertEquals("", cs.timerText.getText().toString());
        // the app's countdown ticks, run here instead of by its timer
        CountdownTask task = new CountdownTask(cs, 32);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:31", cs.timerText.getText().toString());
        assertEquals(Color.BLACK, cs.timerText.getCurrentTextColor());
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:30", cs.timerText.getText().toString());
        assertEquals(Color.RED, cs.timerText.getCurrentTextColor());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Tiempo restante 0:30", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        new CountdownTask(cs, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-0:01", cs.timerText.getText().toString());
    }

    @Test
    public void theRightCodeConfirmsThePickupAndOpensThePromoCode() {
        CurrentService cs = openRide(backend, "5");
        cs.openSecurityCode(null);
        SecurityCode sc = openNext(SecurityCode.class);
        sc.codeField.setText("4321");
        sc.acceptAction(null);
        waitFor("the promo code screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent promo = shadowOf(app()).getNextStartedActivity();
        assertEquals(PromoCode.class.getName(), promo.getComponent().getClassName());
        assertEquals(cs.serviceId, promo.getStringExtra("id_carrera"));
        assertEquals("recogida", backend.rides.get(cs.serviceId).state);
        assertFalse(PreferenceHelper.getBoolean2("com.taxiapp.driver.ACTIVE_SERVICE", app()));
    }

    @Test
    public void aWrongCodeIsRefusedOnTheScreenAndByTheBackend() {
        CurrentService cs = openRide(backend, "5");
        cs.openSecurityCode(null);
        SecurityCode sc = openNext(SecurityCode.class);
        sc.codeField.setText("1111");
        sc.acceptAction(null);
        assertEquals(app().getString(R.string.security_code_invalid_message), lastToast());
        // "finish without code" sends what was typed; the stand-in checks it
        sc.codeField.setText("9999");
        sc.applyAction(null);
        waitFor("the refusal", () -> lastToast().equals("El código de seguridad no es correcto"));
        assertEquals("asignada", backend.rides.get(cs.serviceId).state);
    }

    @Test
    public void aHiddenPhoneIsNeitherShownNorCalled() {
        Backend.Ride r = assignRide(backend);
        r.verCelular = false;
        CurrentService cs = openRide(r, "5");
        cs.openSecurityCode(null);
        SecurityCode sc = openNext(SecurityCode.class);
        assertEquals(View.GONE, sc.callButton.getVisibility());
        sc.callUser(null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void notifyCallAndCancelFromTheSecurityCodeScreen() {
        CurrentService cs = openRide(backend, "5");
        cs.openSecurityCode(null);
        SecurityCode sc = openNext(SecurityCode.class);
        rideChannel();
        sc.notifyUser(null);
        waitFor("the arrival event", () -> lastEvent(backend, "client-driver-event-service") != null);
        Backend.PusherEvent arrived = lastEvent(backend, "client-driver-event-service");
        assertEquals("presence-carrera-" + cs.serviceId, arrived.channel);
        assertTrue(arrived.data, arrived.data.contains("\"idevento\":3"));

        sc.callUser(null);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3109876543", call.getData().toString());

        sc.cancelService(null);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Dashboard.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        waitFor("the cancel event", () -> lastEvent(backend, "client-driver-cancel-service") != null);
        assertEquals("pendiente", backend.rides.get(cs.serviceId).state);
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
    }
}
