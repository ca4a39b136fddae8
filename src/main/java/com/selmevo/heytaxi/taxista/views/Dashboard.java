/*
 * Runs the driver's main screen: it lists available services, lets the driver switch between free
 * and busy, and reacts to push-connection and new-service events. onCreate registers listeners on
 * the application object and builds the list adapter. It also starts a text-to-speech engine and
 * two daemon timers, one every 60 seconds for the connection check and one every 5 seconds for the
 * refresh, and opens DocumentRequired when the stored account state is false. onResume rebuilds
 * the screen from the stored USER_STATUS, and the busy and free buttons send a state request
 * through background tasks that receive this activity. Much of the shared state lives in
 * PreferenceHelper keys, and a static reference lets other code reach the last created instance.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.service.ServiceEventListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.tasks.DriverState;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the text-to-speech init result in onInit, connection and subscription changes in the
 * push callbacks, and new services in onServiceEvent.
 */
public class Dashboard extends TXActivity implements TextToSpeech.OnInitListener, PusherListener, ServiceEventListener {

	/**
	 * Looked up again by each show*State method before its UI updater runs, so they are null until
	 * one of those methods has been called.
	 */
	Button busyButton, freeButton;
	int retryCount = 0;
	GoogleMap map;
	com.google.android.gms.maps.model.Marker mapOverlay;
    /**
     * pusherConnected follows onConnected, onDisconnected and onConnectionError; serverOnline
     * follows the subscription callbacks; active is true between onResume and onPause.
     */
    public boolean pusherConnected, resumed, serverOnline, reconnectStarted, active;
    /**
     * Only cancelled and cleared here, through stopPolling on pause and destroy.
     */
    Timer pollingTimer;
    ListView servicesList;
    String statusError;
    ServicesAvailableAdapter servicesAdapter;
    /**
     * Raw list; this same object is handed to servicesAdapter in onCreate.
     */
    List availableServices;
    String userToken;
    /**
     * Tap guards: each is cleared when its request is sent, so further taps send nothing until
     * onResume sets both back to true.
     */
    boolean busyAllowed = true;
    boolean freeAllowed = true;
    /**
     * speechEnabled gates both creating the engine in onCreate and speaking in onInit;
     * pendingSpeech is spoken once the engine reports ready, if it is not empty.
     */
    public Boolean speechEnabled = true;
    public String pendingSpeech = null;
    private TextToSpeech engine;
    private Timer heartbeatTimer;
    private Timer refreshTimer;
    /**
     * Set at the start of onCreate and returned by getInstance; null until some Dashboard has been
     * created.
     */
    static Dashboard sharedActivity;
    Button gpsStatusButton;
    private Button intStatusButton;
    private Menu optionsMenu;
    /**
     * True while the services list is white, false while it is black; lightOff flips it.
     */
    boolean lightOn = true;
	
	@SuppressWarnings("deprecation")
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // base class sets up.
        sharedActivity = this;
        setupFullscreenMode();
        
        super.onCreate(savedInstanceState);
        resumed = false;
        setContentView(R.layout.dashboard);

        // Only while AppObject.nodeStarted is false are the promotion and new-service listeners
        // replaced with ones bound to this activity.
        if(!AppObject.nodeStarted) AppObject.getInstance().setPromotionListener(new DashboardEventListener(Dashboard.this));
        if(!AppObject.nodeStarted) AppObject.getInstance().setServiceListener(new NewServiceListener(Dashboard.this));
        // Resets speech availability to false and the alert state to "FREE". The
        // utterance-completed callback in onInit sets the first back to true, and onServiceEvent
        // plays an alert only while the second is not "BUSSY".
        PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, Dashboard.this);
        PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", Dashboard.this);
        
        intStatusButton = (Button) findViewById(R.id.int_status);
        
        availableServices = new ArrayList();
        servicesList = (ListView) findViewById(R.id.availableServices);
        servicesAdapter = new ServicesAvailableAdapter(Dashboard.this, availableServices);
        servicesList.setAdapter(servicesAdapter);
        // optionsMenu is assigned only in onCreateOptionsMenu; while it is null this block is
        // skipped and lightOn keeps its initial true.
        if(optionsMenu!=null){
            String currentDate = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            // Takes the text after the space and then the part before the first colon, so a time
            // of 21:05:00 yields "21" and iHour 21.
            String hour = currentDate.split(" ")[1].split(":")[0];
            int iHour = Integer.parseInt(hour);
            if(iHour>18 && iHour<06){
                servicesList.setBackgroundColor(Color.BLACK);
                optionsMenu.findItem(R.id.menu_light).setIcon(R.drawable.lightoff);
                lightOn = false;
            }else{
                servicesList.setBackgroundColor(Color.WHITE);
                optionsMenu.findItem(R.id.menu_light).setIcon(R.drawable.llighton);
                lightOn = true;
            }
        }
        
        gpsStatusButton = (Button) findViewById(R.id.gps_status);

        /* Show progress bar */
        super.showProgress(this.getResources().getString(R.string.loading_service_done_spiner_txt), this.getResources().getString(R.string.spiner_txt));

        // When the stored account state is false, the driver is sent to DocumentRequired. finish()
        // does not return from onCreate, so the engine and timer setup below still runs.
        boolean accountState = PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", Dashboard.this);

        if(!accountState) {

            Intent document = new Intent(Dashboard.this, DocumentRequired.class);
            startActivity(document);
            finish();
        }

        /* Start text to speach engine */
        try{
            if(speechEnabled){
                // Any earlier engine is stopped and shut down before a new one is made; the new
                // engine reports readiness through onInit.
                if(engine!=null){ engine.stop(); engine.shutdown();}
                engine = new TextToSpeech(getApplicationContext(), this);
            }
        }catch(Exception ex){}

        /* Custom action Bar */
        AppObject.setCurrentActivity(Dashboard.this);
        // Failures while styling the action bar are swallowed so they cannot stop the timers below
        // from starting.
        try{
            ActivityHelper.getActionBar().setIcon(getResources().getDrawable(R.drawable.ic_action_bar));
            ActivityHelper.getActionBar().enableHomeButton();
            ActivityHelper.getActionBar().disableHomeButton();
            ActivityHelper.getActionBar().setBackground(getResources().getDrawable(R.drawable.bg_actionbar));
        }catch(Exception ex){};

        if(heartbeatTimer!=null){ heartbeatTimer.cancel(); heartbeatTimer.purge(); }
        // Daemon timer: its thread does not keep the process alive. A delay of 0 runs the first
        // PusherCheckTask at once, then every 60000 ms (one minute).
        heartbeatTimer = new Timer(true);
        heartbeatTimer.scheduleAtFixedRate(new PusherCheckTask(Dashboard.this), 0, 60000);
        refreshTimer = new Timer(true);
        // DashboardRefreshTask also starts at once and repeats every 5000 ms. Both tasks run on
        // timer threads, not on the UI thread.
        refreshTimer.scheduleAtFixedRate(new DashboardRefreshTask(Dashboard.this), 0, 5000);
    }
	
	
	/*
	 * 		RUNNABLES
	 */
	
	/* Shows the "assigned" state */
	public final void showAssignedState(){
		/* Buttons to change state */
		busyButton = (Button) findViewById(R.id.btn_busy);
		freeButton = (Button) findViewById(R.id.btn_free);
		// Status is stored before the UI update, so the next onResume picks the assigned branch
		// and calls recoverService.
		PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.ASIGNED", Dashboard.this);
		// runOnUiThread runs the updater at once when called on the UI thread and posts it
		// otherwise, so this method can be called from background threads.
		Dashboard.this.runOnUiThread(new DashboardAssignedStateUpdater(Dashboard.this));
    }
    
	
    
    /*
     * 		PUBLIC FLOW 
     */
    
    @SuppressWarnings("deprecation")
	@Override
    public void onInit(int state) {
      
      if (state == TextToSpeech.SUCCESS) {
    	  // Spanish (Colombia), in the two-letter codes setLanguage can resolve.
    	  Locale colombia = new Locale("es", "CO");
    	  // Picks the device's default engine by its package name; this API is deprecated, hence
    	  // the SuppressWarnings.
    	  engine.setEngineByPackageName(engine.getDefaultEngine());
    	  
    	  // Android calls this listener only for utterances that carry an utterance id, which is
    	  // why the params map below sets KEY_PARAM_UTTERANCE_ID.
    	  engine.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener(){
			@Override
			public void onUtteranceCompleted(String utteranceId) {
				PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", true, Dashboard.this);
			}});
    	  
          int result = engine.setLanguage(colombia);
          // Missing language data or an unsupported language shows the TTS reminder instead of
          // speaking.
          if (result == TextToSpeech.LANG_MISSING_DATA
        		  || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            showTtsReminder();
          } else {
              
              HashMap<String, String> myHashAlarm = new HashMap();
              myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utid");

              if (speechEnabled && engine != null && !TextUtil.isEmpty(pendingSpeech)) {
                  // QUEUE_FLUSH drops anything still queued, so only pendingSpeech is heard.
                  engine.speak(pendingSpeech, TextToSpeech.QUEUE_FLUSH, myHashAlarm); 
              }
          }
        }
      
    }
    
    
    /*
     * 		CALLBACK METHODS 
     */
    
    @Override
    public void onPause(){
        super.onPause();
        active = false;
        // The polling timer is stopped whenever the screen leaves the foreground; the heartbeat
        // and refresh timers keep running until onDestroy.
        stopPolling();
        Log.d("Dashboard", "onPause()");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Updates the service's notification text only when a NodeService instance exists.
        if(NodeService.getInstance()!=null) NodeService.getInstance().showNotification("Esperando servicios");
        
        userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", Dashboard.this);
        
        // Re-enables both state buttons on every return to the screen.
        busyAllowed = true; freeAllowed = true;
        
        String userStatus = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", Dashboard.this);
        // BUSY restores the busy view and ASIGNED restores the assigned view and recovers the
        // service; an empty, FREE or any other status falls through to the free view.
        if(!TextUtil.isEmpty(userStatus) && userStatus.equals("com.taxiapp.driver.status.BUSY")) showBusyState();
        else if(!TextUtil.isEmpty(userStatus) && userStatus.equals("com.taxiapp.driver.status.ASIGNED")){
            showAssignedState();
            recoverService(new ServiceCallback(Dashboard.this));
    	}
        else showFreeState();

        authorizeUser(userToken , Dashboard.this);
        
        
        // active was set to true at the top of onResume, so the version check runs unless
        // something in between clears it.
        if(active) checkAppVersion(Dashboard.this, true, null);
        
        resumed = true;
    }
    
    
    @Override
    public void onBackPressed(){
        // Sends the whole task to the background instead of finishing, so the timers and listeners
        // stay alive.
        moveTaskToBack(true);
        sendAnalyticsEvent("onBackPressed", "BackButton:Close");
    }
    
    /*Finish all services and timers*/
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	active = false;
    	// Teardown order: speech engine, location service, polling, then both timers. Any
    	// exception is printed, and the session and notification cleanup below still run.
    	try{
    	    // Stop the Dashboard activity running stuff
            if(engine!=null){engine.stop(); engine.shutdown(); }       
            stopLocationService();
            stopPolling();

            // cancel stops future runs, purge drops the cancelled tasks from the queue, and
            // nulling lets a later check see there is no timer.
            if(heartbeatTimer!=null){ heartbeatTimer.cancel(); heartbeatTimer.purge(); heartbeatTimer = null;}
            if(refreshTimer!=null){ refreshTimer.cancel(); refreshTimer.purge(); refreshTimer = null; }
        }catch(Exception ex){ ex.printStackTrace(); };
        
        try {
        	clearSession();
        } catch(NullPointerException ex){}
        // Uses the application object's context and cancels every notification this app has
        // posted.
        NotificationManager manager = (NotificationManager)(AppObject.getInstance()).getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        AppObject.getInstance().stopServices();
    }



    /**
     * Sends state "3". USER_STATUS becomes BUSY only once the server accepts it.
     */
    public void onBusy(View view){
        if (busyAllowed) {
            busyAllowed = false;
            DriverState status = new DriverState();
            // Timestamp text such as 14:30:05 on the current day, in the same pattern
            // onServiceEvent uses.
            status.dateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            status.stateId = "3";
            status.token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", Dashboard.this);
            status.deviceModel = Build.MODEL;
            status.sdkVersion = Build.VERSION.SDK_INT + "";
            status.osVersion = System.getProperty("os.version");
            try {
                // Builds text like "v2.1(15)" from versionName 2.1 and versionCode 15; if the
                // lookup fails, appVersion keeps the DriverState default.
                status.appVersion = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.d("Login", "appversion : " + status.appVersion);
            RequestConfig config = new RequestConfig();
            config.path = "API_DRIVER_STATE";
            // The busy request is handled by DashboardStatusTask, while onFree uses
            // StatusResponseTask; both post to the same API_DRIVER_STATE path.
            new DashboardStatusTask(Dashboard.this, config).execute(status);
        }
    }
    
    /**
     * Sends state "1". USER_STATUS becomes FREE only once the server accepts it.
     */
    public void onFree(View view){
        if(freeAllowed){
            freeAllowed = false;
            DriverState status = new DriverState();
            status.dateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            status.stateId = "1"; 
            status.token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN" , Dashboard.this);
            status.deviceModel = Build.MODEL;
            status.sdkVersion = Build.VERSION.SDK_INT + "";
            status.osVersion = System.getProperty("os.version");
            try{
                status.appVersion = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")";
            }catch(Exception ex){
                ex.printStackTrace();
            }

            Log.d("Login", "appversion : " + status.appVersion);

            RequestConfig config = new RequestConfig();
            config.path = "API_DRIVER_STATE";
            new StatusResponseTask(Dashboard.this, config).execute(status);
        }
    }
    
    
    public void zoomIn(View view){
    	autoDismiss = false;
    	// Zooming happens only when a map is set; otherwise only autoDismiss changes.
    	if(map!=null){
    		CameraUpdate update = CameraUpdateFactory.zoomIn();
	    	map.animateCamera(update);
    	}
    }
    
    public void zoomOut(View view){
    	autoDismiss = false;
    	if(map!=null){
    		CameraUpdate update = CameraUpdateFactory.zoomOut();
	    	map.animateCamera(update);
    	}
    }
    
    
	@Override
	public final void onSubscriptionFailed() {
        serverOnline = false;
        Log.d("Dashboard", "pusherClientConnected OnServerBecomeOffline");
	}


	@Override
	public final void onConnectionError() {
        pusherConnected=false;
	}


	@Override
	public final void onSubscriptionReady() {
        serverOnline = true;
        Log.d("Dashboard", "pusherClientConnected OnServerBecomeOnline");
	}
	
	@Override
	public final void onServiceEvent(String nodeData) {
        Log.d(this.getClass().getName(), "New Service "+nodeData);
		

		try {
			// Read before anything else, so the alert check below uses the alert state from when
			// this event arrived.
			String serviceAlertAlreadySet = PreferenceHelper.getString("com.taxiapp.driver.SERVICE_ALERT", Dashboard.this);
			// A payload that is not JSON throws here and goes to the outer catch before
			// NEW_SERVICE_ADDED is set.
			JSONObject service = new JSONObject(nodeData);

			PreferenceHelper.setBoolean("com.taxiapp.driver.NEW_SERVICE_ADDED", true, Dashboard.this);
			
			/* Check user status */
			String userStatus = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", Dashboard.this);
			// New services are handled only when the stored status is empty or FREE; a busy or
			// assigned driver only gets a log line.
			if(TextUtil.isEmpty(userStatus) || userStatus.equals("com.taxiapp.driver.status.FREE")){
                // This inner try swallows every exception, so a failure while saving the service
                // does not stop the alert below.
                try{
                    JSONObject jse = new JSONObject(nodeData);
                    JSONObject message = jse.getJSONObject("message");
                    JSONObject carrera = message.getJSONObject("carrera");

                    if(carrera != null){
                        Date availableTime = DateUtil.parseDate(carrera.getString("fecha_hora"), "yyyy-MM-dd HH:mm:ss");
                        Date today = new Date();
                        // Relative text between the service time and now in whole minutes: a
                        // service time ten minutes ago gives text such as "10 minutes ago", worded
                        // for the device locale.
                        String friendlyTime = "" + DateUtils.getRelativeTimeSpanString(availableTime.getTime(), today.getTime(), DateUtils.MINUTE_IN_MILLIS);
                        ServiceRecord serviceRecord = new ServiceRecord();
                        serviceRecord.title = carrera.getString("id_carrera");
                        serviceRecord.subtitle = carrera.getString("direccion_destino");
                        serviceRecord.status = carrera.optString("instrucciones");
                        serviceRecord.location = friendlyTime;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Formatting and parsing again drops the milliseconds, so a time of
                        // 10:15:30.742 is stored as 10:15:30.000.
                        serviceRecord.date = df.parse(df.format(new Date()));

                        JSONArray jarray = null;
                        JSONObject record = new JSONObject();
                        try{
                            String serviceList = PreferenceHelper.getStringFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", Dashboard.this);

                            if(serviceList!=null) jarray = new JSONArray(serviceList);
                            else jarray = new JSONArray();
                            // The second put of "availableTime" below replaces this Date with its
                            // formatted string, so the saved record holds text.
                            record.put("availableTime", serviceRecord.date);
                            record.put("instrucciones", serviceRecord.status);
                            record.put("direccion_destino", serviceRecord.subtitle);
                            record.put("id_carrera", serviceRecord.title);
                            record.put("availableTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serviceRecord.date));
                            // fecha_hora is stored as the friendly relative text, not the raw
                            // server time.
                            record.put("fecha_hora", serviceRecord.location);
                            jarray.put(record);
                        }catch(JSONException ex){ ex.printStackTrace(); }

                        // The stored array is replaced as a whole: the old entry is removed and
                        // the array with the new record appended is written back.
                        PreferenceHelper.removeFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", Dashboard.this);   
                        PreferenceHelper.setStringInFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", jarray.toString(), Dashboard.this);

                    }
                }catch(Exception ex){}//Ignore parsing issues
				
				/* Alert only when an alert state is stored and it is not already active */
				if(serviceAlertAlreadySet!=null && !serviceAlertAlreadySet.equals("BUSSY")){
					// The alert state is set to "BUSSY" before playing, so later events skip the
					// alert until the state changes again; onCreate sets it back to "FREE".
					PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "BUSSY", Dashboard.this);
                    com.google.analytics.tracking.android.Log.i("========== NEW SERVICE HABLAR");
					// getJSONObject throws when "message" or "carrera" is missing; that
					// JSONException is logged by the catch below.
					NotificationHelper.playAlert(service.getJSONObject("message").getJSONObject("carrera"), Dashboard.this);
				}
			}else{
                com.google.analytics.tracking.android.Log.i("========== NEW SERVICE No está libre");
            }
		} catch (JSONException e) {
            com.google.analytics.tracking.android.Log.i("========== NEW SERVICE ERROR: "+e.getMessage());
		}

	}


	@Override
	public final void onConnected() {
        Log.d("Dashboard", "pusherClientConnected pusherClientConnected");
        pusherConnected=true;
	}


	@Override
	public final void onDisconnected() {
        pusherConnected=false;
	}
	  
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	}
	
	
	public final void shutdownAndExit(){
        // Cancels the heartbeat and sets both connection flags to true before tearing the session
        // down.
        if(heartbeatTimer!=null){ heartbeatTimer.cancel(); heartbeatTimer.purge();  serverOnline = true; pusherConnected=true;}
        // Clears the session, unsubscribes the service channel, tears down the push client and
        // then finishes. Any exception ends the sequence silently, and any step after the failing
        // one, finish included, is skipped.
        try{
    		clearSession();
            ServiceChannel.getInstance().unsubscribe();
            PusherClient.getInstance().destroy();
            PusherClient.getInstance().disconnect();
            PusherClient.getInstance().clearListener();
            finish();
        }catch(NullPointerException ex){
        } catch(Exception ex){}
	}
	
	
	public static Dashboard getInstance(){
		return sharedActivity;
	}

    private void stopPolling(){
        // Safe to call repeatedly: the timer is nulled after cancelling, so later calls do
        // nothing.
        if(pollingTimer!=null){ pollingTimer.cancel();  pollingTimer.purge(); pollingTimer = null; }
    }

    final void loadServices() {
        new StaleRequestCleanupTask(Dashboard.this).execute();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Kept so that lightOff and the night-mode block in onCreate can reach the menu items.
    	optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }
    
    /**
    *
    *	MENU LISTENERS, GO TO SERVICES, PROMO CODES, PROFILE, LOGIN, ABOUT AND TERMS
    *
    */

    public void goPromoCodesLog(MenuItem menuItem){
    	startActivity(new Intent(Dashboard.this, CouponsLog.class));
    }

    public void goServicesLog(MenuItem menuItem){
    	startActivity(new Intent(Dashboard.this, ServicesLog.class));
    }
    
    public void goToProfile(MenuItem menuItem){
        startActivity(new Intent(Dashboard.this, ShowProfile.class));
    }
    
    public void goToLogin(MenuItem menuItem){
    	// Clears every key in the CONFIG_PREFERENCES file. commit writes synchronously before
    	// Login opens, and this activity is not finished.
    	SharedPreferences settings = getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES" , 0);
        SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
    	startActivity(new Intent(Dashboard.this, Login.class));
    }
    
    public void goAboutApp(MenuItem menuItem){
    	startActivity(new Intent(Dashboard.this, AboutApp.class));
    }

    public void goTerms(MenuItem menuItem){
        startActivity(new Intent(Dashboard.this, TermsAndConditionsActivity.class));
    }
    
    public void lightOff(MenuItem menuItem){
        // Does nothing until the options menu exists; after that, each call swaps the list between
        // black and white and swaps the icon to match.
        if (optionsMenu != null){
            if(lightOn){
                servicesList.setBackgroundColor(Color.BLACK);
                menuItem.setIcon(R.drawable.lightoff);
                lightOn = false;
            } else {
                servicesList.setBackgroundColor(Color.WHITE);
                menuItem.setIcon(R.drawable.llighton);
                lightOn = true;
            }
        }
    }

    public final void refreshServices() {
        // Posts AdapterRefreshRunnable to the UI thread, so the refresh timer can call this from
        // its own thread.
        Dashboard.this.runOnUiThread(new AdapterRefreshRunnable(Dashboard.this));
    }
    
        final void showFreeState() {
            busyButton = (Button) findViewById(R.id.btn_busy);
            freeButton = (Button) findViewById(R.id.btn_free);
            Dashboard.this.runOnUiThread(new FreeStateUpdater(Dashboard.this));
        }
    
        final void showBusyState() {
            busyButton = (Button) findViewById(R.id.btn_busy);
            freeButton = (Button) findViewById(R.id.btn_free);
    
            Dashboard.this.runOnUiThread(new BusyStateUpdater(Dashboard.this));
        }
    
}
