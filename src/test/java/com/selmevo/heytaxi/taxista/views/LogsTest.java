/*
 * Opens the services and coupons logs from the Dashboard menu and checks what they fetch and show.
 * That covers ride history from carreras/historial, coupons and their total from carreras/bonos,
 * and the empty states for a driver with no rides. Each test waits until the list's adapter is
 * set, or until the empty state shows, before it reads rows through the adapter's getView.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class LogsTest extends AppHarness {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void servicesLogListsTheDriversRidesNewestFirst() {
        pick(dashboardMenu(TOKEN), R.string.menu_services);
        final ServicesLog log = next(ServicesLog.class);
        // The adapter is set only after the answer is processed, so its presence marks the data as
        // loaded.
        waitFor("the rides", () -> log.servicesList.getAdapter() != null);
        Backend.Request sent = last(seen("carreras/historial"));
        // History is requested with GET, tipocarrera "7" and the driver's token.
        assertEquals("GET", sent.method);
        assertEquals("7", sent.params.get("tipocarrera"));
        assertEquals(TOKEN, sent.userToken);
        ListView list = log.servicesList;
        // Three rides, newest first: row 0 is 403 and row 2 is 401.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("403", text(first, R.id.title));
        assertEquals("Avenida 68 # 24-10", text(first, R.id.subtitle));
        assertEquals("Casa esquinera", text(first, R.id.status));
        assertEquals("401", text(list.getAdapter().getView(2, null, list), R.id.title));
    }

    @Test
    public void couponsLogListsTheBonusesAndTheirTotal() {
        pick(dashboardMenu(TOKEN), R.string.menu_coupons);
        final CouponsLog log = next(CouponsLog.class);
        waitFor("the coupons", () -> log.couponsList.getAdapter() != null);
        assertEquals(TOKEN, last(seen("carreras/bonos")).userToken);
        // The total is 10000 + 5000 = 15000, shown as "$ 15000,oo " with its trailing space, and
        // the empty view stays hidden.
        assertEquals("$ 15000,oo ", log.totalView.getText().toString());
        assertEquals(View.GONE, log.emptyView.getVisibility());
        ListView list = log.couponsList;
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Avenida 68 # 24-10", text(first, R.id.address));
        assertEquals("10000", text(first, R.id.couponValue));
        assertEquals("5000", text(list.getAdapter().getView(1, null, list), R.id.couponValue));
    }

    @Test
    public void withoutRidesTheListsGiveWayToTheEmptyState() {
        // tok1030405060 is a driver without rides. The same menu opens both logs.
        RoboMenu menu = dashboardMenu("tok1030405060");
        pick(menu, R.string.menu_services);
        final ServicesLog services = next(ServicesLog.class);
        // With no rides, the services list is hidden and the coupons screen shows its empty view.
        waitFor("the empty list", () -> services.servicesList.getVisibility() == View.GONE);

        pick(menu, R.string.menu_coupons);
        final CouponsLog coupons = next(CouponsLog.class);
        waitFor("the empty view", () -> coupons.emptyView.getVisibility() == View.VISIBLE);
    }
}
