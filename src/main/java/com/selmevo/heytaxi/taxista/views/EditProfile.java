/*
 * Lets the driver edit the stored phone number and e-mail. onResume and onRestart fill the inputs
 * from preferences, and onResume also re-authorizes the stored token. save only asks for
 * confirmation in a dialog whose two listeners receive this activity, while saveProfile sends both
 * inputs with the token to the driver-edit endpoint through EditProfileSaveTask. goToLogin sends a
 * logout request, and changePassword opens ChangePassword. The push-listener callbacks are empty,
 * so connection events change nothing here.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.util.TextUtil;

public class EditProfile extends TXActivity implements PusherListener{

    /**
     * Looked up again on each loadProfileFields call, so they are set once the first resume has
     * run.
     */
    EditText phoneInput,
    		 emailInput;
    String token;
    
    
    
    /**
     * Nothing is sent here; the dialog's positive and negative listeners decide what happens next.
     */
    public void save(View v){
    	AlertDialog.Builder editProfileChanges = new AlertDialog.Builder(EditProfile.this);
        editProfileChanges.setTitle(this.getString(R.string.profile_edit_dialogue_title));
        editProfileChanges.setMessage(this.getString(R.string.profile_edit_dialogue_message));
        editProfileChanges.setPositiveButton(this.getString(R.string.profile_edit_dialogue_ok), new EditProfileConfirmListener(EditProfile.this));
        editProfileChanges.setNegativeButton(this.getString(R.string.profile_edit_dialogue_cancel), new EditProfileDismissListener(EditProfile.this));
        editProfileChanges.show();
    }
	
	
	
	/*
	 * 
	 * 		INITIAL FLOW METHODS
	 * 
	 */
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lock-screen mode is set before super.onCreate, ahead of the base class setup and
        // setContentView.
        setupLockScreenMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit);

        hideActionBar();

        showProgress("", getResources().getString(R.string.login_message));
        
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Inputs are refilled on every resume; a field is overwritten only when a usable value is
    	// stored, so otherwise its current text stays.
    	this.loadProfileFields();
    	
    	token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", EditProfile.this);

        authorizeUser(token, EditProfile.this);
    }
    
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    	// Android follows onRestart with onStart and onResume, so after a restart the fields are
    	// filled twice.
    	this.loadProfileFields();
    }
    
    
    @Override
    protected void onDestroy(){
    	// The progress dialog is closed before the base class tears the activity down.
    	this.dismissProgressAsync();
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so no options menu opens on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	
	/*
	 * 
	 * 		PUBLIC SYNCHRONOUS METHODS
	 * 
	 */
	
	public void goToLogin(View v){
		DriverData user = new DriverData();
		token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", EditProfile.this);
		user.token = token;
		super.dismissProgress();
		RequestConfig config = new RequestConfig();
		config.path = "API_USER_LOGOUT";
		new LogoutTask(EditProfile.this, config).execute(user);
	}
	
	
	/**
	 * 	Opens the change password screen
	 */
	public void changePassword(View v){
		startActivity(new Intent(EditProfile.this, ChangePassword.class));
	}


    
	/*
	 * 		Sends the edited phone and e-mail
	 */
	
	public final void saveProfile(){
		
		DriverData user = new DriverData();
		// Appending "" turns the Editable into a String; an empty input is sent as "".
		user.phone = phoneInput.getText() +"";
		user.email = emailInput.getText() +"";
		user.token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", EditProfile.this);
        Log.d("EditProfile", "opened userToken " + user.token);
		// dismissProgress shows the progress dialog while the save request runs.
		super.dismissProgress();
		RequestConfig config = new RequestConfig();
		config.path = "API_DRIVER_EDIT";
		new EditProfileSaveTask(EditProfile.this, config).execute(user);
		
	}
	
	
	/*
	 * 		
	 * 		PRIVATE SYNCHRONOUS METHODS
	 * 
	 */
	
	
	/**
	 * 	Fills the inputs with the stored phone and e-mail
	 */
	final void loadProfileFields(){
		phoneInput = (EditText) findViewById(R.id.profile_edit_phone_input);
		phoneInput.setTypeface(Typeface.DEFAULT);
		emailInput = (EditText) findViewById(R.id.profile_edit_email_input);
		emailInput.setTypeface(Typeface.DEFAULT);
		
		// A stored phone is used only when it is not empty and not the literal text "null"; a
		// stored "null" leaves the input as it is.
		if(!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", EditProfile.this)) && !PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", EditProfile.this).equals("null"))
			phoneInput.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", EditProfile.this));
		
		if(!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", EditProfile.this)) && !PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", EditProfile.this).equals("null"))
			emailInput.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", EditProfile.this));
	}



	@Override
	public final void onConnected() {

	}



	@Override
	public final void onDisconnected() {

	}



	@Override
	public final void onConnectionError() {
		
	}



	@Override
	public final void onSubscriptionReady() {
		
	}



	@Override
	public final void onSubscriptionFailed() {

	}
}
