package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.KBVerticalViewPager;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    private static final String TOKEN = "tok1020304050";

    /** The requests of the app the stand-in saw for a route under taxi/v3/api/ (other screens' timers also call). */
    private List<Backend.Request> seen(String route) {
        List<Backend.Request> found = new ArrayList<Backend.Request>();
        for (Backend.Request r : backend.requests) {
            if (r.path.equals("/taxi/v3/api/" + route)) found.add(r);
        }
        return found;
    }

    /** Runs the main looper until the app has started the given screen (the latest start). */
    private static void awaitStart(Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> {
            Intent i = shadowOf(app()).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
        });
    }

    @Test
    public void withoutTokenHomeShowsTheTutorialPages() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        KBVerticalViewPager pager = (KBVerticalViewPager) home.findViewById(R.id.viewpager);
        assertNotNull(pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(seen("configuracion").isEmpty());
    }

    @Test
    public void withTokenHomeFetchesTheConfigThenOpensTheDashboard() {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertNull(home.findViewById(R.id.viewpager));
        awaitStart(Dashboard.class);
        assertEquals("v1.0(1)", PreferenceHelper.getString("com.taxiapp.driver.CURRENT_VERSION", app()));
        assertEquals(TOKEN, seen("configuracion").get(0).userToken);
        next(Dashboard.class);
    }

    @Test
    public void withTokenAndAHeldRideHomeOpensTheCurrentService() {
        String id = backend.requestRide("Calle 80 # 20-10", "Casa azul");
        Backend.Ride ride = backend.rides.get(id);
        ride.state = "asignada";
        ride.driver = TOKEN;
        backend.drivers.get(TOKEN).rideId = id;
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", TOKEN, app());
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", id, app());

        Robolectric.buildActivity(Home.class).setup();
        awaitStart(CurrentService.class);
        Backend.Request recover = seen("carreras/recuperar").get(0);
        assertEquals("GET", recover.method);
        assertEquals(id, recover.params.get("idcarrera"));
        assertEquals(TOKEN, recover.userToken);

        CurrentService current = next(CurrentService.class);
        assertEquals(id, current.serviceId);
        assertEquals("Ana María Torres", current.passengerText.getText().toString());
        assertEquals("Calle 80 # 20-10", current.addressText.getText().toString());
    }
}
