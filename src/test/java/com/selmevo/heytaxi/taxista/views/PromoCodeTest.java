package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selmevo.heytaxi.taxista.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest extends AppHarness {

    String rideId;

    @Before
    public void freshSession() {
        CurrentServiceTest.closePusher();
    }

    @After
    public void closeScreens() {
        CurrentServiceTest.closeAll();
    }

    /** The passenger is picked up with the right code; the promo code screen that follows. */
    private PromoCode pickedUp() {
        CurrentService cs = CurrentServiceTest.openRide(backend, "5");
        rideId = cs.serviceId;
        cs.openSecurityCode(null);
        SecurityCode sc = CurrentServiceTest.openNext(SecurityCode.class);
        sc.codeField.setText("4321");
        sc.acceptAction(null);
        waitFor("the promo code screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return CurrentServiceTest.openNext(PromoCode.class);
    }

    @Test
    public void aValidCodeShowsTheBonusAndEndsTheRide() {
        PromoCode promo = pickedUp();
        promo.promoCodeField.setText("BONO10");
        promo.acceptAction(null);
        waitFor("the details", () -> shadowOf(app()).peekNextStartedActivity() != null);
        PromoCodeDetails details = CurrentServiceTest.openNext(PromoCodeDetails.class);
        assertEquals("Ana María Torres", details.passengerName.getText().toString());
        assertEquals("$ 10000", details.bonusValue.getText().toString());
        Backend.Ride r = backend.rides.get(rideId);
        assertEquals("terminada", r.state);
        assertEquals(10000, r.valorBono);
        details.acceptAction(null);
        assertEquals(Dashboard.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefused() {
        PromoCode promo = pickedUp();
        promo.acceptAction(null);
        assertEquals(app().getString(R.string.ask_to_user_promocode), CurrentServiceTest.lastToast());
        assertFalse(backend.requests.stream().anyMatch(q -> q.path.endsWith("carreras/bono")));

        promo.promoCodeField.setText("BONO99");
        promo.acceptAction(null);
        waitFor("the refusal", () -> "El código BONO99 no es válido".equals(CurrentServiceTest.lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("recogida", backend.rides.get(rideId).state);
    }

    @Test
    public void withoutACodeTheRideEndsAndTheDashboardOpens() {
        PromoCode promo = pickedUp();
        promo.applyAction(null);
        waitFor("the dashboard", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Backend.Ride r = backend.rides.get(rideId);
        assertEquals("terminada", r.state);
        assertEquals(0, r.valorBono);
        assertTrue(backend.requests.stream().anyMatch(q -> q.path.endsWith("carreras/bono/cancelar")));
    }
}
