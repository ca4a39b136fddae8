/*
 * Form for changing the driver's password. save checks that the old, new and confirm fields are
 * filled and that new and confirm match. A passing form is sent as a DriverData with the stored
 * user token to the API_DRIVER_EDIT path through ChangePasswordTask. Any failed check shows an
 * error toast for the first problem found.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

public class ChangePassword extends TXActivity {


    EditText oldPassField, newPassField, confirmPassField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupLockScreenMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        hideActionBar();
        // The progress indicator is shown as the screen opens and is dismissed in save once a
        // request is about to be sent.
        showProgress("",getResources().getString(R.string.login_message));

            oldPassField = ((EditText)findViewById(R.id.old_pass_input));

            newPassField = ((EditText)findViewById(R.id.pass_input));
            confirmPassField = ((EditText)findViewById(R.id.confirm_pass_input));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the menu key keeps the options menu from opening.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void save (View v){
        // Validation runs unless all three fields are empty; with every field blank, save silently
        // does nothing.
        if(!(TextUtil.isEmpty(newPassField.getText()) && TextUtil.isEmpty(confirmPassField.getText())  && TextUtil.isEmpty(oldPassField.getText()))){

            // The checks run in order old, new, confirm, so only the first empty field is
            // reported; for example, blank old and new fields report only the old one.
            if(TextUtil.isEmpty(oldPassField.getText())){
                ToastHelper.showErrorToast(this, getString(R.string.profile_edit_flash_error_old_pass_empty), Gravity.CENTER);
            }else if(TextUtil.isEmpty(newPassField.getText())){
                ToastHelper.showErrorToast(this,getString(R.string.profile_edit_flash_error_pass_empty), Gravity.CENTER);
            }else if(TextUtil.isEmpty(confirmPassField.getText())){
                ToastHelper.showErrorToast(this,getString(R.string.profile_edit_flash_error_confirm_pass_empty), Gravity.CENTER);
            }else {
                // Prefixing an empty string turns each Editable into a String, so the contents are
                // compared as text.
                if (("" + newPassField.getText()).equals("" + confirmPassField.getText())) {
                    DriverData driver = new DriverData();

                    driver.currentPassword = "" + oldPassField.getText();

                    driver.newPassword = "" + newPassField.getText();

                    // The stored token authorises the change; it is null if no user token was
                    // saved.
                    driver.authToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN",this);

                    dismissProgress();
                    RequestConfig config = new RequestConfig();
                    config.path = "API_DRIVER_EDIT";
                    new ChangePasswordTask(ChangePassword.this, config).execute(driver);

                } else {
                    // New and confirm differ, so nothing is sent and the progress indicator stays
                    // up.
                    ToastHelper.showErrorToast(this,getString(R.string.profile_edit_flash_error_pass), Gravity.CENTER);
                }

            }
        }
    }
}
