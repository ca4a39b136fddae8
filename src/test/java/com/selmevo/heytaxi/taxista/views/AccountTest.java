/*
 * Drives the driver account screens end to end against the backend that AppHarness starts: sign-up
 * from Home or Login, the checks SignUp makes before sending, password recovery, and an account
 * that must be enabled before use. Each test opens a screen and calls its button handler directly,
 * mostly with a null view. It then runs the main looper until the app starts the next screen or
 * shows a toast, and checks the requests the backend recorded and the preferences the app wrote.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Backend;

/** Sign-up, forgot password and the account that is not active yet. */
@RunWith(TaxistaTestRunner.class)
public class AccountTest extends AppHarness {

    /**
     * Written into the secure settings before each test, so the udid that the sign-up sends can be
     * compared with a known value.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @Before
    public void deviceId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /**
     * Fills every field with a valid value and ticks the terms box. Only the document varies, and
     * it picks the backend's answer: 1050607080 registers, while 1020304050 belongs to the first
     * seeded driver and is refused. Password and confirmation are the same five characters, so
     * they pass both password rules.
     */
    private static void fill(SignUp signUp, String cedula) {
        signUp.nameInput.setText("Pedro Gil");
        signUp.documentInput.setText(cedula);
        signUp.phoneInput.setText("3112223344");
        signUp.cabIdInput.setText("xyz987");
        signUp.emailInput.setText("pedro.gil@example.com");
        signUp.passwordInput.setText("24680");
        signUp.confirmInput.setText("24680");
        ((CheckBox) signUp.findViewById(R.id.check_term)).setChecked(true);
    }

    @Test
    public void signUpFromHomeSendsTheFormAndAsksForDocuments() {
        Home home = open(Home.class, null);
        home.gotoSignup(null);
        SignUp signUp = next(SignUp.class);
        fill(signUp, "1050607080");
        signUp.signUp(null);
        // Sign-up replies off the main thread, so the looper runs until DocumentRequired is
        // started, because the new account is not active.
        awaitStart(DocumentRequired.class);

        // get(0) is the first recorded call to the route. The udid must equal the ANDROID_ID set
        // in deviceId.
        Backend.Request sent = seen("taxistas/registro").get(0);
        assertEquals("POST", sent.method);
        Map<String, String> p = sent.params;
        assertEquals("Pedro Gil", p.get("nombre"));
        assertEquals("1050607080", p.get("cedula"));
        assertEquals("xyz987", p.get("placa"));
        assertEquals("24680", p.get("clave"));
        assertEquals(ANDROID_ID, p.get("udid"));
        assertEquals(Build.MODEL, p.get("model"));
        assertEquals("v1.0(1)", p.get("appversion"));

        // The token the backend issued is stored. USER_STATE stays false for the inactive account,
        // and on success the form is emptied.
        assertEquals(backend.driverByCedula("1050607080").token, PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", app()));
        assertFalse(PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", app()));
        assertEquals("", signUp.nameInput.getText().toString());
        next(DocumentRequired.class);
    }

    @Test
    public void signUpOfAnAccountActiveAtOnceFetchesTheConfigAndOpensTheDashboard() {
        // With this flag the backend answers with an active account, so the app fetches the config
        // and opens Dashboard instead of the documents screen.
        backend.signUpActive = true;
        Login login = open(Login.class, null);
        login.gotoSignUp(null);
        SignUp signUp = next(SignUp.class);
        fill(signUp, "1050607080");
        signUp.signUp(null);
        awaitStart(Dashboard.class);

        assertTrue(PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", app()));
        assertEquals("com.taxiapp.driver.status.FREE", PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", app()));
        assertEquals("v1.0(1)", PreferenceHelper.getString("com.taxiapp.driver.CURRENT_VERSION", app()));
    }

    @Test
    public void signUpChecksTheFormBeforeSending() {
        SignUp signUp = open(SignUp.class, null);
        // Unticking after fill leaves only the terms missing.
        fill(signUp, "1050607080");
        ((CheckBox) signUp.findViewById(R.id.check_term)).setChecked(false);
        signUp.signUp(null);
        assertTrue(toasted(signUp.getString(R.string.signup_message_acept_terms)));

        // Each required field, left empty, gives its own message.
        TextView[] fields = {signUp.nameInput, signUp.documentInput, signUp.phoneInput, signUp.passwordInput,
                signUp.confirmInput, signUp.cabIdInput};
        int[] messages = {R.string.signup_message_empty_name, R.string.signup_message_empty_document,
                R.string.signup_message_empty_phone, R.string.signup_message_empty_pass,
                R.string.signup_message_empty_confirm, R.string.signup_message_empty_cab_id};
        // fill runs again each round, so exactly one field is empty per attempt. The expected text
        // is also the assertion message, which names the failing field.
        for (int i = 0; i < fields.length; i++) {
            fill(signUp, "1050607080");
            fields[i].setText("");
            signUp.signUp(null);
            assertTrue(signUp.getString(messages[i]), toasted(signUp.getString(messages[i])));
        }

        // The password has exactly five characters and the confirmation matches it.
        fill(signUp, "1050607080");
        // Four matching characters break the length rule. Five characters with a different
        // confirmation break the match rule.
        signUp.passwordInput.setText("2468");
        signUp.confirmInput.setText("2468");
        signUp.signUp(null);
        assertTrue(toasted(signUp.getString(R.string.signup_message_pass_lenght)));
        fill(signUp, "1050607080");
        signUp.confirmInput.setText("24681");
        signUp.signUp(null);
        assertTrue(toasted(signUp.getString(R.string.signup_message_pass_confirm_diff)));

        // Idling lets any work the refused attempts queued run before the check that nothing was
        // sent and no screen started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(seen("taxistas/registro").isEmpty());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void signUpWithATakenDocumentShowsTheServerMessage() {
        SignUp signUp = open(SignUp.class, null);
        fill(signUp, "1020304050");
        signUp.signUp(null);
        // The backend's refusal arrives off the main thread and is shown as the app's toast. The
        // screen stays, and the typed name is kept.
        waitFor("the refusal", () -> toasted("Ya existe un taxista registrado con la cédula 1020304050"));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertEquals("Pedro Gil", signUp.nameInput.getText().toString());
    }

    @Test
    public void forgotPasswordShowsTheServerMessage() {
        Login login = open(Login.class, null);
        login.gotoForgotPassword(null);
        ForgotPassword forgot = next(ForgotPassword.class);
        ((EditText) forgot.findViewById(R.id.doc_input)).setText("1020304050");
        // On success ForgotPassword finishes, and TXMessage shows the text from the backend's
        // reply.
        forgot.send(null);
        awaitStart(TXMessage.class);

        assertEquals("1020304050", seen("taxistas/recuperar-clave").get(0).params.get("cedula"));
        assertTrue(forgot.isFinishing());
        TXMessage message = next(TXMessage.class);
        assertEquals("Enviamos las instrucciones para recuperar tu clave a c***@example.com",
                message.messageText.getText().toString());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyOrUnknownDocument() {
        ForgotPassword forgot = open(ForgotPassword.class, null);
        // An empty document is refused on the screen, before any request.
        forgot.send(null);
        assertTrue(toasted(forgot.getString(R.string.login_error_message_empty_document)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(seen("taxistas/recuperar-clave").isEmpty());

        ((EditText) forgot.findViewById(R.id.doc_input)).setText("1999999999");
        // An unknown document reaches the backend, and its refusal is toasted while the screen
        // stays open.
        forgot.send(null);
        waitFor("the refusal", () -> toasted("No hay un taxista registrado con la cédula 1999999999"));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void anInactiveAccountWaitsOnTheDocumentsScreenUntilItIsActive() {
        Login login = open(Login.class, null);
        // This seeded driver logs in but is not enabled, so login leads to DocumentRequired.
        login.userInput.setText("1040506070");
        login.passInput.setText("11111");
        login.login((View) null);
        awaitStart(DocumentRequired.class);
        DocumentRequired documents = next(DocumentRequired.class);

        // Continue asks for the account state with a GET that carries the token both as the
        // request's user token and as the user_token parameter. While the account is disabled it
        // only toasts.
        documents.cancelView(documents.continueButton);
        String notEnabled = documents.getString(R.string.document_required_message_user_not_enable);
        waitFor("the not-enabled message", () -> toasted(notEnabled));
        Backend.Request check = seen("usuarios/estado").get(0);
        assertEquals("GET", check.method);
        assertEquals("tok1040506070", check.userToken);
        assertEquals("tok1040506070", check.params.get("user_token"));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // The office checks the documents and enables the account.
        backend.enable("1040506070");
        // After enable, the same button finds the account active, stores USER_STATE true, starts
        // Home and finishes the documents screen.
        documents.cancelView(documents.continueButton);
        awaitStart(Home.class);
        assertTrue(PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", app()));
        assertTrue(documents.isFinishing());
        next(Home.class);
    }
}
