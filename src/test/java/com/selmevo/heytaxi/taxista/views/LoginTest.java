/*
 * Exercises the Login screen. enter() fixes the device's ANDROID_ID, opens Login and fills both
 * fields, and each test then calls login(). The tests check the taxistas/login request, the
 * profile preferences stored, the timeoutTimer and the loginAllowed flag. A successful answer
 * stores the token, port and FREE status, starts NodeService and the Dashboard, and finishes
 * Login. Empty fields and a refused login keep Login open for a retry. The timeout task shows a
 * connection error while the pending answer can still arrive.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Backend;

@RunWith(TaxistaTestRunner.class)
public class LoginTest extends AppHarness {

    private Login login;

    private void enter(String user, String password) {
        // A fixed ANDROID_ID is written before the screen opens, so the udid and device_token
        // parameters can be compared against it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        login = open(Login.class, null);
        ((EditText) login.findViewById(R.id.login_user_txt)).setText(user);
        ((EditText) login.findViewById(R.id.login_pass_txt)).setText(password);
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDashboard() {
        enter("1020304050", "12345");
        // login is called directly with a view, as a click handler would be.
        login.login(login.findViewById(R.id.login_user_txt));
        awaitStart(Dashboard.class);

        Backend.Request sent = seen("taxistas/login").get(0);
        assertEquals("POST", sent.method);
        Map<String, String> p = sent.params;
        assertEquals("1020304050", p.get("email"));
        assertEquals("12345", p.get("clave"));
        assertEquals("ANDROID", p.get("device_type"));
        assertEquals("v1.0(1)", p.get("appversion"));
        assertEquals("a1b2c3d4e5f60718", p.get("udid"));
        assertEquals("a1b2c3d4e5f60718", p.get("device_token"));
        assertEquals(Build.MODEL, p.get("model"));
        // The login flow also makes a configuracion request.
        assertFalse(seen("configuracion").isEmpty());

        // tok1020304050 is the token the backend issues for this user. The port and the FREE
        // status are stored along with it.
        assertEquals("tok1020304050", PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", app()));
        assertEquals("30000", PreferenceHelper.getString("com.taxiapp.driver.PORT_FRONT", app()));
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        // Once the answer arrives the timer reference is cleared, so a later timeout has nothing
        // to fire.
        assertNull("the 90 s timeout is cancelled by the answer", login.timeoutTimer);
        assertTrue(login.isFinishing());
        assertEquals(NodeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        next(Dashboard.class);
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        enter("", "12345");
        login.login(login.findViewById(R.id.login_user_txt));
        // With an empty user the document check fails first, shows its toast and sends nothing.
        assertTrue(toasted(login.getString(R.string.login_error_message_empty_document)));

        // The keyboard's done action on the password field runs the same checks.
        ((EditText) login.findViewById(R.id.login_user_txt)).setText("1020304050");
        ((EditText) login.findViewById(R.id.login_pass_txt)).setText("");
        // The IME done action on the password field goes through the same checks as the button,
        // here failing on the empty password.
        login.passInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(toasted(login.getString(R.string.login_error_message_empty_pass)));

        // Idles the main looper so any posted work runs before the test checks that no timer was
        // armed, that login is allowed and that no request went out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(login.timeoutTimer);
        assertTrue(login.loginAllowed);
        assertTrue(seen("taxistas/login").isEmpty());
    }

    @Test
    public void aRefusedLoginShowsTheServerMessageAndAllowsARetry() {
        enter("1020304050", "99999");
        login.login(login.findViewById(R.id.login_user_txt));
        waitFor("the refusal", () -> toasted("Usuario o contraseña incorrectos"));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertNull(PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", app()));
        assertTrue(login.loginAllowed);
        assertFalse(login.isFinishing());
    }

    @Test
    public void withoutAnAnswerIn90SecondsTheLoginShowsAConnectionError() {
        enter("1020304050", "12345");
        login.login(login.findViewById(R.id.login_user_txt));
        assertNotNull("login arms the timeout", login.timeoutTimer);
        // A second press while the attempt runs sends nothing more.
        login.login(login.findViewById(R.id.login_user_txt));

        // Runs the timeout task by hand instead of waiting 90 s. It clears timeoutTimer, and its
        // toast appears only after the main looper idles.
        new LoginTimeoutTask(login).run();
        assertNull(login.timeoutTimer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(toasted(login.getString(R.string.pusher_connection_error)));

        // Waits for loginAllowed to return once the late answer arrives. The request count of 1
        // then shows the second press sent nothing.
        waitFor("the answer", () -> login.loginAllowed);
        assertEquals(1, seen("taxistas/login").size());
    }
}
