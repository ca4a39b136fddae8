package com.selmevo.heytaxi.taxista.nodeservice;

import static org.junit.Assert.fail;

import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.views.AppHarness;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ServiceController;

@RunWith(TaxistaTestRunner.class)
public class NodeServiceTest extends AppHarness {

    private static void assertStopped(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the connection check still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** AppObject.stopServices (logout, every login) ends the service: its connection check ends with it. */
    @Test
    public void theConnectionCheckStopsWithTheService() {
        readyForRides();
        ServiceController<NodeService> node = startNode();
        Timer timer = node.get().timer;
        node.destroy();
        assertStopped(timer);
    }

    /** A second start of the running service (a restart, or startService again) keeps one connection check. */
    @Test
    public void aSecondStartReplacesTheConnectionCheck() {
        readyForRides();
        ServiceController<NodeService> node = startNode();
        Timer first = node.get().timer;
        node.startCommand(0, 2);
        assertStopped(first);
        Timer second = node.get().timer;
        node.destroy();
        assertStopped(second);
    }
}
