/*
 * Covers the profile screens. These are viewing the stored profile, editing phone and email behind
 * a confirmation dialog, changing the password with its local checks, and logging out. It also
 * checks the window flags, wake lock, keyguard lock and GPS listener that EditProfile holds while
 * open. withProfile() writes a token and the profile preferences, so any screen can be opened
 * directly. Saves go out as taxistas/editar, and their effect is read back from the backend's
 * driver record and the stored preferences.
 */
package com.selmevo.heytaxi.taxista.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.TaxistaTestRunner;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(TaxistaTestRunner.class)
public class ProfileTest extends AppHarness {

    /** The profile a login stores for the first seeded driver. */
    private static void withProfile() {
        loggedIn(TOKEN);
        String[][] profile = {{"USER_DOCUMENT", "1020304050"}, {"USER_NAME", "Carlos Pérez"},
                {"USER_EMAIL", "carlos.perez@example.com"}, {"USER_CAB_ID", "ABC123"}, {"USER_PHONE", "3001234567"},
                {"USER_FOTO_URL", ""}};
        for (String[] p : profile) {
            // Each key is stored under the "com.taxiapp.driver." prefix.
            PreferenceHelper.setString("com.taxiapp.driver." + p[0], p[1], app());
        }
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills in and saves the change-password screen. */
    private static void changePassword(String old, String pass, String confirm) {
        // Each call stores the profile again and opens a new ChangePassword screen, so the
        // successive calls in one test start from the same state.
        withProfile();
        ChangePassword screen = open(ChangePassword.class, null);
        screen.oldPassField.setText(old);
        screen.newPassField.setText(pass);
        screen.confirmPassField.setText(confirm);
        // Saves through the button labelled btn_save.
        click(screen, R.string.btn_save);
    }

    @Test
    public void showAndEditTheProfile() {
        withProfile();
        pick(dashboardMenu(TOKEN), R.string.menu_profile);
        ShowProfile show = next(ShowProfile.class);
        assertEquals("Carlos Pérez", shown(show, R.id.profile_name_txt));
        assertEquals("1020304050", shown(show, R.id.profile_document_txt));
        assertEquals("ABC123", shown(show, R.id.profile_placa_txt));
        assertEquals("3001234567", shown(show, R.id.profile_phone_txt));

        click(show, R.string.btn_edit_profile);
        EditProfile edit = next(EditProfile.class);
        assertEquals("carlos.perez@example.com", edit.emailInput.getText().toString());
        edit.phoneInput.setText("3119998877");
        edit.emailInput.setText("carlos@example.org");
        click(edit, R.string.btn_save);
        // Saving first shows a confirmation dialog, and no editar request goes out until its
        // positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, seen("taxistas/editar").size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the profile", AppHarness::started);
        // The phone change reaches the backend's driver record, the email reaches the preferences,
        // and the reopened ShowProfile shows both.
        assertEquals("3119998877", backend.driverByCedula("1020304050").celular);
        assertEquals("carlos@example.org", PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", app()));
        show = next(ShowProfile.class);
        assertEquals("3119998877", shown(show, R.id.profile_phone_txt));
        assertEquals("carlos@example.org", shown(show, R.id.profile_email_txt));
    }

    @Test
    public void theEditScreenShowsOverTheLockScreenAndGivesBackWhatItHeldWhenClosed() {
        withProfile();
        EditProfile edit = open(EditProfile.class, null);
        int flags = edit.getWindow().getAttributes().flags;
        int wanted = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with wanted ignores any other window flags, while still requiring all three of
        // these to be set.
        assertEquals(wanted, flags & wanted);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(edit.keyguardLock);
        assertFalse(keyguard.isEnabled());
        LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().contains(edit.locationListener));

        // Drives the last opened screen through pause, stop and destroy. Afterwards the wake lock
        // must be released, the keyguard enabled again and the location listener removed.
        last(opened).pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertTrue(keyguard.isEnabled());
        assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(edit.locationListener));
    }

    @Test
    public void changeThePassword() {
        withProfile();
        EditProfile edit = open(EditProfile.class, null);
        click(edit, R.string.btn_change_password);
        ChangePassword screen = next(ChangePassword.class);
        // "12345" is the seeded driver's current password, which the refusal test also expects to
        // stay unchanged.
        screen.oldPassField.setText("12345");
        screen.newPassField.setText("nueva99");
        screen.confirmPassField.setText("nueva99");
        click(screen, R.string.btn_save);
        waitFor("the profile", AppHarness::started);
        // The backend now holds the new password, ChangePassword finishes and ShowProfile opens.
        assertEquals("nueva99", backend.driverByCedula("1020304050").clave);
        assertTrue(screen.isFinishing());
        next(ShowProfile.class);
    }

    @Test
    public void passwordChecksStopBeforeTheRequestAndAWrongCurrentOneIsRefused() {
        // The local checks run in this order: empty old, empty new, empty confirm, then a
        // mismatch. Each one only shows a toast, so the editar count stays 0.
        changePassword("", "nueva99", "nueva99");
        assertTrue(toasted(app().getString(R.string.profile_edit_flash_error_old_pass_empty)));
        changePassword("12345", "", "nueva99");
        assertTrue(toasted(app().getString(R.string.profile_edit_flash_error_pass_empty)));
        changePassword("12345", "nueva99", "");
        assertTrue(toasted(app().getString(R.string.profile_edit_flash_error_confirm_pass_empty)));
        changePassword("12345", "nueva99", "nueva98");
        assertTrue(toasted(app().getString(R.string.profile_edit_flash_error_pass)));
        assertEquals(0, seen("taxistas/editar").size());

        // A wrong current password passes the local checks, so exactly one request goes out. The
        // server refuses it with its message, the password stays "12345" and no screen starts.
        changePassword("99999", "nueva99", "nueva99");
        waitFor("the refusal", () -> toasted("La clave actual no es correcta"));
        assertEquals(1, seen("taxistas/editar").size());
        assertEquals("12345", backend.driverByCedula("1020304050").clave);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void logOutFromTheEditScreen() {
        withProfile();
        EditProfile edit = open(EditProfile.class, null);
        click(edit, R.string.btn_logout);
        waitFor("the login screen", AppHarness::started);
        // Logout sends one usuarios/logout request and the backend marks the driver OFFLINE. The
        // token preference is emptied, the profile name is removed and Login opens.
        assertEquals(1, seen("usuarios/logout").size());
        assertEquals("OFFLINE", backend.driverState(TOKEN));
        assertEquals("", PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", app()));
        assertNull(PreferenceHelper.getString("com.taxiapp.driver.USER_NAME", app()));
        next(Login.class);
    }
}
