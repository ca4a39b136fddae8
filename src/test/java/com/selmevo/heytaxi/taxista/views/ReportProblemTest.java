package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest extends AppHarness {

    @Before
    public void freshSession() {
        CurrentServiceTest.closePusher();
    }

    @After
    public void closeScreens() {
        CurrentServiceTest.closeAll();
    }

    private static ReportProblem report(CurrentService cs) {
        cs.openReportProblem(null);
        return CurrentServiceTest.openNext(ReportProblem.class);
    }

    @Test
    public void eachReportSendsItsEventOnTheRideChannelAndTellsTheDriver() {
        CurrentService cs = CurrentServiceTest.openRide(backend, "5");
        String channel = "presence-carrera-" + cs.serviceId;
        ReportProblem rp = report(cs);
        CurrentServiceTest.rideChannel();
        rp.addressNotFound(null);
        assertEquals(app().getString(R.string.notification_message_no_direccion_driver), CurrentServiceTest.lastToast());
        assertTrue(rp.isFinishing());
        assertTrue(PreferenceHelper.getBoolean2("Reallocate", app()));
        report(cs).trafficJam(null);
        assertEquals(app().getString(R.string.notification_message_trancon_driver), CurrentServiceTest.lastToast());
        report(cs).userNotFound(null);
        assertEquals(app().getString(R.string.notification_message_usuario_no_encontrado_driver), CurrentServiceTest.lastToast());

        waitFor("three events", () -> backend.pusherEvents.stream()
                .filter(e -> e.event.equals("client-driver-event-service")).count() == 3);
        StringBuilder ids = new StringBuilder();
        for (Backend.PusherEvent e : backend.pusherEvents) {
            if (e.event.equals("client-driver-event-service")) {
                assertEquals(channel, e.channel);
                ids.append(e.data.replaceAll(".*\"idevento\":(\\d+).*", "$1")).append(' ');
            }
        }
        assertEquals("12 4 13 ", ids.toString());
    }

    @Test
    public void afterThePassengerCancelsReportsAndAbortSendNothing() {
        CurrentService cs = CurrentServiceTest.openRide(backend, "5");
        ReportProblem rp = report(cs);
        CurrentServiceTest.rideChannel();
        backend.cancelRide(cs.serviceId);
        // the passenger's cancel reaches the screen, which leaves the ride channel
        waitFor("the cancel", () -> ServiceChannel.getInstance().getChannel() == null);
        rp.trafficJam(null);
        assertEquals(app().getString(R.string.notification_cancel_error), CurrentServiceTest.lastToast());
        shadowOf(app()).clearNextStartedActivities();
        rp.cancelService(null);
        AbortService abort = CurrentServiceTest.openNext(AbortService.class);
        abort.cancelService(null);
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Dashboard.class.getName(), i.getComponent().getClassName());
        }
        assertTrue(backend.pusherEvents.toString(), backend.pusherEvents.isEmpty());
    }

    @Test
    public void callReachesThePassengerAndCloseLeavesTheScreen() {
        CurrentService cs = CurrentServiceTest.openRide(backend, "5");
        ReportProblem rp = report(cs);
        rp.calluser(null);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3109876543", call.getData().toString());
        rp.closeView(null);
        assertTrue(rp.isFinishing());
    }

    @Test
    public void abortGivesTheRideBackAndFreesTheDriver() {
        CurrentService cs = CurrentServiceTest.openRide(backend, "5");
        ReportProblem rp = report(cs);
        CurrentServiceTest.rideChannel();
        rp.cancelService(null);
        AbortService abort = CurrentServiceTest.openNext(AbortService.class);
        assertEquals(cs.serviceId, abort.serviceId);
        abort.cancelService(null);
        assertEquals(Dashboard.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app().getString(R.string.report_problem_success), CurrentServiceTest.lastToast());
        waitFor("the ride given back", () -> "pendiente".equals(backend.rides.get(cs.serviceId).state));
        waitFor("the free state", () -> backend.requests.stream().anyMatch(r -> r.path.endsWith("taxistas/estado")
                && "1".equals(r.params.get("idestado"))));
        assertEquals("FREE", backend.driverState(CurrentServiceTest.TOKEN));
        assertNull(ServiceChannel.getInstance().getChannel());
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
    }
}
