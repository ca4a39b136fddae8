/*
 * Shows the result of a promo code. It displays the passenger name stored under
 * "SERVICE_CLIENT_NAME" and the end of the text that PromoCode.openDetails passes in the
 * "PromoCodeDetails" extra. The accept button ends the flow: it clears the speaker flag, sets the
 * alert to "FREE" and brings the Dashboard to the front. All listener callbacks are empty.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.listeners.CurrentServiceListener;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

public class PromoCodeDetails extends TXActivity
  implements CurrentServiceListener, PusherListener
{
  TextView bonusValue;
  TextView passengerName;
  String promoDetails;

  public void acceptAction(View paramView)
  {
    // Same reset and return as PromoCode.returnToDashboard, written inline.
    PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, this);
    PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
    Intent localIntent = new Intent(this, Dashboard.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(localIntent);
    finish();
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

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.promocode_details);
    // getExtras() must return non-null, so this screen has to be started with the
    // "PromoCodeDetails" extra, as openDetails does.
    this.promoDetails = getIntent().getExtras().getString("PromoCodeDetails");
    this.passengerName = ((TextView)findViewById(R.id.txtPassengerName));
    this.bonusValue = ((TextView)findViewById(R.id.txtBonusValue));
    this.passengerName.setText(PreferenceHelper.getString("SERVICE_CLIENT_NAME", AppObject.getInstance()));
    // Only the characters from index 78 to the end are shown; the string must be at least 78
    // characters long, or substring throws.
    this.bonusValue.setText(this.promoDetails.substring(78, this.promoDetails.length()));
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
