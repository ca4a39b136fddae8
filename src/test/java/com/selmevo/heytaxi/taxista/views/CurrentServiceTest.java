/*
 * Exercises the current-ride screen and the security code screen it opens, on a ride the harness
 * assigns to the first driver. The ride screen is reached through TXMessage, with the wait time in
 * minutes as the last argument, and an empty string leaves its own countdown off. The tests check
 * what the screen shows and stores, the countdown's format and colour, the intents it starts, and
 * the backend's ride state after the code, notify and cancel actions.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.util.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class CurrentServiceTest extends AppHarness {

    @Test
    public void currentServiceShowsTheRideMarksTheDriverAssignedAndOpensCodeAndReport() {
        // Eight minutes show as 8:00 until the first tick. Opening also stores the ride id, the
        // assigned status, the active flag and the passenger name, and sets the screen as
        // ActivityTracker's current activity.
        CurrentService cs = openRide("8");
        String id = cs.serviceId;
        assertEquals("Ana María Torres", ((TextView) cs.findViewById(R.id.current_service_passenger)).getText().toString());
        assertEquals("Calle 80 # 20-10", ((TextView) cs.findViewById(R.id.current_service_address)).getText().toString());
        assertEquals("Torre 2", ((TextView) cs.findViewById(R.id.current_service_instructions)).getText().toString());
        assertEquals("8:00", cs.timerText.getText().toString());
        assertEquals(id, PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", app()));
        assertEquals("com.taxiapp.driver.status.ASIGNED", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        assertTrue(PreferenceHelper.getBoolean("com.taxiapp.driver.ACTIVE_SERVICE", app()));
        assertEquals("Ana María Torres", PreferenceHelper.getString("SERVICE_CLIENT_NAME", app()));
        assertSame(cs, ActivityTracker.currentActivity);
        // The map: no zoom controls, my-location on; after a GPS fix the driver's marker there and
        // the pickup marker still at the passenger's position.
        GoogleMap map = cs.map;
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertTrue(map.isMyLocationEnabled());
        // After a fix and refreshLocation, the driver's marker moves to the fix while the pickup
        // marker stays at the passenger's seeded position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.65);
        fix.setLongitude(-74.05);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        cs.refreshLocation();
        assertEquals(-74.05, cs.serviceMarker.getPosition().longitude, 1e-9);
        assertEquals(4.6486, cs.pickupMarker.getPosition().latitude, 1e-9);
        assertEquals(-74.0628, cs.pickupMarker.getPosition().longitude, 1e-9);
        // The screen starts the location service itself.
        assertEquals("com.selmevo.heytaxi.taxista.controllers.UpdateLocationService",
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The countdown runs on its own timer, so the looper runs until a second has passed: 8:00
        // becomes 7:59, still black.
        waitFor("the first tick", () -> "7:59".equals(cs.timerText.getText().toString()));
        assertEquals(Color.BLACK, cs.timerText.getCurrentTextColor());

        // The code screen gets the code, the ride id, the phone and whether the phone may be
        // shown. The report screen gets the ride id and the phone. Both intents are only checked
        // and never launched.
        cs.openSecurityCode(null);
        Intent code = startedScreen(SecurityCode.class);
        assertEquals("4321", code.getStringExtra("codigo"));
        assertEquals(id, code.getStringExtra("id_carrera"));
        assertEquals("3109876543", code.getStringExtra("celular"));
        assertTrue(code.getBooleanExtra("ver_celular", false));
        cs.openReportProblem(null);
        Intent report = startedScreen(ReportProblem.class);
        assertEquals(id, report.getStringExtra("id_carrera"));
        assertEquals("3109876543", report.getStringExtra("celular"));

        // The ride screen is the last one opened, and pausing it clears
        // ActivityTracker.currentActivity.
        opened.get(opened.size() - 1).pause();
        assertNull(ActivityTracker.currentActivity);
    }

    @Test
    public void countdownTurnsRedAtThirtySecondsAndNotifiesTheTimeLeft() {
        // the services the app starts at launch with a stored token
        AppObject.getInstance().startServices();
        Robolectric.buildService(NodeService.class, shadowOf(app()).getNextStartedService()).create();
        // no wait time given: no countdown of its own
        CurrentService cs = openRide("");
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
    public void aWrongCodeIsRefusedOnTheScreenAndByTheBackend() {
        CurrentService cs = openRide("5");
        cs.openSecurityCode(null);
        SecurityCode sc = next(SecurityCode.class);
        sc.codeField.setText("1111");
        // 1111 differs from the ride's code, and the screen refuses it with its own message.
        sc.acceptAction(null);
        assertEquals(app().getString(R.string.security_code_invalid_message), lastToast());
        // "finish without code" sends what was typed; the stand-in checks it
        sc.codeField.setText("9999");
        sc.applyAction(null);
        // The backend's refusal text is toasted, and the ride keeps the state asignada.
        waitFor("the refusal", () -> lastToast().equals("El código de seguridad no es correcto"));
        assertEquals("asignada", backend.rides.get(cs.serviceId).state);
    }

    @Test
    public void aHiddenPhoneIsNeitherShownNorCalled() {
        Backend.Ride r = assignRide();
        // The phone is marked hidden before the screen opens, so the code screen hides the call
        // button and callUser starts no activity.
        r.verCelular = false;
        CurrentService cs = openRide(r, "5");
        cs.openSecurityCode(null);
        SecurityCode sc = next(SecurityCode.class);
        assertEquals(View.GONE, sc.callButton.getVisibility());
        sc.callUser(null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void notifyCallAndCancelFromTheSecurityCodeScreen() {
        // no wait time: no countdown, the screen closes when shown again
        CurrentService cs = openRide("");
        cs.openSecurityCode(null);
        SecurityCode sc = next(SecurityCode.class);
        // Waits until the screen has subscribed the ride channel, because the notify event is sent
        // on it.
        rideChannel();
        sc.notifyUser(null);
        waitFor("the arrival event", () -> !events("client-driver-event-service").isEmpty());
        // Notifying sends a client event on the ride's presence channel carrying idevento 3.
        Backend.PusherEvent arrived = last(events("client-driver-event-service"));
        assertEquals("presence-carrera-" + cs.serviceId, arrived.channel);
        assertTrue(arrived.data, arrived.data.contains("\"idevento\":3"));

        sc.callUser(null);
        // Calling dials the passenger's phone directly with ACTION_CALL.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3109876543", call.getData().toString());

        sc.cancelService(null);
        // Cancelling asks first. Confirming starts Dashboard, sends the cancel event, returns the
        // ride to pendiente and sets the driver free.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startedScreen(Dashboard.class);
        waitFor("the cancel event", () -> !events("client-driver-cancel-service").isEmpty());
        assertEquals("pendiente", backend.rides.get(cs.serviceId).state);
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        // Pausing and resuming the ride screen's own controller makes it finish.
        for (ActivityController<?> c : opened) if (c.get() == cs) c.pause().resume();
        assertTrue(cs.isFinishing());
    }
}
