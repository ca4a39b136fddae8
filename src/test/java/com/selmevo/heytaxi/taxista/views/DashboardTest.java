/*
 * Drives the driver Dashboard against the test backend. Each test stores a login token and a
 * status preference, opens the screen, and taps a status button or the light menu item. It then
 * waits until the screen's busyAllowed or freeAllowed flag is set again and the expected number of
 * taxistas/estado requests have arrived. The assertions check the request parameters and token,
 * the driver state the backend recorded, the stored status preference and the button colours. A
 * refused change is checked to leave the stored status as it was.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class DashboardTest extends AppHarness {

    /**
     * Preference key for the driver's status. The tests write it before opening the screen and
     * read it back after each change.
     */
    private static final String STATUS = "com.taxiapp.driver.USER_STATUS";

    /** The Dashboard of a logged-in, active driver with the given token and stored status. */
    private static Dashboard dashboard(String token, String status) {
        // The token and status are stored before open, so the screen starts from them.
        // aStoredBusyStatusIsShownAndATapSendsOneRequest depends on this order.
        loggedIn(token);
        PreferenceHelper.setString(STATUS, status, app());
        return open(Dashboard.class, null);
    }

    private static int color(int res) {
        return app().getResources().getColor(res);
    }

    /**
     * Casts the background to ColorDrawable, so any other kind of background makes this throw
     * ClassCastException.
     */
    private static int background(Dashboard d, int id) {
        return ((ColorDrawable) d.findViewById(id).getBackground()).getColor();
    }

    /**
     * Every request the backend received on the state-change path. Its size counts the changes
     * sent, and last() of it is read as the newest one.
     */
    private List<Backend.Request> states() {
        return seen("taxistas/estado");
    }

    @Test
    public void goBusyThenFree() {
        final Dashboard d = dashboard(TOKEN, "com.taxiapp.driver.status.FREE");
        d.findViewById(R.id.btn_busy).performClick();
        // Needs both the busy flag set again and exactly one state request, so the assertions
        // below read a finished exchange.
        waitFor("busy", () -> d.busyAllowed && states().size() == 1);
        Backend.Request sent = last(states());
        // Busy goes out as idestado "3" with the driver's token, and the backend then reports BUSY
        // for that token.
        assertEquals("3", sent.params.get("idestado"));
        assertEquals(TOKEN, sent.userToken);
        assertEquals("BUSY", backend.driverState(TOKEN));
        assertEquals("com.taxiapp.driver.status.BUSY", PreferenceHelper.getString(STATUS, app()));
        // A selected busy button has a light red background and red text, and the free button
        // turns gray.
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
        assertEquals(color(R.color.btn_gray), background(d, R.id.btn_free));
        assertEquals(color(R.color.btn_red), ((Button) d.findViewById(R.id.btn_busy)).getCurrentTextColor());

        d.findViewById(R.id.btn_free).performClick();
        // The second change raises the count to 2 and is sent as idestado "1", after which the
        // backend reports FREE.
        waitFor("free", () -> d.freeAllowed && states().size() == 2);
        assertEquals("1", last(states()).params.get("idestado"));
        assertEquals("FREE", backend.driverState(TOKEN));
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString(STATUS, app()));
        assertEquals(color(R.color.btn_light_green), background(d, R.id.btn_free));
        assertEquals(color(R.color.btn_gray), background(d, R.id.btn_busy));
        assertEquals(color(R.color.btn_green), ((Button) d.findViewById(R.id.btn_free)).getCurrentTextColor());
    }

    @Test
    public void aStoredBusyStatusIsShownAndATapSendsOneRequest() {
        final Dashboard d = dashboard(TOKEN, "com.taxiapp.driver.status.BUSY");
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
        // Free is tapped twice before any answer. The total of 2 checked below is one free plus
        // one busy, so the second tap sends nothing.
        d.findViewById(R.id.btn_free).performClick();
        d.findViewById(R.id.btn_free).performClick();
        waitFor("free", () -> d.freeAllowed && states().size() >= 1);
        assertEquals(color(R.color.btn_light_green), background(d, R.id.btn_free));
        // the requests run one after another: a second "free" would come before this "busy"
        d.findViewById(R.id.btn_busy).performClick();
        // Waits until the newest request is the busy one ("3"), because the requests are sent in
        // order.
        waitFor("busy", () -> d.busyAllowed && last(states()).params.get("idestado").equals("3"));
        assertEquals(2, states().size());
    }

    @Test
    public void aRefusedChangeShowsTheServersMessageAndKeepsTheState() {
        // The backend refuses "tokCaducado" and answers with the session message asserted below.
        final Dashboard d = dashboard("tokCaducado", "com.taxiapp.driver.status.BUSY");
        d.findViewById(R.id.btn_free).performClick();
        waitFor("the answer", () -> d.freeAllowed && states().size() == 1);
        // The server's message is shown verbatim as a toast, and the stored status and button
        // colours stay on BUSY.
        assertTrue(toasted("Sesión no válida, ingresa de nuevo"));
        assertEquals("com.taxiapp.driver.status.BUSY", PreferenceHelper.getString(STATUS, app()));
        assertEquals(color(R.color.btn_light_red), background(d, R.id.btn_busy));
        // a refused "busy" keeps FREE the same way
        PreferenceHelper.setString(STATUS, "com.taxiapp.driver.status.FREE", app());
        d.findViewById(R.id.btn_busy).performClick();
        waitFor("the answer", () -> d.busyAllowed && states().size() == 2);
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString(STATUS, app()));
    }

    @Test
    public void theLightItemTogglesTheListBackgroundAndIcon() {
        Dashboard d = dashboard(TOKEN, "com.taxiapp.driver.status.FREE");
        // The options menu is built with RoboMenu and passed to onCreateOptionsMenu by hand, so
        // the light item can be clicked directly.
        RoboMenu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        RoboMenuItem light = (RoboMenuItem) menu.findItem(R.id.menu_light);
        // Each click flips both the availableServices background and the item's icon: black with
        // lightoff, then white with llighton.
        light.click();
        assertEquals(Color.BLACK, ((ColorDrawable) d.findViewById(R.id.availableServices).getBackground()).getColor());
        assertEquals(R.drawable.lightoff, shadowOf(light.getIcon()).getCreatedFromResId());
        light.click();
        assertEquals(Color.WHITE, ((ColorDrawable) d.findViewById(R.id.availableServices).getBackground()).getColor());
        assertEquals(R.drawable.llighton, shadowOf(light.getIcon()).getCreatedFromResId());
    }
}
