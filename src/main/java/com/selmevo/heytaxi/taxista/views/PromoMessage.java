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

/**
 * Full-screen promotion message that is read aloud through text-to-speech and must be acknowledged
 * with continueView.
 */
public class PromoMessage extends TXActivity
  implements TextToSpeech.OnInitListener
{
  EditText messageField;
  String message;
  private String serviceId;
  private boolean pendingTtsInit;
  public String defaultText = "";
  private TextToSpeech tts;
  public final int ttsCheckCode = 9990;

  // Asks the TTS engine to check its data; the result arrives in onActivityResult.
  static void checkTtsData(PromoMessage paramPromoMessage)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
    paramPromoMessage.startActivityForResult(localIntent, 9990);
  }

  /**
   * Clears the stored broadcast push. When a socket is open, it also confirms the message for this
   * id before closing.
   */
  public void continueView(View paramView)
  {
    PreferenceHelper.setString("com.taxiapp.driver.BROADCAST_PUSH", "", this);
    if (SocketClient.getInstance() != null)
    {
      SocketClient.getInstance().sendMessage("TRAMA;client-driver-promotion-message-confirmed;" + this.serviceId);
    }
    finish();
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // The result code is ignored; pendingTtsInit makes sure only the first matching result creates
    // the engine.
    if ((paramInt1 == 9990) && (this.pendingTtsInit))
    {
      this.pendingTtsInit = false;
      this.tts = new TextToSpeech(this, this);
    }
  }

  /**
   * Left empty so Back cannot dismiss the message; only continueView closes it.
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
    // The engine stays null if the data check never returned.
    if (this.tts != null)
    {
      this.tts.stop();
      this.tts.shutdown();
    }
    PreferenceHelper.setString("com.taxiapp.driver.BROADCAST_PUSH", "", this);
    super.onDestroy();
  }

  @Override
  public void onInit(int paramInt)
  {
    // 0 is TextToSpeech.SUCCESS. tts is set here because this listener is only passed to the
    // engine created in onActivityResult.
    if (paramInt == 0)
    {
      // Spanish (Colombia), in the two-letter codes setLanguage can resolve.
      Locale localLocale = new Locale("es", "CO");
      this.tts.setOnUtteranceCompletedListener(new PromoUtteranceListener(this));
      paramInt = this.tts.setLanguage(localLocale);
      // -1 and -2 are LANG_MISSING_DATA and LANG_NOT_SUPPORTED; in either case nothing is spoken.
      if ((paramInt != -1) && (paramInt != -2))
      {
        String str = this.message;
        if (!str.equals(""))
        {
          HashMap<String, String> localHashMap = new HashMap<String, String>();
          // Without an utterance id the completion listener is not called for this utterance.
          localHashMap.put("utteranceId", "utid");
          // 0 is QUEUE_FLUSH, which drops anything already queued.
          this.tts.speak(str, 0, localHashMap);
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
