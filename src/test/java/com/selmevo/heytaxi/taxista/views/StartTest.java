/*
 * Checks how Home starts, depending on what is stored. Without a token it shows a four-page
 * tutorial pager, asks the backend for nothing, and its pages survive recreation from saved state.
 * With a token it fetches configuracion and opens the Dashboard. With a token and a held ride it
 * recovers that ride through carreras/recuperar and opens CurrentService. Each test puts
 * preferences and backend state in place before opening Home, since those decide which path it
 * takes.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.KBVerticalViewPager;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void withoutTokenHomeShowsTheTutorialPages() {
        Home home = open(Home.class, null);
        KBVerticalViewPager pager = (KBVerticalViewPager) home.findViewById(R.id.viewpager);
        assertNotNull(pager);
        assertEquals(4, pager.getAdapter().getCount());
        // seen lists the requests the backend got for a path. With no token, not even the
        // configuracion request may be made.
        assertTrue(seen("configuracion").isEmpty());
    }

    @Test
    public void theTutorialPagesKeepTheirLayoutsWhenHomeIsRecreated() {
        open(Home.class, null);
        Bundle saved = new Bundle();
        // last(opened) is the controller of the Home just opened. The bundle it fills is what the
        // recreated Home receives.
        last(opened).saveInstanceState(saved);
        // As after the process was ended: a new Home from the saved state (Robolectric cannot destroy a Home).
        ActivityController<Home> again = Robolectric.buildActivity(Home.class).setup(saved);
        opened.add(again);
        Home home = again.get();
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        assertFalse(pages.isEmpty());
        // Each fragment the manager restored must have built its view again.
        for (Fragment page : pages) {
            assertNotNull(page.getView());
        }
        // Finding the tutorial video button's text shows that the restored pages show their
        // content.
        assertFalse(withText(home, R.string.btn_tutorial_video).isEmpty());
    }

    @Test
    public void withTokenHomeFetchesTheConfigThenOpensTheDashboard() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        Home home = open(Home.class, null);
        // With a token no pager is inflated, so the lookup gives null.
        assertNull(home.findViewById(R.id.viewpager));
        awaitStart(Dashboard.class);
        // This is read only after awaitStart, so the configuracion answer has already been handled
        // and the version stored.
        assertEquals("v1.0(1)", PreferenceHelper.getString("com.taxiapp.driver.CURRENT_VERSION", app()));
        // The first configuracion request must carry the stored token.
        assertEquals(TOKEN, seen("configuracion").get(0).userToken);
        next(Dashboard.class);
    }

    @Test
    public void withTokenAndAHeldRideHomeOpensTheCurrentService() {
        String id = backend.requestRide("Calle 80 # 20-10", "Casa azul");
        Backend.Ride ride = backend.rides.get(id);
        // The ride is held on both sides. The backend assigns it to this driver and links the
        // driver to it, and the app stores its id, which sends Home down the recover path.
        ride.state = "asignada";
        ride.driver = TOKEN;
        backend.drivers.get(TOKEN).rideId = id;
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", id, app());

        open(Home.class, null);
        awaitStart(CurrentService.class);
        // Recovery must be a GET, with the ride id as idcarrera and the driver's token.
        Backend.Request recover = seen("carreras/recuperar").get(0);
        assertEquals("GET", recover.method);
        assertEquals(id, recover.params.get("idcarrera"));
        assertEquals(TOKEN, recover.userToken);

        CurrentService current = next(CurrentService.class);
        assertEquals(id, current.serviceId);
        // The passenger's name was never stored by this test, so seeing it shows that the recover
        // answer reached the screen.
        assertEquals("Ana María Torres", current.passengerText.getText().toString());
        assertEquals("Calle 80 # 20-10", current.addressText.getText().toString());
    }
}
