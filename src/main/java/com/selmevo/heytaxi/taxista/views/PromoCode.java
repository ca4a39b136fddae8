/*
 * Lets the driver enter a promo code for the current ride and send it to the server, or send the
 * cancel event instead. The three button handlers all end in submitPromoCode. It builds a
 * RequestParams from the field text and the "id_carrera" extra, then runs PromoCodeTask with a
 * RequestConfig whose path selects the event. openDetails moves on to PromoCodeDetails with a text
 * string. returnToDashboard goes back to the Dashboard after clearing the speaker flag and setting
 * the alert to "FREE". The callbacks from both listener interfaces are empty.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selmevo.heytaxi.listeners.CurrentServiceListener;
import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.RequestParams;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

public class PromoCode extends TXActivity
  implements CurrentServiceListener, PusherListener
{
  /**
   * Set by submitPromoCode from the stored service position, or reset to zero when service
   * location is off.
   */
  double latitude = 0.0D;
  double longitude = 0.0D;
  Intent launchIntent;
  public EditText promoCodeField;
  com.selmevo.heytaxi.taxista.tasks.RequestParams request;
  public String serviceId;

  // Clears the service alert state and returns to the dashboard.
  static void returnToDashboard(PromoCode promoCode)
  {
    PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, promoCode);
    PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", promoCode);
    Intent localIntent = new Intent(promoCode, Dashboard.class);
    // An existing Dashboard is brought forward instead of a second one being stacked.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    promoCode.startActivity(localIntent);
    promoCode.finish();
  }

  /**
   * paramString becomes the request path and selects the event: "SERVICE_EVENT_TAXI_PROMOCODE"
   * from acceptAction, the cancel event from applyAction and cancelView.
   */
  private void submitPromoCode(String paramString)
  {
    if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", this))
    {
      this.latitude = PreferenceHelper.getDouble("gps", "service_pos_lat", this);
      this.longitude = PreferenceHelper.getDouble("gps", "service_pos_lng", this);
    }
    else
    {
      this.latitude = 0.0D;
      this.longitude = 0.0D;
    }
    // Any open progress dialog is closed before the task starts.
    dismissProgress();
    this.request = new com.selmevo.heytaxi.taxista.tasks.RequestParams();
    this.request.promoCode = this.promoCodeField.getText().toString();
    this.launchIntent = getIntent();
    // The ride id is read again from the launch intent on every submit; if the extra is missing,
    // rideId stays null.
    this.serviceId = this.launchIntent.getStringExtra("id_carrera");
    this.request.rideId = this.serviceId;
    RequestConfig localRequestConfig = new RequestConfig();
    localRequestConfig.path = paramString;
    new PromoCodeTask(this, localRequestConfig).execute(new RequestParams[] { this.request });
  }

  public void acceptAction(View view)
  {
    // Only a zero-length code is rejected, so a code of spaces still goes through.
    if (this.promoCodeField.getText().toString().length() == 0)
    {
      ToastHelper.showErrorToast(this, getString(R.string.ask_to_user_promocode), Gravity.TOP);
      return;
    }
    submitPromoCode("SERVICE_EVENT_TAXI_PROMOCODE");
  }

  /**
   * Sends the cancel event without checking the field, so whatever is typed (even nothing) goes in
   * promoCode.
   */
  public void applyAction(View paramView)
  {
    submitPromoCode("SERVICE_EVENT_TAXI_PROMOCODE_CANCEL");
  }

  @Override
  public final void onServiceFinished()
  {
  }

  @Override
  public final void onServiceError(String paramString)
  {
  }

  @Override
  public final void onServiceCanceled()
  {
  }

  @Override
  public final void onConnected()
  {
  }

  @Override
  public final void onDisconnected()
  {
  }

  @Override
  public final void onConnectionError()
  {
  }

  public final void openDetails(String paramString)
  {
    Intent localIntent = new Intent(this, PromoCodeDetails.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    localIntent.putExtra("PromoCodeDetails", paramString);
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.promoCodeField.getWindowToken(), 0);
    // The keyboard is hidden just above using the field's window token, while this activity's
    // window still exists.
    startActivity(localIntent);
    // Finishing removes this screen, so Back from the details screen does not return to code
    // entry.
    finish();
  }

  public void cancelView(View paramView)
  {
    submitPromoCode("SERVICE_EVENT_TAXI_PROMOCODE_CANCEL");
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.promocode_layout);
    this.promoCodeField = ((EditText)findViewById(R.id.promo_code));
    hideActionBar();
    // Letters are upper-cased as they are typed, so the code sent is in upper case.
    this.promoCodeField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
  }

  @Override
  public final void onSubscriptionFailed()
  {
  }

  @Override
  public final void onSubscriptionReady()
  {
  }

  @Override
  public final void onServiceStarted()
  {
  }

  @Override
  public final void onServiceMessage(String paramString)
  {
  }
}
