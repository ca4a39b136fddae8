/*
 * Shows a pushed promotion message full screen and reads it aloud with text to speech. onCreate
 * stores the "Message" and "id" extras and posts PromoMessageRunnable to the UI thread.
 * checkTtsData starts the engine's data check. When that result arrives, onActivityResult creates
 * the TextToSpeech engine once, and its onInit speaks the message. Back is ignored, so
 * continueView is the way out: it clears "BROADCAST_PUSH", reports confirmation over the socket
 * and finishes. onDestroy releases the engine.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.HashMap;
import java.util.Locale;

public class PromoMessage extends TXActivity
  implements TextToSpeech.OnInitListener
{
  EditText messageField;
  String message;
  private String serviceId;
  /**
   * Set in onCreate and cleared on the first matching result, so a repeated check result does not
   * create a second engine.
   */
  private boolean pendingTtsInit;
  public String defaultText = "";
  private TextToSpeech tts;
  public final int ttsCheckCode = 9990;

  // Asks the TTS engine to check its data; the result arrives in onActivityResult.
  static void checkTtsData(PromoMessage promoMessage)
  {
    Intent localIntent = new Intent();
    localIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    promoMessage.startActivityForResult(localIntent, promoMessage.ttsCheckCode);
  }

  public void continueView(View paramView)
  {
    PreferenceHelper.setString("com.taxiapp.driver.BROADCAST_PUSH", "", this);
    if (SocketClient.getInstance() != null)
    {
      // The frame is the fixed prefix plus the id from the "id" extra; if there is no socket
      // client, nothing is sent but the screen still closes.
      SocketClient.getInstance().sendMessage("TRAMA;client-driver-promotion-message-confirmed;" + this.serviceId);
    }
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode is not checked, so the engine is created whatever the data check reported.
    if ((requestCode == this.ttsCheckCode) && (this.pendingTtsInit))
    {
      this.pendingTtsInit = false;
      this.tts = new TextToSpeech(this, this);
    }
  }

  /**
   * An empty body swallows Back, so the message stays up until continueView runs.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    setupFullscreenMode();
    super.onCreate(paramBundle);
    setContentView(R.layout.promo_message);
    this.pendingTtsInit = true;
    Intent localIntent = getIntent();
    this.message = localIntent.getStringExtra("Message");
    this.serviceId = localIntent.getStringExtra("id");
    this.messageField = ((EditText)findViewById(R.id.promo_message_txt));
    runOnUiThread(new PromoMessageRunnable(this));
    hideActionBar();
  }

  @Override
  public void onDestroy()
  {
    // stop and then shutdown release the engine; tts is still null if the data check never
    // returned.
    if (this.tts != null)
    {
      this.tts.stop();
      this.tts.shutdown();
    }
    PreferenceHelper.setString("com.taxiapp.driver.BROADCAST_PUSH", "", this);
    super.onDestroy();
  }

  @Override
  public void onInit(int status)
  {
    // tts is set here because this listener is only passed to the engine created in
    // onActivityResult.
    if (status == TextToSpeech.SUCCESS)
    {
      // Spanish (Colombia), in the two-letter codes setLanguage can resolve.
      Locale localLocale = new Locale("es", "CO");
      this.tts.setOnUtteranceCompletedListener(new PromoUtteranceListener(this));
      int result = this.tts.setLanguage(localLocale);
      // With missing language data or an unsupported language nothing is spoken.
      if ((result != TextToSpeech.LANG_MISSING_DATA) && (result != TextToSpeech.LANG_NOT_SUPPORTED))
      {
        // message must be non-null here because equals is called on it; an empty message is not
        // spoken.
        if (!this.message.equals(""))
        {
          HashMap<String, String> localHashMap = new HashMap<String, String>();
          localHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utid");
          // QUEUE_FLUSH drops anything already queued.
          this.tts.speak(this.message, TextToSpeech.QUEUE_FLUSH, localHashMap);
        }
      }
    }
  }

  @Override
  protected void onPostCreate(Bundle paramBundle)
  {
    super.onPostCreate(paramBundle);
  }
}
