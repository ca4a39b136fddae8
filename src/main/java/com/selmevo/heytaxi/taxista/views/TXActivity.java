/*
 * Base activity shared by the driver screens. onCreate requests GPS updates every two seconds,
 * keeps the screen on, starts analytics tracking and creates the service connection; onDestroy
 * removes the location listener and gives back the wake and keyguard locks. Location fixes pass
 * through handleLocationChanged, which keeps the best fix and copies it into lastLocation and the
 * "gps" preference file. Version checks compare the installed version string with the one stored
 * under CURRENT_VERSION, and fetch the API config through ConfigFetchTask when needed. Dialogs,
 * toasts and restarts are posted to the UI thread through small Runnable and listener classes that
 * receive this activity.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.util.Config;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.UpdateLocationService;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;
import com.selmevo.heytaxi.taxista.implementation.MainActivityCustom;
import com.selmevo.heytaxi.taxista.tasks.RequestParams;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import java.util.List;

/**
 * Base activity with location, analytics,
 * version check and screen-lock helpers
 */
public class TXActivity extends MainActivityCustom {

    private static final String APP_TAG = "TXActivity";
    /* Google Analytics tracker */
    protected com.google.analytics.tracking.android.EasyTracker tracker;
    Service service;
    boolean networkProviderOn = false;
    boolean gpsProviderOn = false;

    /**
     * Set by fetchApiConfig. A result of 0 is ConnectionResult.SUCCESS.
     */
    private boolean playServicesAvailable;
    private int playServicesResult;
    /* Location services */
    public LocationManager locationManager;
    public LocationListener locationListener;
    /**
     * Starts as the fix picked by findLastKnownLocation in onCreate. After that, every
     * handleLocationChanged call sets it to bestLocation.
     */
    public Location lastLocation;
    /* Version check */
    AlertDialog versionDialog;
    /* Progress dialog */
    protected ProgressDialog progressDialog;
    /* Lock screen features */
    PowerManager powerManager;
    /**
     * Created and acquired by the lock-screen and fullscreen setup methods. onDestroy releases it
     * only while it is held.
     */
    PowerManager.WakeLock wakeLock;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;

    /** Best location received so far */
	private Location bestLocation = null;

    /**
     * Decides whether the new fix replaces bestLocation, then saves the winner. The first fix
     * always wins. A fix more than two seconds newer wins. A fix more than two seconds older
     * loses. Within that window a fix wins if it is more accurate, or newer and not less accurate,
     * or newer, at most 200 less accurate and from the same provider. It is synchronized because
     * it reads and writes bestLocation.
     */
    synchronized void handleLocationChanged(Location location) {

        boolean update = false;
        if (bestLocation == null) {
            update = true;
        } else {
            // Location times are in milliseconds, so 2000 marks two seconds on either side of the
            // current best fix.
            boolean significantlyNewer = location.getTime() - bestLocation.getTime() > 2000L;
            boolean significantlyOlder = location.getTime() - bestLocation.getTime() < -2000L;

            boolean newer;
            if (location.getTime() - bestLocation.getTime() > 0L) {
                newer = true;
            } else {
                newer = false;
            }

            if (significantlyNewer) {
                update = true;
            } else if (significantlyOlder) {
                // don't bother
            } else {
                // The float difference is cut to an int. A difference of 0.6 m becomes 0, so the
                // fix counts as neither more nor less accurate.
                int accuracyDelta = (int) (location.getAccuracy() - bestLocation.getAccuracy());
                boolean lessAccurate = accuracyDelta > 0;
                boolean moreAccurate = accuracyDelta < 0;
                boolean significantlyLessAccurate = accuracyDelta > 200;

                boolean sameProvider = stringsEqual(location.getProvider(),
                        bestLocation.getProvider());

                // Example: the best fix is a gps fix at time 10000 with accuracy 50. A gps fix at
                // 11000 with accuracy 150 is newer but not significantly newer, and it is 100 less
                // accurate, which is not above 200. The same provider lets the last branch accept
                // it. From a different provider it would be rejected.
                if (moreAccurate) {
                    update = true;
                } else if (newer && !lessAccurate) {
                    update = true;
                } else if (newer && !significantlyLessAccurate && sameProvider) {
                    update = true;
                }
            }
        }
        if(update)
        {
        	bestLocation = location;
        }
        // These lines run even when the new fix lost, so every call rewrites lastLocation and the
        // stored coordinates from bestLocation.
        lastLocation = bestLocation;
        saveLocation(bestLocation);
    }
 
    /** Default constructor */
    public TXActivity() {
    }

    /**
     * Fetches the API configuration asynchronously
     * and checks Google Play services
     */
    protected final void fetchApiConfig(Activity activity, MessageListener messageListener) {
        final String userToken;

        RequestConfig c = new RequestConfig();
        c.path = "API_CONFIG_PARAMS";
        c.method = "GET";
        Log.d("TxActivity", "Method type " + c.method);

        RequestParams p = new RequestParams();
        // The token is read through the activity argument. The Play services check and its toast
        // below use this activity instead.
        userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", activity);
        p.userToken = userToken;

        // The Play services result only decides the toast and the log lines. The config request at
        // the end is sent either way.
        playServicesResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (playServicesResult == 0) {
            playServicesAvailable = true;
        } else {
            playServicesAvailable = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(playServicesResult))
                ToastHelper.showErrorToast(this, getString(R.string.google_play_services_login), Gravity.CENTER);
            else
                Log.i("TxActivity", "This device is not supported.");
        }

        if (playServicesAvailable)
            Log.d(APP_TAG, "GooglePlayOK");

        // Runs asynchronously. Both activities and the listener go to ConfigFetchTask, which
        // handles the result.
        new ConfigFetchTask(this, c, messageListener, activity).execute(p);
    }

    /**
     * Displays a message in the UI
     * @param activity
     * @param message
     */
    public final void showMessage(final Activity activity, final String message) {
        // Safe to call from any thread, because the message is shown from the UI thread of the
        // given activity.
        activity.runOnUiThread(new MessageDisplayRunnable(this, activity, message));
    }

    /**
     * Checks for an active or connecting network
     */
    public final boolean isNetworkAvailable() {
        // Returns false when there is no active network. A network that is still connecting counts
        // as available.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }


    /**
     * Builds the installed version string and compares it with the stored CURRENT_VERSION. On a
     * mismatch the activity is restarted through ActivityRestartRunnable, and the callback is not
     * called. On a match the callback gets null and an open update dialog is dismissed. With
     * nothing stored, a config fetch is started instead.
     */
    public final void checkAppVersion(Activity activity, boolean fetchConfig, HttpResponseCallback httpResponseCallback) {
        String currentVersionName = "1.0";
        int verCode = 1;
        try {
            currentVersionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            verCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        // Example: versionName 2.3 and versionCode 15 give "v2.3(15)". If the package lookup
        // throws, the defaults give "v1.0(1)".
        String appVersion = "v"+currentVersionName+"("+verCode+")";
        com.google.analytics.tracking.android.Log.i("Version: "+appVersion);

        // The fetch is asynchronous, so the comparison below uses what CURRENT_VERSION holds now,
        // not the value being fetched.
        if(fetchConfig)
        {
            fetchApiConfig(this, new VersionRecheckCallback(this, activity, httpResponseCallback));
        }

        String currentApiVersion = PreferenceHelper.getString("com.taxiapp.driver.CURRENT_VERSION", this);
        Log.d(APP_TAG, "appV "+currentApiVersion);
        if(currentApiVersion != null) {
            if(!currentApiVersion.equals(appVersion)){
                activity.runOnUiThread(new ActivityRestartRunnable(this, activity));
            } else {
                if(httpResponseCallback != null)
                    httpResponseCallback.onResponse(null);
                if(versionDialog != null && versionDialog.isShowing()){
                    versionDialog.dismiss();
                }
            }
        } else {
            // With fetchConfig set and no stored version, this starts a second fetch alongside the
            // one above.
            fetchApiConfig(this, new EmptyResponseCallback(this));
        }
    }
	
  	/**
  	 * Stores each coordinate as the raw bits of its double, so readers must use
  	 * Double.longBitsToDouble on the longs from the "gps" file.
  	 */
  	public final void saveLocation(Location location)
  	{
  		if(location != null){
			lastLocation = location;
			PreferenceHelper.setLongInFile("gps", "service_pos_lat", Double.doubleToLongBits(location.getLatitude()), this);
			PreferenceHelper.setLongInFile("gps", "service_pos_lng", Double.doubleToLongBits(location.getLongitude()), this); 
		}else{
			// For a null location both coordinates are stored as the bits of 0.0, and lastLocation
			// keeps its earlier value.
			PreferenceHelper.setLongInFile("gps", "service_pos_lat", Double.doubleToLongBits(0.0), this);
			PreferenceHelper.setLongInFile("gps", "service_pos_lng", Double.doubleToLongBits(0.0), this);
		}
	}

	public final void showConnectionError(final Activity activity) {
		// The error view is built on the given activity's UI thread, so background tasks can call
		// this method.
		activity.runOnUiThread(new ConnectionErrorRunnable(this, activity));
	}

	
    /**
     * Asks the server to recover the ride stored under CURRENT_SERVICE_ID. The result goes to
     * ServiceRecoverTask together with the listener.
     */
    protected final void recoverService(MessageListener messageListener) {
        final String userToken;
        final String currentService;

        userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
        currentService = PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", this);

        // With no stored service id the listener gets an empty text. The method does not return
        // here, so the recover request below is still sent.
        if(currentService == null || currentService.length() <= 0)
        {
        	messageListener.onText("");
        }
        AppObject.getInstance().loadConfig();
        Log.d("TxActivity", "opened otra vez------111--");

        RequestParams p = new RequestParams();
        // rideId is left at its default when no service is stored.
        if(currentService != null)
        	p.rideId = currentService;
        p.userToken = userToken;

        RequestConfig c = new RequestConfig();
        c.path = "API_SERVICE_RECOVER";

        new ServiceRecoverTask(this, c, messageListener).execute(p);
    }
	
    /**
     * Sends a GET to Config.baseUrl plus "usuarios/autorizacion" with the user token. The response
     * goes to UnauthorizedHandler.
     */
    public final void authorizeUser(String userToken, Activity activity) {
        String baseUrl = Config.baseUrl;
        baseUrl = baseUrl+"usuarios/autorizacion";
        HttpGetTask httpGetTask = new HttpGetTask(userToken, "GET", 
        								baseUrl, new UnauthorizedHandler(this, activity, userToken));
        // The request runs on a new thread, so this method returns at once.
        new Thread(httpGetTask).start();
    }


    /**
     * Only builds the dialog; nothing here shows it. Each call replaces the dialog held in
     * progressDialog.
     */
    protected final void showProgress(final String title, final String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    public final void dismissProgress() {
        try{
            if(progressDialog != null) {
                // Does nothing if showProgress never ran. Exceptions while posting are ignored.
                runOnUiThread(new ShowDialogRunnable(this));
            }
        } catch(Exception e){}
    }

    public final void dismissProgressAsync() {
        if(progressDialog != null) {
            runOnUiThread(new DismissProgressRunnable(this));
        }
    }

    /**
     * Marks a service as available before opening CurrentService with the ride data as extras.
     * service_pos_lng is put twice with the same value.
     */
    protected final void startCurrentService(String id_carrera, String nombre_pasajero, String direccion_destino,String instrucciones, 
    		String codigo, Boolean ver_celular, String celular, String servicetime, String service_pos_lat, String service_pos_lng) {

    	PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_AVAILABLE", true, this);
    	Intent intent = new Intent(this, CurrentService.class);
		intent.putExtra("id_carrera", id_carrera);
		intent.putExtra("codigo", codigo);
		intent.putExtra("nombre_pasajero", nombre_pasajero);
		intent.putExtra("direccion_destino", direccion_destino);
		intent.putExtra("instrucciones", instrucciones);
		intent.putExtra("service_pos_lng", service_pos_lng);
		intent.putExtra("service_timer", servicetime);
		intent.putExtra("celular", celular);
		intent.putExtra("ver_celular", ver_celular);
		intent.putExtra("service_pos_lat", service_pos_lat);
		intent.putExtra("service_pos_lng", service_pos_lng);
		this.startActivity(intent);
	}

    protected final void startCurrentServiceWithTimer(String id_carrera, String nombre_pasajero, String direccion_destino,String instrucciones,
    		String codigo, Boolean ver_celular, String celular, String servicetime, String service_pos_lat, String service_pos_lng, String freezeTimer) {

    	PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_AVAILABLE", true, this);
    	Intent intent = new Intent(this, CurrentService.class);
		intent.putExtra("id_carrera", id_carrera);
		intent.putExtra("codigo", codigo);
		intent.putExtra("nombre_pasajero", nombre_pasajero);
		intent.putExtra("direccion_destino", direccion_destino);
		intent.putExtra("instrucciones", instrucciones);
		intent.putExtra("service_pos_lng", service_pos_lng);
		intent.putExtra("service_timer", servicetime);
		intent.putExtra("celular", celular);
		intent.putExtra("ver_celular", ver_celular);
		intent.putExtra("service_pos_lat", service_pos_lat);
		intent.putExtra("service_pos_lng", service_pos_lng);
		// This second put of service_timer replaces servicetime, so CurrentService receives
		// freezeTimer under that key.
		intent.putExtra("service_timer", freezeTimer);
		this.startActivity(intent);
	}

    public final void showUpdateDialog(final Activity activity) {
        // The dialog is built once per activity and then reused, so a later activity argument
        // affects only show(). "Si" is attached to the Play Store listener and "No" to the
        // version-dialog dismiss listener.
        if(versionDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Necesitas Actualizar!");
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage("Amigo Taxista, la versi\u00f3n que usas es antigua y dejar de funcionar. Para obtener la \u00faltima versi\u00f3n por favor actualiza gratis desde Play Store. Deseas hacerlo ahora?")
                              .setCancelable(false)
                              .setPositiveButton("No", new VersionDialogDismissListener(this))
                              .setNegativeButton("Si", new PlayStoreListener(this, activity));
            versionDialog = builder.create();
        }
        if(versionDialog != null)
            versionDialog.show();
    }

    /* Google Analytics */
    protected final void sendAnalyticsEvent(String category, String eventName)
    {
        // tracker is set in onCreate, so this needs onCreate to have run. The class name becomes
        // the event category, category the action and eventName the label, with no value.
        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent(this.getClass().getName(), category, eventName, null).build());
    }

    public final void disableAutoDismiss() {
        // autoDismiss starts true; this only switches it off.
        autoDismiss = false;
    }
    
    public ServiceConnection serviceConnection;
    protected boolean autoDismiss = true;

    /**
     * Hides the support action bar on pre-Honeycomb devices
     */
    public final void hideActionBar(){
        try{
            // Only devices below API 11 are affected. Any exception, such as a missing action bar,
            // is ignored.
            if(Build.VERSION.SDK_INT < 11) {
                if(getSupportActionBar() != null)
                    getSupportActionBar().hide();
            }
        } catch(Exception e){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(APP_TAG, "maxmemory onLowMemory ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(APP_TAG, "maxmemory onTrimMemory "+level);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Pairs with the activityStart call made in onCreate.
        tracker.activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gives back what onCreate and the lock-screen or fullscreen setup took.
        locationManager.removeUpdates(locationListener);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (keyguardLock != null)
            keyguardLock.reenableKeyguard();
    }

    /**
     * onActivityResult only acts on results that come back with this request code.
     */
    final int resultRequestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultRequestCode) {
            // Any result other than a voice-data pass leads to the TTS reminder. Failures while
            // showing it are ignored.
            if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                try {
                    showTtsReminder();
                } catch(Exception e){}
            }
        }
    }
  	
  	final int locationRequestCode = 2222;
    
    private Location findLastKnownLocation()
    {
    	// Returns the most accurate fix among all providers' last known fixes that have a time
    	// above 2000 ms. Only if none qualifies does it take the latest fix with a time below
    	// 2000. Example: fixes (time 5000, accuracy 30) and (time 9000, accuracy 80) give the
    	// first one. It returns null when no provider has a fix.
    	LocationManager manager = locationManager;
    	List<String> providers = manager.getAllProviders();
    	Location result = null;

    	float bestAccuracy = Float.MAX_VALUE;
    	long bestTimestamp = Long.MIN_VALUE;

    	for (String provider : providers)
    	{
    		Location location = manager.getLastKnownLocation(provider);
    		if (location != null)
    		{
    			float accuracy = location.getAccuracy();
    			long timestamp = location.getTime();
 
    			if ((timestamp > 2000) && (accuracy < bestAccuracy))
    			{
    				bestAccuracy = accuracy;
    				bestTimestamp = timestamp;
    				result = location;
    			}
    			else if (timestamp < 2000 && bestAccuracy == Float.MAX_VALUE && timestamp > bestTimestamp)
    			{
    				bestTimestamp = timestamp;
    				result = location;
    			}
    		}
    	}

    	return result;
    }

  	/**
  	 * Rebinds the channel's events when it is subscribed, clears the channel, and then sets
  	 * AUTO_LOGIN_INIT to false.
  	 */
  	public static void initAutoLogin(Activity activity) {
		try{
	        if(ServiceChannel.getInstance().getChannel() != null){
	            if(ServiceChannel.getInstance().subscribed)
	                ServiceChannel.getInstance().getChannel().bindEvents();
	            ServiceChannel.getInstance().clearChannel();
	        }
	        // This write is inside the try, so an IllegalStateException from the channel calls
	        // above skips it.
	        PreferenceHelper.setBoolean("com.taxiapp.driver.AUTO_LOGIN_INIT", false, activity);
		} catch(IllegalStateException illegalException){
			
		}
	}
  	
    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null string.
     */
    static boolean stringsEqual(String stringA, String stringB) {
        return stringA == null ? stringB == null : stringA.equals(stringB);
    }
    
  	/**
  	 * Destroys the Pusher client. A NullPointerException or IllegalStateException from it is
  	 * ignored.
  	 */
  	public static void clearSession() {
		try{
			PusherClient.getInstance().destroy();
		} catch(NullPointerException e1){
		} catch(IllegalStateException e2){
			
		}
	}
  	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before findLastKnownLocation and requestLocationUpdates, which both use this
        // field.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The dialog does not stop setup, so updates are requested even while GPS is off.
        if(!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialogBuilderLocation = new AlertDialog.Builder(this);
            alertDialogBuilderLocation.setTitle(getString(R.string.location_enable_title));
            alertDialogBuilderLocation.setMessage(getString(R.string.location_enable_message));
            alertDialogBuilderLocation.setPositiveButton(getString(R.string.location_enable_settings), new LocationSettingsListener(this));
            alertDialogBuilderLocation.setNegativeButton(getString(R.string.location_enable_skip), new DialogDismissListener(this));
            alertDialogBuilderLocation.show();
        }

        lastLocation = findLastKnownLocation();
        locationListener = new TXLocationListener(this);

        // Only the GPS provider is used, with at least 2000 ms between updates and no minimum
        // distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this.locationListener);

        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
        tracker.activityStart(this);

        // Only created here. Binding it to a service is left to callers.
        serviceConnection = new TXServiceConnection(this);
    }

    /**
     * Show TTS install
     */
    protected final void showTtsReminder(){
        // The dialog appears only while TTS_REMINDER is stored as true.
        if(PreferenceHelper.getBoolean("com.taxiapp.driver.TTS_REMINDER", this)){
            AlertDialog.Builder alertDialogBuilderTTS = new AlertDialog.Builder(this);
            alertDialogBuilderTTS.setTitle(getString(R.string.tts_install_title));
            alertDialogBuilderTTS.setMessage(getString(R.string.tts_install_message));
            alertDialogBuilderTTS.setPositiveButton(getString(R.string.tts_install_settings), new TtsSettingsListener(this));
            alertDialogBuilderTTS.setNegativeButton(getString(R.string.tts_install_skip), new TtsAlertClickListener(this));
            alertDialogBuilderTTS.show();
        }
    }

    /**
     * Starts the location update service
     */
    protected final void startLocationService(){
        // Starting and stopping use the same intent target, so stopLocationService ends what
        // startLocationService began.
        startService(new Intent(this, UpdateLocationService.class));
    }

    protected final void stopLocationService(){
        stopService(new Intent(this, UpdateLocationService.class));
    }

    /**
     * Turns the screen on, shows the window
     * over the lock screen and disables the keyguard
     */
    public final void setupLockScreenMode()
    {
        // requestWindowFeature has to be called before setContentView, or Android throws. The
        // flags turn the screen on, show the window over the lock screen and keep it on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                             android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                             android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                             android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                             android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                             android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("INFO");
        try {
            // A SecurityException is ignored, so the window flags and the wake lock still take
            // effect without the keyguard change.
            keyguardLock.disableKeyguard();
        } catch(SecurityException secEx){
            // The app does not have security permission
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
        // briefly after release. The lock is held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                android.os.PowerManager.ON_AFTER_RELEASE, "INFO");
        // Call only one setup method, and only once per activity: each call acquires a new lock,
        // and onDestroy releases only the lock held in wakeLock.
        wakeLock.acquire();
    }

    public final void setupFullscreenMode()
    {
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // setFlags only changes bits inside the mask. KEEP_SCREEN_ON lies outside it, so this call
        // clears TURN_SCREEN_ON, DISMISS_KEYGUARD and SHOW_WHEN_LOCKED, while keep-screen-on comes
        // from onCreate.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                             android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                     android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                     android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("INFO");
        try {
            keyguardLock.disableKeyguard();
        } catch(SecurityException secEx){
            /* The app does not have security permission */
        }
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                android.os.PowerManager.ON_AFTER_RELEASE, "INFO");
        wakeLock.acquire();
    }
}
