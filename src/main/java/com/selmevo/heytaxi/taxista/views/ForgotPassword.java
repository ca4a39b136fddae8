/*
 * Requests a password reset for the driver's ID document number. send refuses an empty input with
 * a centered error toast; otherwise it passes a DriverData with idCard set to ForgotPasswordTask
 * for the forgot-password endpoint. showResultMessage replaces this screen with TXMessage, passing
 * the text under "msg", and close goes back to Login.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

public class ForgotPassword extends TXActivity{

    private EditText documentInput;
    
    
    /*
     * 
     * 		PUBLIC METHODS
     * 
     */
    
    /* Replaces this screen with a message screen showing the given text */
    static void showResultMessage(ForgotPassword activity, String message){
        Intent intent = new Intent(activity, TXMessage.class);
        intent.putExtra("msg", message);
        // finish only marks this activity to close, so startActivity on the next line still opens
        // TXMessage from it.
        activity.finish();
        activity.startActivity(intent);
    }
    
    public void send(View v){
    	
    	DriverData user = new DriverData();
    		
    	if(TextUtil.isEmpty(documentInput.getText())){
            ToastHelper.showErrorToast(ForgotPassword.this,
                    ForgotPassword.this.getString(R.string.login_error_message_empty_document), Gravity.CENTER);
    	}else{
            super.dismissProgress();
            RequestConfig config = new RequestConfig();
            config.path = "API_DRIVER_FORGOT";
            // Appending "" turns the Editable into a String for the request.
            user.idCard = documentInput.getText() +"";
            new ForgotPasswordTask(ForgotPassword.this, config).execute(user);
    	}

    }
    
    public void close(View v){
    	
    	Intent intent = new Intent(ForgotPassword.this, Login.class);
        // This screen is finished and Login is started, so back from Login does not return here.
        finish();
        startActivity(intent);
    	
    }
    
    
    /*
     * 
     * 		INITIAL FLOW
     * 
     */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        
        documentInput = (EditText) findViewById(R.id.doc_input);
        super.showProgress(this.getResources().getString(R.string.forgot_pass), this.getResources().getString(R.string.spiner_txt));
		hideActionBar();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
}
