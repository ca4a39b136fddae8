/*
 * Offers the driver a newly requested service: it shows the destination address, speaks it through
 * TextToSpeech after a voice-data check, and takes the driver's answer as a wait time of 8 or 5.
 * Accepting removes the offer from ServicesStorage and schedules a read timeout. In node mode it
 * then sends the confirmation over the socket; otherwise it connects the push client, whose
 * subscription callbacks bind the answer events and send it. Server answers arrive in
 * onServiceConfirmed, which starts the current service from the "extra" payload, or in
 * onServiceTaken and onServiceUnavailable, which fall back to ServiceSelected. State is shared
 * through PreferenceHelper keys such as SERVICE_ALERT.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmevo.heytaxi.listener.AcceptServiceListener;
import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.util.ActivityHolder;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class NewService extends TXActivity implements TextToSpeech.OnInitListener, AcceptServiceListener, PusherListener {

    public String serviceId;
    public String currentServiceId = "";

    /**
     * listening lets acceptService schedule the timeout and connect only once per screen;
     * cancelled makes onServiceConfirmed drop the answer; responded is set once an answer is
     * accepted for processing.
     */
    boolean responded = false, listening = false, cancelled = false;


    private TextToSpeech tts;
    private Button yellowButton;
    Button greenButton;

    /**
     * Latency marks only: each phase stores its start here, and the matching callback logs
     * responseMs minus that start.
     */
    private long requestStartMs, responseMs;
    private TextView addressView;
    TextView timerView;
    String userToken;
    Intent serviceIntent;

    Timer timeoutTimer;
    /**
     * Countdown length in milliseconds, set by startCountdown; for example "5" gives 5000.
     */
    int timeoutMs;
    private Thread countdownThread;

    double latitude = 0, longitude = 0;
    public int waitTime = 0;
    /**
     * Defaults to "0", but onCreate overwrites it with the intent extra, which is null when the
     * extra is absent.
     */
    public String requesterToken = "0";
    Timer scheduleTimer;

    /**
     * waitMinutes must be an integer string; anything else throws NumberFormatException. In node mode
     * the confirmation goes out at once. The screen always finishes at the end.
     */
    private void acceptService(String waitMinutes) {


        if (AppObject.nodeStarted) {
            this.waitTime = Integer.parseInt(waitMinutes);
            sendConfirmation();
        }


        // Speech is stopped here only when SERVICE_SPEAK is on; onDestroy shuts the engine down in
        // any case.
        if ( (tts != null) && PreferenceHelper.getBoolean("com.taxiapp.driver.SERVICE_SPEAK", this) ) {
             tts.stop();
            tts.shutdown();
        }
        stopCountdown();


        // Reread from the intent; a null id skips removal from ServicesStorage.
        currentServiceId = serviceIntent.getStringExtra("id_carrera");
        if(currentServiceId != null)
            ServicesStorage.removeService(currentServiceId,AppObject.getCurrentActivity());

        Log.i("NewService",
                "^*^*^* == I: OnServerBecomeOnline service_id " + currentServiceId
        );
        // Starts a new latency measurement and clears both response flags for this attempt.
        requestStartMs = SystemClock.uptimeMillis();
        responded = false;
        cancelled = false;

        // A second call on the same screen neither adds a timeout nor reconnects.
        if(!listening) {

            dismissProgress();
            listening = true;


            if (timeoutTimer == null)
                timeoutTimer = new Timer();

            // readTimeout is in seconds; for example, 30 becomes 30000 ms.
            timeoutTimer.schedule(new ServiceTimeoutTask(NewService.this),
                    ActivityHolder.readTimeout * 1000);


            // Outside node mode the push client is connected with this screen as listener, and the
            // confirmation is later sent from onSubscriptionSucceeded.
            if(!AppObject.nodeStarted)
                PusherClient.getInstance().connect(userToken, NewService.this);
        }

        // The screen finishes in both modes, whether the confirmation was sent or is still
        // awaited.
        finish();
    }




    @Override
    public void onDestroy() {
        if (tts != null) {

            tts.stop();
            tts.shutdown();
        }

         dismissProgressAsync();

        super.onDestroy();
        // Cancelling the read timeout keeps a pending ServiceTimeoutTask from running after the
        // screen is gone.
        cancelTimeout();
    }

    /**
     * Back does nothing, so the driver has to answer with one of the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    final void stopCountdown() {
        if(countdownThread != null)
            countdownThread.interrupt();
        PreferenceHelper.setString(
                "com.taxiapp.driver.SERVICE_ALERT",
                "FREE", NewService.this);
        countdownThread = null;
    }


   /**
    * Null or "" starts nothing, and other non-numeric text throws NumberFormatException. Example:
    * "5" sets timeoutMs to 5000 and starts a CountdownThread for 5.
    */
   public final void startCountdown(String countdownString) {
        if (countdownString == null || countdownString.equals(""))
            return ;

        int countdown = Integer.parseInt(countdownString);
        timeoutMs = countdown * 1000;
        countdownThread = new CountdownThread(this, countdown);
        countdownThread.start();
    }


    final void cancelTimeout() {
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Gives up on this offer: marks alert and driver status free, drops the channel subscription,
     * removes the offer, opens ServiceSelected, disables the speaker flag, cancels the timeout and
     * finishes.
     */
    final void abortToServiceSelected() {
        try {
            PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", NewService.this);

            cancelled = false;
            PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS",
                    "com.taxiapp.driver.status.FREE", NewService.this);

        }catch (Exception e){e.printStackTrace();}

        if (ServiceChannel.getInstance().getChannel() != null)
            ServiceChannel.getInstance().getChannel().unsubscribe();

        ServicesStorage.removeService(serviceId, NewService.this);
        // This local shadows the field, so the id passed to ServiceSelected comes from
        // preferences, not from the intent.
        final String currentServiceId = PreferenceHelper.getString(
                "com.taxiapp.driver.CURRENT_SERVICE_ID",
                this);

        Log.d("ConfirmService","mejor asignado a otro "+currentServiceId);

        Log.d("ConfirmService","Borrando de la lista "+currentServiceId);

        final Intent intent = new Intent(NewService.this, ServiceSelected.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id_carrera",currentServiceId);
        startActivity(intent);

        PreferenceHelper.setBoolean(
                "com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE",
                false, this);

        dismissProgressAsync();

        NewService.this.cancelTimeout();
        finish();

    }


    private void sendConfirmation() {

        dismissProgress();
        // The stored position is sent only when the "gpsEnable" file enables service location;
        // otherwise 0,0 goes out.
        if(PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance())){

            latitude = PreferenceHelper.getDouble("gps", "service_pos_lat", this);
            longitude = PreferenceHelper.getDouble("gps", "service_pos_lng", this);

        }else{

            latitude = 0d;
            longitude = 0d;

        }

        try {

            JSONObject object = new JSONObject();
            object.put("fecha_hora", DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
            object.put("longitud",longitude);
            object.put("latitud",latitude);
            object.put("auth_token", userToken);
            object.put("tiempo",waitTime);
            object.put("user_solicita_token",requesterToken);
            object.put("id_carrera",currentServiceId);


            // Nothing is sent unless a channel exists or node mode is on. In node mode with
            // waitTime above 0, "TRAMA;client-driver-confirm-new-service;" plus the JSON is sent
            // once right away. In either mode a ConfirmResendTask then runs at once and every 1000
            // ms with the same object.
            if ( ServiceChannel.getInstance().getChannel() != null || AppObject.nodeStarted ) {
                /*Send Confirmation*/
                if(waitTime > 0){
                    if(AppObject.nodeStarted)
                        SocketClient.getInstance().sendMessage("TRAMA;client-driver-confirm-new-service;" + object);
                }

                Log.d("NewService", "Enviando a NodeJS " + object);
                scheduleTimer = new Timer();
                scheduleTimer.scheduleAtFixedRate(new ConfirmResendTask(NewService.this, object),0,1000);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*Service Listeners*/




    @Override
    public final void onServiceTaken() {
        dismissProgressAsync();
        abortToServiceSelected();
        Log.d("ConfirmService","mejor aca se asigno a otro?");
    }


    @Override

    public final void onServiceUnavailable(String uToken) {
        // Only a notice aimed at this driver's token aborts; notices for other drivers are
        // ignored.
        if(uToken.equals(userToken)){
            dismissProgressAsync();
            abortToServiceSelected();
        }
    }




    @Override
    public final void onSubscriptionReady() {
        responseMs = SystemClock.uptimeMillis();
            Log.i("NewService",
                    "^*^*^* == F: OnServerBecomeOnline: "
                            + (responseMs - requestStartMs)
                            + " ms");
            Log.i("NewService",
                    "^*^*^* == I: onSubscriptionSucceeded");
            requestStartMs = SystemClock.uptimeMillis();
             Log.d(getClass().getName(), "onS serviceId " + serviceId);

        // Subscribes to the channel for currentServiceId and makes this screen its listener.
        ServiceChannel.getInstance().subscribe(currentServiceId, NewService.this);
        ServiceChannel.getInstance().getChannel().setListener(NewService.this);

    }

    @Override
    public final void onSubscriptionFailed() {

    }



    @Override
    public final void onSubscriptionSucceeded() {
        responseMs = SystemClock.uptimeMillis();
        Log.i("NewService",
                "^*^*^* == F: onSubscriptionSucceeded: "
                        + (responseMs - requestStartMs)
                        + " ms"
                        + " usertoken " +userToken);

        if( ServiceChannel.getInstance().getChannel() != null)    {

            // Event names end in the user token, for example "client-driver-service-confirm-" +
            // userToken, so only this driver's answers are bound.
            ServiceChannel.getInstance().getChannel().bindEvent("client-driver-service-confirm-" + userToken);
            ServiceChannel.getInstance().getChannel().bindEvent("client-service-unavailable-" + userToken);

        }

        Log.i("NewService", "^*^*^* == I: driverServiceConfirmService");
        requestStartMs = SystemClock.uptimeMillis();
        sendConfirmation();
    }

    /*NODE y Pusher*/
    @Override
    public final void onServiceConfirmed(String jsonData) {
        responseMs = SystemClock.uptimeMillis();
        Log.i("NewService",
                "^*^*^* == F: driverServiceConfirmService: "
                        + (responseMs - requestStartMs) + " ms");
        Log.d(getClass().getName(), "driverServiceConfirmService " + jsonData);

        dismissProgressAsync();

        try {
            // 1. Check that the service has not been cancelled
            JSONObject jsonObject;
            // Malformed JSON throws here and is caught below, ending the handler.
            jsonObject = new JSONObject(jsonData);

            // The answer is dropped when USER_STATUS is empty or the offer was cancelled;
            // otherwise responded is set.
            if(TextUtil.isEmpty( PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS",
                    NewService.this)) || cancelled){

                return;
            }else{
                responded = true;
            }





            // Expects {"informacion": {"codigo": ..., "extra": {...}}}. Only "ACCEPT_SERVICE_OK"
            // starts a service, other codes do nothing, and missing keys throw into the catch.
            JSONObject infoObject = jsonObject.getJSONObject("informacion");
            String response = infoObject.getString("codigo");
            if(!TextUtil.isEmpty( response )){

                // 2. Retrieval of the info & extra objects
                if (response.equals("ACCEPT_SERVICE_OK")){
                    JSONObject dataObject = infoObject.getJSONObject("extra");
                    String userName = dataObject.getString("nombre_pasajero");

                    String userPhoto = dataObject.getString("codigo");
                    String userLat = dataObject.getString("latitud");
                    String userLng = dataObject.getString("longitud");

                    String userPhone = dataObject.getString("celular");
                    Boolean showPhoneEnable = dataObject.getBoolean("ver_celular");
                    String userAddr = dataObject.getString("direccion");
                    // An empty address from the server falls back to the destination shown on this
                    // screen.
                    if(TextUtil.isEmpty(userAddr)) {
                        userAddr = serviceIntent.getStringExtra("direccion_destino");
                    }

                    String userIns = serviceIntent.getStringExtra("instrucciones");



                    dismissProgressAsync();

                    finish();
                    Log.d(getClass().getName(), "onS timerService " + this.waitTime);


                    PreferenceHelper.getString(
                            "com.taxiapp.driver.SERVICE_TIME_REMAIN",
                            NewService.this);


                    // The two starters take the wait time at different positions: last for the
                    // timer variant, which gets null eighth, and eighth for the plain one.
                    if(AppObject.nodeStarted){
                        startCurrentServiceWithTimer(
                                currentServiceId,
                                userName,
                                userAddr,
                                userIns,
                                userPhoto,
                                showPhoneEnable,
                                userPhone,
                                null,
                                userLat,
                                userLng,
                                String.valueOf(waitTime)
                        );
                    }else{
                        startCurrentService(
                                currentServiceId,
                                userName,
                                userAddr,
                                userIns,
                                userPhoto,
                                showPhoneEnable,
                                userPhone,
                                String.valueOf(waitTime),
                                userLat,
                                userLng
                        );
                    }
                }

            }



        } catch (JSONException exception) {
            exception.printStackTrace();
            return;
        }

    }

    @Override
    public final void onSubscriptionError() {}

    @Override
    public final void onConnected() {}

    @Override
    public final void onDisconnected() {}

    @Override
    public final void onConnectionError() {}

    /**
     * Request code shared by the voice-data check started in onCreate and its handling in
     * onActivityResult.
     */
    public final int REQUEST_CODE_IDIOMAS = 9999;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_IDIOMAS) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

                // Voice data is available: restart the speech engine once
                if (PreferenceHelper.getBoolean("com.taxiapp.driver.SERVICE_SPEAK", this)) {
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }

                    // Clearing SERVICE_SPEAK makes later voice-data results skip this restart. The
                    // new engine reports back through onInit, and the return skips the countdown
                    // below.
                    PreferenceHelper.setBoolean(
                            "com.taxiapp.driver.SERVICE_SPEAK",
                            false,
                            this);

                    tts = new TextToSpeech(NewService.this, this);
                    return;
                }
            } else {
                showTtsReminder();
            }

            // Reached after a failed check (following the reminder) or when speaking is off;
            // starts a 5-second countdown.
            startCountdown("5");


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupFullscreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_service);
        hideActionBar();

        yellowButton = (Button) findViewById(R.id.btn_new_service_yellow);
        greenButton = (Button) findViewById(R.id.btn_new_service_green);

        yellowButton.setOnClickListener(new YellowButtonListener(NewService.this));
        greenButton.setOnClickListener(new GreenButtonListener(NewService.this));

        this.addressView = (TextView) findViewById(R.id.service_address);
        this.timerView = (TextView) findViewById(R.id.service_timer);
        serviceIntent = getIntent();

        addressView.setText(serviceIntent.getStringExtra("direccion_destino"));
        if(NodeService.getInstance() != null)
            NodeService.getInstance().showNotification(serviceIntent.getStringExtra("direccion_destino"));

        requesterToken = serviceIntent.getStringExtra("user_solicita_token");
        // The requester token is also persisted to its own file, but only in node mode.
        if(AppObject.nodeStarted){
            PreferenceHelper.setStringInFile("user_solicita_token",
                    "user_solicita_token",
                    requesterToken, this);
        }

        currentServiceId = serviceIntent.getStringExtra("id_carrera");

        // Marks the speaker available for this offer; abortToServiceSelected sets it back to
        // false.
        PreferenceHelper.setBoolean(
                "com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE",
                true, this);

        // Shows the stored remaining time with a seconds suffix; for example "12" becomes "12s".
        if (PreferenceHelper.getString(
                "com.taxiapp.driver.SERVICE_TIME_REMAIN",
                NewService.this) != null) {
            timerView.setText(PreferenceHelper.getString(
                    "com.taxiapp.driver.SERVICE_TIME_REMAIN",
                    NewService.this) + "s");
        }

        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, REQUEST_CODE_IDIOMAS);

        showProgress(getResources().getString(R.string.confirm_spiner_txt),
                getResources().getString(R.string.spiner_txt));

        userToken = PreferenceHelper.getString(
                "com.taxiapp.driver.USER_TOKEN", this);

        // Reset so the first acceptService call schedules the timeout and, outside node mode,
        // connects.
        listening = false;
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Spanish (Colombia), in the two-letter codes setLanguage can resolve.
            Locale localSpanish = new Locale("es", "CO");
            tts.setOnUtteranceProgressListener(new SpeechProgressListener(NewService.this));
            int result = tts.setLanguage(localSpanish);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("NewService", "This Language is not supported");
            } else {

                // Nothing is spoken when the address is empty.
                if (!addressView.getText().toString().equals("")) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utid");
                    // For speech, "#" becomes the voice_number string, and "-" and "_" become
                    // spaces; for example "Calle 10 # 5-20" is read as "Calle 10", the number
                    // word, then "5 20".
                    String text = addressView.getText().toString().
                            replace("#", getResources().getString(R.string.voice_number)).
                            replace("-", " ").replace("_", " ");

                    // QUEUE_FLUSH drops anything already queued, and the "utid" utterance id lets
                    // SpeechProgressListener follow this utterance.
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, hash);

                }
            }
        } else {
            Log.d("NewService", "Initilization Failed!");
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        wakeLock.acquire();
        // SERVICE_ALERT reads "BUSSY" while this screen is in front; stopCountdown and
        // abortToServiceSelected set it back to "FREE".
        PreferenceHelper.setString(
                "com.taxiapp.driver.SERVICE_ALERT",
                "BUSSY", this);

    }

    @Override
    protected void onPause(){
        super.onPause();
        // On pause the node service notification returns to its waiting text, and the wake lock
        // taken in onResume is released.
        if(NodeService.getInstance() != null)
            NodeService.getInstance().showNotification("Esperando servicios");
        wakeLock.release();
    }



    public void sendOne(View view) {
        // This assignment covers non-node mode; in node mode acceptService parses the same
        // value again.
        waitTime = Integer.parseInt("8");
        acceptService("8");
    }

    public void sendTwo(View view) {
        // Same as sendOne, with a wait time of 5.
        waitTime = Integer.parseInt("5");
        acceptService("5");
    }
    /**
     * The countdown is reset to 0 first. Selection 1 sends 8, and any other value sends 5.
     */
    public final void confirmService(int selection) {
        AppObject.getInstance().setCountdownSeconds(0);
        AppObject.getInstance().setCountdownMinutes(0);

        if(selection == 1) {
            sendOne(null);
        } else {
            sendTwo(null);
        }

    }






}
