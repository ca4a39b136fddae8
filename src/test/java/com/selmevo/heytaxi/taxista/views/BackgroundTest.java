/*
 * Checks the background work of a logged-in driver against the backend: node socket registration
 * and its recovery, position reports while a ride is assigned, timer cleanup of a location service
 * started twice, and the Dashboard dialogs for an unknown token or a newer version. The tests
 * build services by hand from the intents the app queued.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.UpdateLocationService;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(TaxistaTestRunner.class)
public class BackgroundTest extends AppHarness {

    /**
     * AppHarness ends screens and the node service after each test, but not this service, so stop
     * destroys it.
     */
    ServiceController<UpdateLocationService> location;

    @After
    public void stop() {
        if (location != null) location.destroy();
    }

    @Test
    public void theNodeKeepsTheDriverRegisteredAndPositionsAreReportedWhileAssigned() {
        Login login = open(Login.class, null);
        ((EditText) login.findViewById(R.id.login_user_txt)).setText("1020304050");
        ((EditText) login.findViewById(R.id.login_pass_txt)).setText("12345");
        login.login(null);
        // Login queues both services. They leave the queue as NodeService first, then
        // UpdateLocationService, and each is checked by class.
        waitFor("the services", () -> shadowOf(app()).peekNextStartedService() != null);
        Intent node = shadowOf(app()).getNextStartedService();
        assertEquals(NodeService.class.getName(), node.getComponent().getClassName());
        Intent updates = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateLocationService.class.getName(), updates.getComponent().getClassName());
        Robolectric.buildService(NodeService.class, node).create().startCommand(0, 1);
        String register = "TRAMA;client-driver-register-on-channel;" + TOKEN;
        // Once connected, the node service registers the driver's token on its channel, and the
        // backend records each line it receives.
        waitFor("the registration", () -> backend.nodeLines.contains(register));

        CurrentService cs = openRide("8");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.65);
        fix.setLongitude(-74.05);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the location service starts, so the service has a position
        // to report.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        location = Robolectric.buildService(UpdateLocationService.class, updates).create();
        location.startCommand(0, 1);
        // A report starts with token, ride id, longitude, then latitude, and only this prefix is
        // matched. The same text goes out by UDP and, after the event name, on the node socket.
        String report = TOKEN + ";" + cs.serviceId + ";-74.05;4.65;";
        waitFor("the UDP report", () -> backend.udpDatagrams.stream().anyMatch(d -> d.startsWith(report)));
        waitFor("the node report", () -> backend.nodeLines.stream()
                .anyMatch(l -> l.startsWith("TRAMA;client-driver-position-service;" + report)));
        // the current-service map follows the reported position
        waitFor("the marker moved", () -> cs.serviceMarker.getPosition().latitude == 4.65);

        // a dropped node socket is made again and the driver registered again
        backend.nodeLines.clear();
        // The lines were cleared just before, so the registration found next is a new one, sent
        // after the socket was made again.
        SocketClient.getInstance().disconnect();
        waitFor("the registration again", () -> backend.nodeLines.contains(register));
    }

    @Test
    public void aLocationServiceStartedTwiceLeavesNoTimerRunningOnceDestroyed() {
        loggedIn(TOKEN);
        // Threads alive before the first start, so the timer threads that start creates can be
        // told apart. java.util.Timer names its threads Timer-N.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // started at login and again by the current-service screen
        ServiceController<UpdateLocationService> twice = Robolectric.buildService(UpdateLocationService.class).create();
        twice.startCommand(0, 1);
        List<Thread> firstTimers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toList());
        assertFalse(firstTimers.isEmpty());
        // Destroying after a second start must also end the first start's timer threads, not only
        // the latest ones.
        twice.startCommand(0, 2);
        twice.destroy();
        waitFor("the first start's timer ended", () -> firstTimers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void anUnknownTokenAsksToLogInAgain() {
        // A token the backend does not know, so opening Dashboard leads to the relogin dialog.
        loggedIn("tokDesconocido");
        open(Dashboard.class, null);
        waitFor("the relogin dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app().getString(R.string.please_relogin).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Accepting the dialog clears the stored token and starts Login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startedScreen(Login.class);
        assertEquals("", PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", app()));
    }

    @Test
    public void aNewerVersionOnTheBackendAsksToUpdateFromThePlayStore() {
        // A version above the app's v1.0(1) makes Dashboard show the update dialog.
        backend.config.addProperty("version_taxi", "v1.1(2)");
        loggedIn(TOKEN);
        open(Dashboard.class, null);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Necesitas Actualizar!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The store action sits on the negative button. It starts a market view intent for the
        // app's package.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selmevo.heytaxi.taxista", store.getData().toString());
    }
}
