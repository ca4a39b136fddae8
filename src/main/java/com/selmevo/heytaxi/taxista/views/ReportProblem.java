/*
 * Lets the driver report a problem with the current ride, cancel the ride or call the passenger.
 * onCreate reads the ride id and user token and shows a progress dialog. onResume connects the
 * Pusher client unless AppObject.nodeStarted is set. onSubscriptionReady closes the dialog,
 * subscribes to the ride's channel if none is held, and registers this activity on it. Each report
 * button sends a numbered response over that channel through NotificationHelper, with one text for
 * the passenger and one for the driver, then closes. onServiceCanceled is the only service
 * callback with a body: it notifies the driver and opens ServiceCanceled.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.listeners.CurrentServiceListener;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;

public class ReportProblem extends TXActivity
  implements CurrentServiceListener, PusherListener
{
  public Button cancelButton;
  Intent launchIntent;
  public String reason = "";
  public String serviceId;
  String userToken;

  public void addressNotFound(View paramView)
  {
    // Response code "12"; this method and userNotFound also set "Reallocate" in the application
    // preferences, which trafficJam does not.
    NotificationHelper.sendServiceResponse("12", getResources().getString(R.string.notification_message_no_direccion), getResources().getString(R.string.notification_message_no_direccion_driver), ServiceChannel.getInstance().getChannel(), this);
    PreferenceHelper.setBoolean("Reallocate", true, AppObject.getAppContext());
    finish();
  }

  public void calluser(View paramView)
  {
    // A call is placed only when the launch intent carries a non-empty "celular" and "ver_celular"
    // is true; otherwise the tap does nothing. ACTION_CALL dials directly and needs the CALL_PHONE
    // permission.
    if ((this.launchIntent != null) && (!TextUtil.isEmpty(this.launchIntent.getStringExtra("celular"))) && (this.launchIntent.getBooleanExtra("ver_celular", false)))
    {
      Intent localIntent = new Intent(Intent.ACTION_CALL);
      localIntent.setData(Uri.parse("tel:" + this.launchIntent.getStringExtra("celular")));
      startActivity(localIntent);
    }
  }

  public void cancelService(View paramView)
  {
    // The ride id is passed to AbortService under the same "id_carrera" key, and this screen
    // closes so Back skips it.
    Intent localIntent = new Intent(this, AbortService.class);
    localIntent.putExtra("id_carrera", this.serviceId);
    Log.d("ReportProblem", "id_carrera " + this.serviceId);
    startActivity(localIntent);
    finish();
  }

  public void closeView(View paramView)
  {
    finish();
  }

  @Override
  public final void onServiceStarted()
  {
  }

  @Override
  public final void onServiceMessage(String paramString)
  {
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
    // Acts only while a service is marked active, so a cancel that arrives after the ride has
    // ended is ignored.
    if (PreferenceHelper.getBoolean("com.taxiapp.driver.ACTIVE_SERVICE", this))
    {
      NotificationManager localNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      Uri localUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Notification localNotification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.canceled_service_notification_title)).setContentText(getString(R.string.canceled_service_notification_message)).setSound(localUri).build();
      // Notification id 0 replaces any earlier notification this app posted with id 0.
      localNotificationManager.notify(0, localNotification);
      initAutoLogin(this);
      Intent localIntent = new Intent(this, ServiceCanceled.class);
      localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      // FLAG_ACTIVITY_NEW_TASK is needed when starting from the application context.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0.
      PendingIntent localPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      try
      {
        // Sending the pending intent opens ServiceCanceled; a failure is only printed.
        localPendingIntent.send(getApplicationContext(), 0, localIntent);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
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
    // Subscribes only when no channel is held yet, so a resumed screen reuses the existing
    // channel.
    if (ServiceChannel.getInstance().getChannel() == null)
      ServiceChannel.getInstance().subscribe(this.serviceId, this);
    ServiceChannel.getInstance().getChannel().addListener(this);
  }

  @Override
  public final void onSubscriptionFailed()
  {
    // On failure only the dialog is closed.
    dismissProgress();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    setupFullscreenMode();
    super.onCreate(paramBundle);
    setContentView(R.layout.report_problem);
    this.launchIntent = getIntent();
    this.cancelButton = ((Button)findViewById(R.id.btn_cancel));
    this.serviceId = this.launchIntent.getStringExtra("id_carrera");
    this.userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
    hideActionBar();
    // Stays up until the subscription callback or onDestroy closes it.
    showProgress(getResources().getString(R.string.report_problem_spiner_txt), getResources().getString(R.string.spiner_txt));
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
    // Connects only when nodeStarted is false, passing this activity as the listener for the
    // subscription callbacks.
    if (!AppObject.nodeStarted)
      PusherClient.getInstance().connect(this.userToken, this);
  }

  public void trafficJam(View paramView)
  {
    // Response code "4"; the screen closes right after the send, without waiting for any reply.
    NotificationHelper.sendServiceResponse("4", getResources().getString(R.string.notification_message_trancon), getResources().getString(R.string.notification_message_trancon_driver), ServiceChannel.getInstance().getChannel(), this);
    finish();
  }

  public void userNotFound(View paramView)
  {
    NotificationHelper.sendServiceResponse("13", getResources().getString(R.string.notification_message_usuario_no_encontrado), getResources().getString(R.string.notification_message_usuario_no_encontrado_driver), ServiceChannel.getInstance().getChannel(), this);
    PreferenceHelper.setBoolean("Reallocate", true, AppObject.getAppContext());
    finish();
  }
}
