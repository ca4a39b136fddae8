/*
 * Checks the report-problem and abort screens opened from a current ride. Each report goes out as
 * a client-driver-event-service event on the ride's presence-carrera channel and shows the driver
 * a toast. After the passenger cancels, the ride channel is left, and neither reports nor abort
 * send events. Abort opens AbortService and returns to the Dashboard, and the ride goes back to
 * pending. The ride is then offered to the other free driver and this driver is set FREE. Tests
 * that expect events call rideChannel() before reporting.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class ReportProblemTest extends AppHarness {

    private static ReportProblem report(CurrentService cs) {
        // Opens a new ReportProblem from the ride screen. A report finishes its screen, so each
        // report needs its own.
        cs.openReportProblem(null);
        return next(ReportProblem.class);
    }

    /** Whether the stand-in offered the ride to the driver (on its Pusher channel: no node socket here). */
    private boolean offered(String token, String id) {
        // Looks for a Pusher send on private-taxista-<token> whose data contains
        // "id_carrera":"<id>". This is a plain substring match, so the JSON must be written
        // exactly in that form.
        return backend.pusherSent.stream().anyMatch(e -> e.channel.equals("private-taxista-" + token)
                && e.data.contains("\"id_carrera\":\"" + id + "\""));
    }

    @Test
    public void eachReportSendsItsEventOnTheRideChannelAndTellsTheDriver() {
        CurrentService cs = openRide("5");
        String channel = "presence-carrera-" + cs.serviceId;
        ReportProblem rp = report(cs);
        rideChannel();
        rp.addressNotFound(null);
        assertEquals(app().getString(R.string.notification_message_no_direccion_driver), lastToast());
        assertTrue(rp.isFinishing());
        // An address-not-found report also sets the Reallocate preference.
        assertTrue(PreferenceHelper.getBoolean("Reallocate", app()));
        report(cs).trafficJam(null);
        assertEquals(app().getString(R.string.notification_message_trancon_driver), lastToast());
        report(cs).userNotFound(null);
        assertEquals(app().getString(R.string.notification_message_usuario_no_encontrado_driver), lastToast());

        waitFor("three events", () -> events("client-driver-event-service").size() == 3);
        StringBuilder ids = new StringBuilder();
        for (Backend.PusherEvent e : events("client-driver-event-service")) {
            assertEquals(channel, e.channel);
            // The regex keeps only the digits after "idevento":, so each event adds its number and
            // a space.
            ids.append(e.data.replaceAll(".*\"idevento\":(\\d+).*", "$1")).append(' ');
        }
        // The events arrive in report order: address not found 12, traffic jam 4, user not found
        // 13.
        assertEquals("12 4 13 ", ids.toString());
    }

    @Test
    public void afterThePassengerCancelsReportsAndAbortSendNothing() {
        CurrentService cs = openRide("5");
        ReportProblem rp = report(cs);
        rideChannel();
        backend.cancelRide(cs.serviceId);
        // the passenger's cancel reaches the screen, which leaves the ride channel
        waitFor("the cancel", () -> ServiceChannel.getInstance().getChannel() == null);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The passenger's cancel posts notification 0 with a small icon.
        assertNotNull(shadowOf(manager).getNotification(0).getSmallIcon());
        rp.trafficJam(null);
        // After the cancel, a report shows notification_cancel_error instead of sending an event.
        assertEquals(app().getString(R.string.notification_cancel_error), lastToast());
        // Clears earlier starts, so the loop below sees only the activities started by abort.
        shadowOf(app()).clearNextStartedActivities();
        rp.cancelService(null);
        AbortService abort = next(AbortService.class);
        abort.cancelService(null);
        // Takes every started activity in turn until none is left, and fails if any of them is the
        // Dashboard.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Dashboard.class.getName(), i.getComponent().getClassName());
        }
        // The event list itself serves as the failure message.
        assertTrue(backend.pusherEvents.toString(), backend.pusherEvents.isEmpty());
    }

    @Test
    public void callReachesThePassengerAndCloseLeavesTheScreen() {
        CurrentService cs = openRide("5");
        ReportProblem rp = report(cs);
        rp.calluser(null);
        Intent call = shadowOf(app()).getNextStartedActivity();
        // Calling starts ACTION_CALL on the passenger's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3109876543", call.getData().toString());
        rp.closeView(null);
        assertTrue(rp.isFinishing());
    }

    @Test
    public void abortGivesTheRideBackAndFreesTheDriver() {
        CurrentService cs = openRide("5");
        ReportProblem rp = report(cs);
        rideChannel();
        rp.cancelService(null);
        AbortService abort = next(AbortService.class);
        assertEquals(cs.serviceId, abort.serviceId);
        // Clears earlier Pusher sends, so offered() sees only those made after abort.
        backend.pusherSent.clear();
        abort.cancelService(null);
        startedScreen(Dashboard.class);
        assertEquals(app().getString(R.string.report_problem_success), lastToast());
        waitFor("the ride given back", () -> "pendiente".equals(backend.rides.get(cs.serviceId).state));
        // offered again to the other free driver, not to this one
        waitFor("the ride offered again", () -> offered("tok1030405060", cs.serviceId));
        assertFalse(offered(TOKEN, cs.serviceId));
        // The driver's FREE change goes out as idestado "1".
        waitFor("the free state", () -> seen("taxistas/estado").stream().anyMatch(r -> "1".equals(r.params.get("idestado"))));
        assertEquals("FREE", backend.driverState(TOKEN));
        assertNull(ServiceChannel.getInstance().getChannel());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        waitFor("the current service closed", cs::isFinishing);
    }
}
