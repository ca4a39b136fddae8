package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppHarness {

    private static final String STATUS = "com.taxiapp.driver.USER_STATUS";

    /** The Dashboard of a logged-in, active driver with the given token and stored status. */
    private static Dashboard dashboard(String token, String status) {
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", token, app());
        PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", true, app());
        PreferenceHelper.setString(STATUS, status, app());
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    private static int color(int res) {
        return app().getResources().getColor(res);
    }

    private static int background(Dashboard d, int id) {
        return ((ColorDrawable) d.findViewById(id).getBackground()).getColor();
    }

    private long stateRequests() {
        return backend.requests.stream().filter(r -> r.path.endsWith("taxistas/estado")).count();
    }

    private Backend.Request lastStateRequest() {
        return backend.requests.stream().filter(r -> r.path.endsWith("taxistas/estado")).reduce((a, b) -> b).get();
    }

    @Test
    public void goBusyThenFree() {
        final Dashboard d = dashboard("tok1020304050", "com.taxiapp.driver.status.FREE");
        d.findViewById(R.id.btn_busy).performClick();
        waitFor("busy", () -> d.busyAllowed && stateRequests() == 1);
        Backend.Request sent = lastStateRequest();
        assertEquals("3", sent.params.get("idestado"));
        assertEquals("tok1020304050", sent.userToken);
        assertEquals("BUSY", backend.driverState("tok1020304050"));
        assertEquals("com.taxiapp.driver.status.BUSY", PreferenceHelper.getString(STATUS, app()));
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
        assertEquals(color(R.color.btn_gray), background(d, R.id.btn_free));
        assertEquals(color(R.color.btn_red), ((Button) d.findViewById(R.id.btn_busy)).getCurrentTextColor());

        d.findViewById(R.id.btn_free).performClick();
        waitFor("free", () -> d.freeAllowed && stateRequests() == 2);
        assertEquals("1", lastStateRequest().params.get("idestado"));
        assertEquals("FREE", backend.driverState("tok1020304050"));
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString(STATUS, app()));
        assertEquals(color(R.color.btn_light_green), background(d, R.id.btn_free));
        assertEquals(color(R.color.btn_gray), background(d, R.id.btn_busy));
        assertEquals(color(R.color.btn_green), ((Button) d.findViewById(R.id.btn_free)).getCurrentTextColor());
    }

    @Test
    public void aStoredBusyStatusIsShownAndATapSendsOneRequest() {
        final Dashboard d = dashboard("tok1020304050", "com.taxiapp.driver.status.BUSY");
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
        d.findViewById(R.id.btn_free).performClick();
        d.findViewById(R.id.btn_free).performClick();
        final long settled = System.currentTimeMillis() + 1000;
        waitFor("free", () -> d.freeAllowed && System.currentTimeMillis() > settled);
        assertEquals(1, stateRequests());
        assertEquals(color(R.color.btn_light_green), background(d, R.id.btn_free));
    }

    @Test
    public void aRefusedChangeShowsTheServersMessageAndKeepsTheState() {
        final Dashboard d = dashboard("tokCaducado", "com.taxiapp.driver.status.BUSY");
        d.findViewById(R.id.btn_free).performClick();
        waitFor("the answer", () -> d.freeAllowed && stateRequests() == 1);
        assertTrue(ShadowToast.showedCustomToast("Sesión no válida, ingresa de nuevo", R.id.toastText));
        assertEquals("com.taxiapp.driver.status.BUSY", PreferenceHelper.getString(STATUS, app()));
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
    }

    @Test
    public void theLightItemTogglesTheListBackgroundAndIcon() {
        Dashboard d = dashboard("tok1020304050", "com.taxiapp.driver.status.FREE");
        RoboMenu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        RoboMenuItem light = (RoboMenuItem) menu.findItem(R.id.menu_light);
        light.click();
        assertEquals(Color.BLACK, ((ColorDrawable) d.findViewById(R.id.availableServices).getBackground()).getColor());
        assertEquals(R.drawable.lightoff, shadowOf(light.getIcon()).getCreatedFromResId());
        light.click();
        assertEquals(Color.WHITE, ((ColorDrawable) d.findViewById(R.id.availableServices).getBackground()).getColor());
        assertEquals(R.drawable.llighton, shadowOf(light.getIcon()).getCreatedFromResId());
    }
}
