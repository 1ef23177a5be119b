/*
 * Static hook entry points run from the host app's Application and Activity lifecycle callbacks,
 * used to start and stop a monitoring service and to track whether the app has gone to the
 * background. onApplication_onInit must run first, because it creates the single instance that
 * every later hook dereferences; isInBackground is the only one that checks it for null.
 * onApplication_onCreate then sets up crash reporting and starts the service. The resume and pause
 * hooks keep a running-activity count in memory and in shared preferences, and a resume after more
 * than ten seconds with no running activity restarts the session. Most hooks do nothing below SDK
 * level 9; the getAll replacement then passes the call through unchanged.
 */
package com.hp.rum.mobile.hooks.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.hp.rum.mobile.compatibility.WebCompatibility;
import com.hp.rum.mobile.crashanalysis.CrashReporter;
import com.hp.rum.mobile.hooks.HPHookReplacerMethod;
import com.hp.rum.mobile.hooks.HPHookReturningVoid;
import com.hp.rum.mobile.rmactions.RMCrashMsg;
import com.hp.rum.mobile.rmapplication.RUMApplicationSharedPreferences;
import com.hp.rum.mobile.rmservice.ApplicationHandler;
import com.hp.rum.mobile.rmservice.InfraFactory;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.rmservice.RUMMonitorService;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.RuntimePackagesSkippedList;
import com.hp.rum.mobile.utils.SystemHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class RUMApplicationHook {
	
	/**
	 * Singleton created once by onApplication_onInit. Every other hook except isInBackground
	 * assumes it is non-null.
	 */
	private static RUMApplicationHook _instance;
	private Application theApp;
	/**
	 * Incremented on resume and decremented on pause, both under sync. Each change is also
	 * persisted, and isInBackground reads the persisted value rather than this field.
	 */
	private static int runningActivitiesCount;
	private static final Object sync = new Object();
    /**
     * A stored last-paused time equal to this value makes isInBackground treat the call as a first
     * run.
     */
    public static final long BEGINNING_OF_TIME = 0;
	
	private ApplicationHandler _appHandler;
	
	/**
	 * Exceptions are only logged, so a failed handler lookup leaves _appHandler null instead of
	 * failing app startup.
	 */
	private RUMApplicationHook(Application app){
		try{
			RLog.log('d', "Enter");
			theApp = app;
			_appHandler = InfraFactory.getApplicationHandler(app);
			runningActivitiesCount = 0;
		}catch(Exception e){
			RLog.logErrorWithException("Failed to start RUM Application.", e);
		}
	}
	

	
	@HPHookReturningVoid
	public static void onApplication_onInit(Application application){
		if (Build.VERSION.SDK_INT>=9)
		{
			RLog.logTag('e', "rmservice", "Application init. sdk=%d, quit service = %s", Build.VERSION.SDK_INT, Build.VERSION.SDK_INT < 9 ? "true" : false);
			RLog.log('i',"@#@ Application Instrumentation Version: 070714 @#@");
			RLog.log('i', application.getClass().getCanonicalName() + " called onApplication_onInit");
			// The outer check avoids taking the lock on repeated calls. The inner check stops two
			// racing threads from both constructing the instance and calling
			// ProductMonitorServiceAPI.instance().
			if(_instance == null){
			   synchronized (sync) {
                   if(_instance == null)
                   {
                        _instance = new RUMApplicationHook(application);
                        ProductMonitorServiceAPI.instance();
                        RLog.log('i', "RUMApplicationHook instance created " + _instance);
                   }
               }
			}
		}
	}
	
	/**
	 * Registered only when isServiceEnabled returns true. It reacts to any key change by rereading
	 * the API flag: false flushes pending data and shuts the service down, while true takes effect
	 * only at the next initService.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener serviceDisablingListener = new SharedPreferences.OnSharedPreferenceChangeListener(){

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			RLog.log('i', "API call thru SharedPreferences listener");
			Boolean bEnabledByApi = RUMApplicationSharedPreferences.getServiceEnabledByAPI(_instance.theApp);
			if (Boolean.FALSE.equals(bEnabledByApi)) {
				RLog.log('w', "Service has been terminated by API. stopping service.");
				ProductMonitorServiceAPI.sendWaitingAndShutdown();
			}
			else {
				RLog.log('i', "API call thru SharedPreferences listener. Report is now enabled, will happen on the next (re)open");
				// Nothing to do here; the service is started on the next (re)open.
			}
				
		}
		
	};
	
	@HPHookReturningVoid
	public static void onApplication_onCreate(Application application){
		if (Build.VERSION.SDK_INT>=9)
		{
			RLog.log('i', "Caught onApplication_onCreate()");
			RLog.log('i', "#*#*#*", "#*#*#* HP AppPulse mobile apk version: " + RMSettings.APK_INFUSER_VERSION + " #*#*#*");
			
			RLog.log('i', "Initializing CrashReporter");
			
			// This sits outside the try below, so crash reporting is set up even if service
			// startup throws.
			CrashReporter.getInstance().init(application);
			
			try{
				initService();
				_instance._appHandler.onApplication_onCreate(_instance.theApp);
			}catch(Exception e){
				RLog.logErrorWithException("Can't start RUM service.", e);
			}
		}
	}
	
	/**
	 * Starts a new session whether or not reporting is enabled. It is called from onCreate and
	 * again from onActivityResumed when the app returns from the background.
	 */
	private static void initService() {
       _instance._appHandler.startSession();

        if (isServiceEnabled())
        {
            _instance.theApp.startService(new Intent(_instance.theApp, RUMMonitorService.class));
            ProductMonitorServiceAPI.bindService(_instance.theApp);
            // With the last-paused time reset to the Unix epoch (0 ms), the first resume after a
            // start takes the first-run branch of isInBackground and returns false, so initService
            // is not run twice.
            RUMApplicationSharedPreferences.setLastPausedTimeToEpoch(_instance.theApp);

            if (SystemHelpers.isDebug() && Build.VERSION.SDK_INT >= 19) {
                WebCompatibility.enableDebugWebView();
            }
        } else {
        	RLog.log('i', "Service is disabled! rum-service is not launched.");
            ProductMonitorServiceAPI.blockReporting();
        }
	}


	
	/**
	 * The settings default is overridden by the flag stored through the API when that flag is
	 * non-null. As a side effect, the disabling listener is registered on every call that yields
	 * true.
	 */
	private static boolean isServiceEnabled() {
        boolean isEnabled = RMSettings.IS_REPORTING_ENABLED_BY_DEFAULT;
        
        // check whether or not the user has enabled/disabled the service.
        Boolean bEnabledByApi = RUMApplicationSharedPreferences.getServiceEnabledByAPI(_instance.theApp);
        if (bEnabledByApi != null) // API call may override algorithem.
            isEnabled = bEnabledByApi; 
        
        if (isEnabled){ // if enabled, register listener.
            RLog.log('i', "Service is enabled, thus registering SharedPreferences listener");
            RUMApplicationSharedPreferences.registerAPIListener(_instance.theApp, _instance.serviceDisablingListener);
        }
        
        RLog.log('d', "Rum service isServiceEnabled = %s", isEnabled);
        return isEnabled;
	}
	
	/**
	 * Returns true when there is no instance. On the first run it stores the current time and
	 * returns false. For example, with a persisted count of 0 and a pause 15000 ms ago, 15000 >
	 * 10000, so the session is ended and true is returned; at 5000 ms the result falls through to
	 * the system's active-app check.
	 */
	public static boolean isInBackground(){
		boolean isInBG = true;
		try{
	        synchronized(sync){
				if(_instance == null)
				{
					RLog.log('e', "isInBackground: _instance=null. Something is rotten - probably no application hook is registered.");
					return isInBG;
				}
				long lastPausedTime = RUMApplicationSharedPreferences.getLastPausedTime(_instance.theApp);
				if (lastPausedTime == BEGINNING_OF_TIME ) { // if an application has not yet been paused, this is first time
					RLog.log('i', "Last time this was paused was at The Beginning Of Time");
					RUMApplicationSharedPreferences.setLastPausedTimeToNow(_instance.theApp);
					return false;
				}
				if (RUMApplicationSharedPreferences.getRunningActivitiesCount(_instance.theApp) == 0) {
					long timeElapsed = System.currentTimeMillis() - lastPausedTime;
					if (timeElapsed > 10 * 1000) {
						RLog.log('i', "Application %s in background. Time elapsed in seconds: %s", _instance.theApp.getClass().getCanonicalName(), timeElapsed / 1000);
						_instance._appHandler.endSession();
						return true;
					}
				}
			}
	        // This runs outside the lock. If any exception is thrown, isInBG keeps its initial
	        // true.
	        isInBG = !SystemHelpers.isApplicationActive(_instance.theApp);
		}catch(Exception e){
			RLog.logErrorWithException("General Error", e);
		}
		return isInBG;
	}
	
	
	@HPHookReturningVoid
	public static void onActivityResumed(Activity activity) {
		if (Build.VERSION.SDK_INT>=9)
		{
			try{
				// if this is true, then the application was paused and there were no other activities
				// that change the state to running.
				// On the first run this is also true and so will initiate the service.
				RLog.log('i', "Activity '%s' received an onResume", activity.getClass().getCanonicalName());
				// This must run before the increment below, so the persisted count still shows the
				// 0 written by the last pause.
				boolean comingFromBackground = isInBackground();
				
				// Here we handle the counting of resumed and paused activities, to know for example if
				// the application is currently running in the background or not.
				synchronized (sync) {
					runningActivitiesCount++;
					RUMApplicationSharedPreferences.setRunningActivitiesCount(_instance.theApp, runningActivitiesCount);
				}
				
				if (comingFromBackground){
					RLog.log('i', "Application %s is resuming from background", activity.getClass().getCanonicalName());
		            // Restarts the session that isInBackground ended, then marks now as the last
		            // pause so the next resume does not count as another return.
		            initService();
		            RUMApplicationSharedPreferences.setLastPausedTimeToNow(_instance.theApp);
				}
				
				// onActivityPaused unbinds, so each resume binds again.
				ProductMonitorServiceAPI.bindService(activity); // assures that we're BACK bound after UNBIND.
				RLog.log('d', "Activity %s resumed. RunningActivities=%s", activity.getClass().getCanonicalName(), runningActivitiesCount);
				_instance._appHandler.onActivityResumed(activity);
				
			}catch(Exception e){
				RLog.logErrorWithException("General Error", e);
			}
		}
	}

	@HPHookReturningVoid
	public static void onActivityPaused(Activity activity) {
		if (Build.VERSION.SDK_INT >= 9)
		{
			try{
				// The handler is notified before the unbind and the count change.
				_instance._appHandler.onActivityPaused(activity);
				String canonicalName = activity.getClass().getCanonicalName();
				RLog.log('i', "Activity '%s' received an onPause", canonicalName);
				ProductMonitorServiceAPI.unbindService(activity);
				
				// counting Activities.
				synchronized (sync) {
					runningActivitiesCount--;
					
					// The count and the pause time are written together; isInBackground measures
					// the ten-second gap from this time.
					RUMApplicationSharedPreferences.setRunningActivitiesCountAndLastPaused(_instance.theApp, runningActivitiesCount, System.currentTimeMillis());
					RLog.log('d', "Activity %s paused. RunningActivities=%s", canonicalName, runningActivitiesCount);
				}
			}catch(Throwable e){
				RLog.logErrorWithException("General Error", e);
			}
		}
	}
	
	@HPHookReplacerMethod
	public static Map sharedPreference_getAll(SharedPreferences sp){
		if (Build.VERSION.SDK_INT<9) {
			return sp.getAll();
		}
		
		try{
			Map all = sp.getAll();
			if(all == null)
				return null;
			
			// hide the RUM's own preferences from the application
			Map newAll = new HashMap();
			for (Object key : all.keySet()) {
				if (!((String) key).startsWith("HPRumPreferences")) {
					newAll.put(key, all.get(key));
				}
			}
			return newAll;
		}
		catch(Exception e){
			RLog.logErrorWithException("General Error", e);
			return sp.getAll();
		}
	}
	
	@HPHookReturningVoid
	public static void onActivityStopped(Activity activity) {
		if (Build.VERSION.SDK_INT >= 9)
		{
			try {
				_instance._appHandler.onActivityStopped(activity);
			} catch(Throwable e){
				RLog.logErrorWithException("General Error", e);
			}
		}
	}
	
	@HPHookReturningVoid
	public static void onThreadUnhandledException(Thread thread, Throwable e){
		if (Build.VERSION.SDK_INT >= 9)
		{
			RLog.log('i', "Caught handled message: " + e.getMessage());
			// Crashes whose calling method's class is in the skip list are not reported.
			if(!RuntimePackagesSkippedList.classInSkipList(SystemHelpers.getCallingMethod())){
				RMCrashMsg msg = InfraFactory.newCrashMsg();
				msg.setErrorType("AUTO");
				try{
					// The stack trace is printed into memory and turned into a string to become
					// the AUTO crash message's details.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					msg.setExceptionDetailsFromStackTrace(baos.toString());
					ProductMonitorServiceAPI.sendCrashMessage(msg);
				}catch(Exception e2){
					RLog.logErrorWithException("Failed to generate AUTO crash", e2);
				}
			}
		}
	}
	
    /**
     * Runs CrashReporter setup again when the app sets a default uncaught-exception handler; this
     * needs the instance created by onApplication_onInit.
     */
    @HPHookReturningVoid
    public static void onSetDefaultUncaughtExceptionHandler(){
        if (Build.VERSION.SDK_INT >= 9) {
            CrashReporter.getInstance().init(_instance.theApp);
        }
    }
    
}
