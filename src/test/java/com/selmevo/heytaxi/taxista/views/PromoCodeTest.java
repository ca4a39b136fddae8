/*
 * Follows a ride from pickup to its end through the promo code screens. pickedUp() opens ride "5"
 * and enters "4321" on the security code screen. It then waits until PromoCode has started and the
 * ride screen has finished, and keeps the ride id for backend lookups. Each test then applies a
 * valid code, tries an empty or unknown one, or skips the code. It checks the ride's state and
 * bonus in the backend.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class PromoCodeTest extends AppHarness {

    /**
     * Id of the ride pickedUp() opened. Each test uses it to look the ride up in backend.rides.
     */
    String rideId;

    /** The passenger is picked up with the right code; the promo code screen that follows. */
    private PromoCode pickedUp() {
        CurrentService cs = openRide("5");
        rideId = cs.serviceId;
        cs.openSecurityCode(null);
        SecurityCode sc = next(SecurityCode.class);
        sc.codeField.setText("4321");
        // "4321" is accepted as the ride's security code, which starts the promo code screen.
        sc.acceptAction(null);
        waitFor("the promo code screen", AppHarness::started);
        // the picked-up ride's screen closes on its next countdown tick
        waitFor("the current service closed", cs::isFinishing);
        return next(PromoCode.class);
    }

    @Test
    public void aValidCodeShowsTheBonusAndEndsTheRide() {
        PromoCode promo = pickedUp();
        promo.promoCodeField.setText("BONO10");
        promo.acceptAction(null);
        waitFor("the details", AppHarness::started);
        PromoCodeDetails details = next(PromoCodeDetails.class);
        assertEquals("Ana María Torres", details.passengerName.getText().toString());
        // BONO10 gives a bonus of 10000, shown as "$ 10000". The backend stores it as valorBono
        // and marks the ride "terminada".
        assertEquals("$ 10000", details.bonusValue.getText().toString());
        Backend.Ride r = backend.rides.get(rideId);
        assertEquals("terminada", r.state);
        assertEquals(10000, r.valorBono);
        details.acceptAction(null);
        startedScreen(Dashboard.class);
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefused() {
        PromoCode promo = pickedUp();
        // An empty code only shows the ask_to_user_promocode toast, and no carreras/bono request
        // is sent.
        promo.acceptAction(null);
        assertEquals(app().getString(R.string.ask_to_user_promocode), lastToast());
        assertTrue(seen("carreras/bono").isEmpty());

        promo.promoCodeField.setText("BONO99");
        promo.acceptAction(null);
        waitFor("the refusal", () -> "El código BONO99 no es válido".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // An unknown code starts no screen and leaves the ride in "recogida".
        assertEquals("recogida", backend.rides.get(rideId).state);
    }

    @Test
    public void withoutACodeTheRideEndsAndTheDashboardOpens() {
        PromoCode promo = pickedUp();
        // Skipping the code ends the ride with valorBono 0 through carreras/bono/cancelar and
        // opens the Dashboard.
        promo.applyAction(null);
        waitFor("the dashboard", AppHarness::started);
        startedScreen(Dashboard.class);
        Backend.Ride r = backend.rides.get(rideId);
        assertEquals("terminada", r.state);
        assertEquals(0, r.valorBono);
        assertFalse(seen("carreras/bono/cancelar").isEmpty());
    }
}
