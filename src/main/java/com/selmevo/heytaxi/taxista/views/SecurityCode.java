/*
 * Screen where the driver types the passenger's security code to confirm the ride, with extra
 * actions to notify the passenger, call them or cancel the service. acceptAction checks the typed
 * code against the "codigo" extra, while applyAction skips that check. Both end in
 * submitConfirmation, which sends an "API_SERVICE_CONFIRM" request through ResultTask, with
 * SecurityCodeResponseHandler taking the reply. Channel setup follows the report screen's pattern:
 * a progress dialog from onCreate, a Pusher connect on every resume, and onSubscriptionReady
 * attaching this activity to the ride's channel. openPromoCode passes the ride extras on to
 * PromoCode. cancelService() broadcasts a cancel event and returns to the Dashboard.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.listeners.CurrentServiceListener;
import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.tasks.RequestParams;
import com.selmevo.heytaxi.taxista.tasks.ResultTask;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONObject;

public class SecurityCode extends TXActivity
  implements CurrentServiceListener, PusherListener
{
  public TextView acceptButton;
  public TextView cancelButton;
  public TextView callButton;
  public EditText codeField;
  Dialog dialog;
  String enteredCode;
  boolean notifying = false;
  Intent launchIntent;
  double latitude = 0.0D;
  double longitude = 0.0D;
  /**
   * Counts notify presses; notifyUser uses it for its limit.
   */
  private int notifyCount;
  public String pendingText = "";
  public String serviceId;
  RequestParams request;
  String userToken;

  // Clears the service alert state and opens the promo code screen with the service data.
  static void openPromoCode(SecurityCode securityCode)
  {
    PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, securityCode);
    PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", securityCode);
    Intent localIntent = new Intent(securityCode, PromoCode.class);
    // The four ride extras are copied from this screen's launch intent so PromoCode sees the same
    // ride; PromoCode reads "id_carrera" from them.
    localIntent.putExtra("codigo", securityCode.launchIntent.getStringExtra("codigo"));
    localIntent.putExtra("id_carrera", securityCode.launchIntent.getStringExtra("id_carrera"));
    localIntent.putExtra("celular", securityCode.launchIntent.getStringExtra("celular"));
    localIntent.putExtra("ver_celular", securityCode.launchIntent.getBooleanExtra("ver_celular", false));
    securityCode.startActivity(localIntent);
    securityCode.finish();
  }

  /**
   * Runs only when a channel is held; with none it returns with nothing changed. Inside the try,
   * the cancel event is triggered before local state is reset. Any exception is swallowed, which
   * leaves the screen open with whatever state was already written.
   */
  final void cancelService()
  {
    if (ServiceChannel.getInstance().getChannel() != null)
    {
      double lng = 0.0D;
      double lat = 0.0D;
      // The position comes from the "gps" preferences only when location is enabled; otherwise
      // 0.0, 0.0 is sent.
      if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance()))
      {
        lat = PreferenceHelper.getDouble("gps", "service_pos_lat", this);
        lng = PreferenceHelper.getDouble("gps", "service_pos_lng", this);
      }
      try
      {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("fecha_hora", DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        localJSONObject.put("longitud", lng);
        localJSONObject.put("latitud", lat);
        localJSONObject.put("message", getResources().getString(R.string.notification_service_canel));
        ServiceChannel.getInstance().getChannel().triggerEvent("client-driver-cancel-service", localJSONObject.toString());
        ToastHelper.showSuccessToast(this, getResources().getString(R.string.notification_service_cancel_driver));
        // Marks the driver free and the service inactive, and removes the service from
        // ServicesStorage before leaving.
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", this);
        PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, this);
        ServicesStorage.removeService(this.serviceId, this);
        PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, this);
        PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
        Intent localIntent = new Intent(this, Dashboard.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(localIntent);
        finish();
        return;
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Uses the enteredCode stored by acceptAction or applyAction, so it must be called only after
   * one of them has set it.
   */
  private void submitConfirmation()
  {
    if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance()))
    {
      this.latitude = PreferenceHelper.getDouble("gps", "service_pos_lat", this);
      this.longitude = PreferenceHelper.getDouble("gps", "service_pos_lng", this);
    }
    else
    {
      this.latitude = 0.0D;
      this.longitude = 0.0D;
    }
    dismissProgress();
    this.request = new RequestParams();
    Log.d("SecurityCode", "opened Código ");
    this.request.rideId = this.serviceId;
    // Request type is always "6" and value "0". Coordinates go as strings: 4.6 becomes "4.6", and
    // disabled location sends "0.0".
    this.request.type = "6";
    this.request.latitude = String.valueOf(this.latitude);
    this.request.longitude = String.valueOf(this.longitude);
    // securityCode stays unset when enteredCode is null or empty.
    if (!TextUtil.isEmpty(this.enteredCode))
      this.request.securityCode = this.enteredCode;
    this.request.dateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
    this.request.userToken = this.userToken;
    this.request.value = "0";
    RequestConfig localRequestConfig = new RequestConfig();
    localRequestConfig.path = "API_SERVICE_CONFIRM";
    new ResultTask(this.request, localRequestConfig, new SecurityCodeResponseHandler(this)).execute(new RequestParams[] { this.request });
  }

  public void acceptAction(View paramView)
  {
    // The field is cleared before the comparison, so a wrong code has to be typed again.
    this.enteredCode = this.codeField.getText().toString();
    this.codeField.setText(null);
    String str = this.launchIntent.getStringExtra("codigo");
    // The "codigo" extra must be present, or trim throws. Both sides are trimmed, so " 1234 "
    // matches "1234", but case and inner spaces must still match.
    if (!str.trim().equals(this.enteredCode.trim()))
    {
      ToastHelper.showErrorToast(this, getString(R.string.security_code_invalid_message), Gravity.CENTER);
      return;
    }
    submitConfirmation();
  }

  public void applyAction(View paramView)
  {
    if (!this.codeField.getText().toString().isEmpty())
    {
      this.enteredCode = this.codeField.getText().toString();
      submitConfirmation();
      return;
    }
    // An empty field is sent as the placeholder "XX", so applyAction never sends an empty code and
    // skips the comparison that acceptAction makes.
    this.enteredCode = "XX";
    submitConfirmation();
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
    // Same cancellation path as ReportProblem.onServiceCanceled. It runs only with an active
    // service, posts notification id 0 with the default notification sound, starts auto-login,
    // then opens ServiceCanceled through a pending intent whose send errors are printed.
    if (PreferenceHelper.getBoolean("com.taxiapp.driver.ACTIVE_SERVICE", this))
    {
      NotificationManager localNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      Uri localUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Notification localNotification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.canceled_service_notification_title)).setContentText(getString(R.string.canceled_service_notification_message)).setSound(localUri).build();
      localNotificationManager.notify(0, localNotification);
      initAutoLogin(this);
      Intent localIntent = new Intent(this, ServiceCanceled.class);
      localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent localPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      try
      {
        localPendingIntent.send(getApplicationContext(), 0, localIntent);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public void callUser(View paramView)
  {
    // Calls only with a non-empty "celular" and "ver_celular" set; onCreate shows callButton under
    // the same test.
    if ((this.launchIntent != null) && (!TextUtil.isEmpty(this.launchIntent.getStringExtra("celular"))) && (this.launchIntent.getBooleanExtra("ver_celular", false)))
    {
      Intent localIntent = new Intent(Intent.ACTION_CALL);
      localIntent.setData(Uri.parse("tel:" + this.launchIntent.getStringExtra("celular")));
      startActivity(localIntent);
    }
  }

  public void cancelService(View paramView)
  {
    // One listener handles both buttons; the message comes from confirm_cancel_servicio, and the
    // buttons are labelled Si and No.
    CancelServiceDialogListener localListener = new CancelServiceDialogListener(this);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setMessage(getString(R.string.confirm_cancel_servicio)).setPositiveButton("Si", localListener).setNegativeButton("No", localListener).show();
  }

  public void cancelView(View paramView)
  {
    finish();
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
  public final void onSubscriptionReady()
  {
    dismissProgressAsync();
    // Subscribes only when no channel is held, then registers this activity on it.
    if (ServiceChannel.getInstance().getChannel() == null)
      ServiceChannel.getInstance().subscribe(this.serviceId, this);
    ServiceChannel.getInstance().getChannel().addListener(this);
  }

  @Override
  public final void onSubscriptionFailed()
  {
    dismissProgress();
  }

  public void notifyUser(View paramView)
  {
    // notifyCount is post-incremented, so presses that see 0, 1 and 2 go through. A fourth press
    // sees 3 and does nothing, giving at most three notices per screen.
    if ((!this.notifying) && (this.notifyCount++ <= 2))
    {
      this.notifying = true;
      // Response code "3", with no driver text, sent over the current channel.
      NotificationHelper.sendServiceResponse("3", getResources().getString(R.string.notification_message_llegue), null, ServiceChannel.getInstance().getChannel(), this);
      this.notifying = false;
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      localBuilder.setTitle(getString(R.string.app_title));
      localBuilder.setMessage(getResources().getString(R.string.user_notify_message));
      // Any earlier dialog is closed before a new one replaces it, so only one is shown at a time.
      if (this.dialog != null)
      {
        this.dialog.cancel();
        this.dialog.dismiss();
      }
      this.dialog = localBuilder.create();
      this.dialog.show();
      // The Handler is bound to the UI thread here; DismissDialogRunnable receives this activity
      // one second later.
      new Handler().postDelayed(new DismissDialogRunnable(this), 1000L);
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    setupLockScreenMode();
    super.onCreate(paramBundle);
    setContentView(R.layout.security_code);
    hideActionBar();
    this.codeField = ((EditText)findViewById(R.id.security_code));
    this.cancelButton = ((TextView)findViewById(R.id.btn_cancel_action));
    this.acceptButton = ((TextView)findViewById(R.id.btn_acept_action));
    // The editor-action listener is attached only if the field exists in the layout.
    if (this.codeField != null)
      this.codeField.setOnEditorActionListener(new CodeEditorActionListener(this));
    this.launchIntent = getIntent();
    this.serviceId = this.launchIntent.getStringExtra("id_carrera");
    this.callButton = ((TextView)findViewById(R.id.btn_call_user));
    // The button is shown exactly when callUser would place a call.
    if ((this.launchIntent != null) && (!TextUtil.isEmpty(this.launchIntent.getStringExtra("celular"))) && (this.launchIntent.getBooleanExtra("ver_celular", false)))
      this.callButton.setVisibility(View.VISIBLE);
    else
      this.callButton.setVisibility(View.GONE);
    // onResume uses this token to connect the Pusher client.
    this.userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
    showProgress(getResources().getString(R.string.security_code_spiner_txt), getResources().getString(R.string.spiner_txt));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Returning false keeps the options menu from being shown.
    return false;
  }

  @Override
  protected void onDestroy()
  {
    dismissProgressAsync();
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // When the client is not subscribed, the dialog is closed at once. connect is then called on
    // every resume, unlike the report screen, which checks nodeStarted first.
    if (!PusherClient.getInstance().isSubscribed())
      dismissProgress();
    PusherClient.getInstance().connect(this.userToken, this);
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
