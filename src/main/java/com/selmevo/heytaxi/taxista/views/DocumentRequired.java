/*
 * Holds the driver on a waiting screen after Dashboard has found the stored account state false.
 * onCreate reads the token, shows a progress dialog through the base class, sets RECONNECT_APP and
 * finds the continue button. cancelView sends the stored token to the user-state endpoint through
 * DocumentCheckTask, which receives this activity. The menu key and back key are consumed, so
 * neither one leaves this screen.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverState;

public class DocumentRequired extends TXActivity{
    String token;
    public Button continueButton;
    public String statusText = "";
	
	/*
	 * 
	 * 		INITIAL FLOW METHODS
	 * 
	 */
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.document_required);

        hideActionBar();

        token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", DocumentRequired.this);
        
        super.showProgress(getResources().getString(R.string.activing_account_spiner), getResources().getString(R.string.spiner_txt));
        PreferenceHelper.setBoolean("com.taxiapp.driver.RECONNECT_APP", true, DocumentRequired.this);
        continueButton = (Button) findViewById(R.id.btn_continue);
        
    }
	
	
	/*
	 * 
	 * 		PUBLIC SYNCHRONOUS METHODS
	 * 
	 */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so no options menu opens on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	public void cancelView(View v){
        DriverState state = new DriverState();
        // Reads the token from preferences again instead of the field set in onCreate, so a token
        // changed since then is the one sent.
        state.token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN" , DocumentRequired.this);
        Log.d("DocumentRequired", "opened checkState " + state.token);
        RequestConfig config = new RequestConfig();
        config.path = "API_USER_STATE";
        new DocumentCheckTask(DocumentRequired.this, config).execute(state);
        this.sendAnalyticsEvent("cancelView", "Button:CheckDriverState");
    }

    @Override
    public void onBackPressed(){
        // Back navigation is disabled on this screen
    }
    
}
