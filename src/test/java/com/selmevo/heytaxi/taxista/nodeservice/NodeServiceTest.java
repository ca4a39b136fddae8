package com.selmevo.heytaxi.taxista.nodeservice;

import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.views.AppHarness;

import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ServiceController;

@RunWith(TaxistaTestRunner.class)
public class NodeServiceTest extends AppHarness {

    /** AppObject.stopServices (logout, every login) ends the service: its connection check ends with it. */
    @Test
    public void theConnectionCheckStopsWithTheService() {
        readyForRides();
        ServiceController<NodeService> node = startNode();
        Timer timer = node.get().timer;
        node.destroy();
        assertStopped("the connection check", timer);
    }

    /** A second start of the running service (a restart, or startService again) keeps one connection check. */
    @Test
    public void aSecondStartReplacesTheConnectionCheck() {
        readyForRides();
        ServiceController<NodeService> node = startNode();
        Timer first = node.get().timer;
        node.startCommand(0, 2);
        assertStopped("the connection check", first);
        Timer second = node.get().timer;
        node.destroy();
        assertStopped("the connection check", second);
    }
}
