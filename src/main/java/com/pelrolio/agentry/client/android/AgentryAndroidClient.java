/*
 * Acts as the Android Application object for the client and as the bridge between the native core
 * and the Android UI. It starts the core by loading the native libraries and deriving database
 * paths, then copies bundled database and certificate assets on a background thread before calling
 * AgentryCore.startCore. Core-side model controllers are kept in a map under long IDs. Each
 * managed activity or dialog fragment receives its ID under MC_INTEROP_KEY, so it can look its
 * controller up through getManagedObject. Activities report creation, resume and destruction here,
 * which keeps the front activity, the activity count, the idle timeout waiter, held-back dialogs
 * and intents queued during restore in step. It also drives the barcode input channel, message
 * dialogs and prompts, and checks server certificates against the system CAs and then against a
 * bundled certificate.
 */
package com.pelrolio.agentry.client.android;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.Surface;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.vallelia.telco.workmanager.util.OnNetworkChangeListener;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.client.openui.security.CredentialManagerActivity;
import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.builtin.ConnectivityChangeReceiver;
import com.pelrolio.agentry.client.android.ui.builtin.IdleTimeoutActivity;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.SplashActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AGNoOpLogger;
import com.pelrolio.agentry.client.android.ui.helpers.BarcodeScannerHelper;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TaskManager;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ToastManager;
import com.pelrolio.agentry.core.AgentryCore;
import com.pelrolio.agentry.core.CertificateValidationResult;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Construction runs HP_init, attachBaseContext installs MultiDex, and onCreate runs HP_onCreate.
 * As a result the map, the intent list and the ID counter exist before onCreate registers the
 * instance that getInstance returns.
 */
public class AgentryAndroidClient extends Application {
    /**
     * Key of the extra or argument that carries the model controller ID from
     * displayManagedActivity and displayManagedDialogFragment to the activity or fragment being
     * started.
     */
    public final static String MC_INTEROP_KEY = "com.pelrolio.agentry.client.android.coreInterfaceID";
    public static final String TAG = "AgentryAndroidClient";
    /**
     * Starts as a no-op logger, so logging does nothing unless another AGLogger is assigned to
     * this public field. HP_clinit assigns a no-op logger again when the class is initialized.
     */
    public static AGLogger LOGGER = new AGNoOpLogger();
    /**
     * Set only by HP_onCreate. Until then getInstance throws IllegalStateException.
     */
    private static AgentryAndroidClient _instance = null;
    /**
     * HP_onCreate clears this flag. setActivityResume clears it again after flagging the first
     * BaseScreenSetActivity for the login module action.
     */
    private static boolean _isSingleModuleAutoSelected;
    private AgentryAndroidAlternateInputChannelManager _alternateInputChannelManager;
    /**
     * ID of the thread that ran HP_onCreate, which for an Application is the main thread.
     * isRunningInUIThread compares the current thread against it.
     */
    private long _uiThreadID;
    ToastManager _toastManager;
    TaskManager _taskManager;

    /**
     * Registry of model controllers handed to activities and fragments, keyed by interface ID.
     * Entries stay until invalidateModelController removes them or the same ID is registered
     * again.
     */
    private Map<Long, ModelController> _nativeObjects;
    /**
     * Next ID to hand out. It is post-incremented on each use and starts at FIRST_GENERATED_ID.
     */
    private long _lastObjectID;
    /**
     * Generated IDs start at 10 so they stay clear of the fixed IDs below, GENERATE_ID (0) and
     * LOGIN_ACTIVITY_ID (1). The first generated ID is 10 and the next is 11.
     */
    static final long FIRST_GENERATED_ID = 10;
    /**
     * Passing this as interfaceId to displayManagedActivity asks for a newly generated ID instead
     * of a fixed one.
     */
    public static final long GENERATE_ID = 0;
    public static final long LOGIN_ACTIVITY_ID = 1L;
    /**
     * Created in HP_onCreate with no looper argument, so it posts to the looper of the thread that
     * ran onCreate.
     */
    Handler _handler;
    /**
     * Set by the first startup call. Every later call returns early while it is true.
     */
    private boolean _startedCore;
    /**
     * Boolean extra telling the receiving activity to run the login module action.
     * startAllRestoredActivities and setActivityResume set it.
     */
    public static final String RUN_LOGIN_MODULE_ACTION = "com.pelrolio.agentry.client.android.runloginmoduleaction";

    // Intents held back while the client is being restored
    private boolean _isClientBeingRestored;
    /**
     * Filled by displayManagedActivity only while _isClientBeingRestored is true.
     * setActivityResume drains it and then clears it.
     */
    private ArrayList<Intent> _intents;

    /**
     * Incremented by setActivityCreated and decremented by setActivityDestroyed. At zero or below,
     * a pending restart is carried out.
     */
    private int _activityCount;
    /**
     * The most recently resumed activity, used to start activities and to show dialogs and
     * fragments. It is null after that activity is destroyed, until another one resumes.
     */
    private AgentryActivity _frontActivity;
    /**
     * Set false by HP_clinit at class initialization and set true only through setModuleMenuShown.
     */
    private static Boolean _moduleMenuShown = false;

    /**
     * Idle timeout in seconds. HP_init sets it to -1, and any value of zero or below keeps
     * startIdleTimeoutWaiter from starting a waiter.
     */
    private int _idleTimeoutvalueSecs;
    /**
     * Waiter that touch resets. It is null when none has been started or after
     * stopIdleTimeoutWaiter.
     */
    private AndroidUIManager.IdleTimeoutWaiter _idleTimeoutWaiter;
    private static boolean _isUIVisible;
    /**
     * Holds a dialog that still needs attention in two cases. If the front activity was finishing,
     * it stays set so the next setActivityResume can show it. After displayInputPrompt, it stays
     * set so getPromptInput can read the typed text.
     */
    private AgentryDialogFragment _messageDialog;
    /**
     * While true, displayMessageDialog returns UI_PENDING without showing anything.
     */
    private boolean _clientIsLockingOut;
    /**
     * Read in setActivityDestroyed. When the last activity is gone and this is true, the splash
     * screen is shown and startup runs again; startup clears the flag.
     */
    private boolean _restartRequired;
    /**
     * Filled by loadApplicationStyles. The getters hand out copies and never this instance.
     */
    private Styles _applicationTabStyle;
    private Styles _applicationScreenSetHeaderStyle;

    // Onboarding variable paths
    private String _demoDBPath, _dBPath, _recoveryDemoDBPath, _recoveryDBPath;
    /**
     * The path to the client certificate copied from the assets.
     */
    private String _clientCertificatePath;

    /**
     * The currently active credential manager model.
     */
    private CredentialManagerModel _credentialManagerModel;

    /** The shared preferences filename. */
    public static final String AGENTRY_PREFS = "AGENTRY_PREFS";

    public static OnNetworkChangeListener onNetworkChangeListener;

    /**
     * Restarts the countdown of a running waiter. It does nothing when no waiter exists, for
     * example when the timeout is disabled or a login or idle timeout screen is in front.
     */
    public void touch() {
        if (_idleTimeoutWaiter != null) {
            _idleTimeoutWaiter.resetIdleTimeoutCounter();
        }
    }

    /**
     * Sends a newly issued GCM registration ID to the server.
     *
     * @param gcmRegistrationId The GCM registration ID.
     */
    public static void gcmSendRegIdToServer(String gcmRegistrationId) {
        // Hands the new ID to the core through the app manager interop singleton.
        ClientAppManagerInterop.getInstance().sendNewGcmRegIDToServer(gcmRegistrationId);
    }
    
    /**
     * Sends the current connectivity status to core.
     *
     * @param networkAvailable Set true if connectivity is available, else false.
     */
    public static void sendConnectivityStatus(boolean networkAvailable) {
        ClientAppManagerInterop.getInstance().sendConnectivityStatus(networkAvailable);
    }

    /**
     * Throws rather than returning null, so callers fail early if they run before onCreate has
     * reached HP_onCreate.
     */
    public static AgentryAndroidClient getInstance() {
        if (_instance == null) {
            throw new IllegalStateException("Can't access AgentryAndroidClient instance before core has created it");
        }
        return _instance;
    }

    private static void setInstance(AgentryAndroidClient instance) {
        _instance = instance;
    }

    public static Boolean getModuleMenuShown() {
        return _moduleMenuShown;
    }

    public static void handleRemoteNotification() {
        ClientAppManagerInterop.getInstance().handleRemoteNotification();
    }

    protected void HP_attachBaseContext(Context base) {
        // MultiDex.install needs the base context already attached, which is why attachBaseContext
        // calls this only after super.attachBaseContext.
        MultiDex.install(this);
    }

    static {
        // Runs once when the class is loaded and resets the static logger and the module menu
        // flag.
        HP_clinit();
    }

    public AgentryAndroidClient() {
        // The application hook is notified first. HP_init then creates the intent list, the model
        // controller map and the ID counter, so they exist before any activity or core call can
        // use them.
        RUMApplicationHook.onApplication_onInit(this);
        HP_init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HP_attachBaseContext(base);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        // The order is super.onCreate, then the hook, then HP_onCreate, which registers the
        // instance. getInstance throws until that last step.
        RUMApplicationHook.onApplication_onCreate(this);
        HP_onCreate();
    }



    public static boolean isUIVisible() {
        // Static flag changed only through setUIVisible and setUIHidden. It is not derived from
        // the activity count or the front activity.
        return _isUIVisible;
    }

    public static void setModuleMenuShown() {
        _moduleMenuShown = true;
    }

    public static void setUIHidden() {
        _isUIVisible = false;
    }

    public static void setUIVisible() {
        _isUIVisible = true;
    }

    // Alternate Input Channel
    // ================================================================

    /**
     * Initializes the barcode scanner channel with a registered {@code ResultCallback} implementation and {@link
     * BaseScreenSetActivity}.
     *
     * @param act            The activity leading the scan
     * @param resultCallback The result callback
     */
    public void barcodeInitiateScan(BaseScreenSetActivity<? extends ScreenSetModelController> act, ResultCallback resultCallback) {
        // initializeChannel runs on every scan request, before the UI intent is queried. When the
        // adapter offers no UI intent, nothing starts and the orientation stays unlocked.
        _alternateInputChannelManager.initializeChannel();
        Intent alternateInputChannelUIIntent = _alternateInputChannelManager.getAlternateInputChannelUIIntent();
        if (alternateInputChannelUIIntent != null) {
            // Fixes the activity to its current orientation before the scan UI starts, so rotating
            // the device during a scan does not switch it.
            lockScreenOrientation(act);
            _alternateInputChannelManager.startAlternateInputChannelUI(act, resultCallback);
        }
    }

    /**
     * Notifies the scanner adapter that the given activity was created and registers the adapter as a receiver
     * if it is one.
     *
     * @param act The activity passed in.
     */
    public void barcodeScannerCreated(Activity act) {
        // A BarcodeScannerHelper adapter is told about the new activity. An adapter that is also a
        // BroadcastReceiver is registered against that activity, and barcodeScannerDestroyed
        // undoes the registration.
        AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();

        if (adapter instanceof BarcodeScannerHelper) {
            BarcodeScannerHelper scannerHelper = (BarcodeScannerHelper) adapter;
            scannerHelper.scannerCreated(act);
        }

        if (adapter instanceof BroadcastReceiver) {
            _alternateInputChannelManager.registerAlternateInputChannel((BroadcastReceiver) adapter, act);
        }
    }

    public void barcodeScannerDestroyed(BaseScreenSetActivity<? extends ScreenSetModelController> act) {
        AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();

        // shutdownChannel is called for every adapter type. Unregistering follows only for
        // adapters that are BroadcastReceivers, matching barcodeScannerCreated.
        adapter.shutdownChannel(act);

        if (adapter instanceof BroadcastReceiver) {
            _alternateInputChannelManager.unregisterAlternateInputChannel((BroadcastReceiver) adapter, act);
        }
    }

    /**
     * Notifies the scanner adapter that the given activity is ready to scan.
     *
     * @param act            The activity passed in.
     * @param resultCallback The result callback handed to the scanner.
     */
    public void barcodeScannerReady(BaseScreenSetActivity<? extends ScreenSetModelController> act, ResultCallback resultCallback) {
        AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();

        // Adapters other than BarcodeScannerHelper have no ready or hide step, so for them this
        // method and barcodeScannerHidden do nothing.
        if (adapter instanceof BarcodeScannerHelper) {
            BarcodeScannerHelper scannerHelper = (BarcodeScannerHelper) adapter;
            scannerHelper.scannerReady(act, resultCallback);
        }
    }

    public void barcodeScannerHidden(BaseScreenSetActivity<? extends ScreenSetModelController> act) {
        AlternateInputChannelAdapter adapter = _alternateInputChannelManager.getAdapter();

        if (adapter instanceof BarcodeScannerHelper) {
            BarcodeScannerHelper scannerHelper = (BarcodeScannerHelper) adapter;
            scannerHelper.hideScanner(act);
        }
    }

    /**
     * Parses the result intent of the alternate input channel.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param intent      The intent.
     * @return The parsed result.
     */
    public String barcodeParseActivityResult(int requestCode, int resultCode, Intent intent) {
        // Delegates to the channel manager, which decides from the request and result codes what
        // string to return.
        return _alternateInputChannelManager.parseActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Checks whether the alternate input channel is available.
     */
    public boolean isBarcodeScannerAvailable() {
        return _alternateInputChannelManager.isChannelAvailable();
    }

    /**
     * Always generates a new ID, unlike displayManagedActivity. The controller is registered
     * before the fragment is built. The fragment class needs a public no-argument constructor, and
     * any reflection failure is rethrown as an unchecked RuntimeException.
     */
    public void displayManagedDialogFragment(ModelController fragmentMC, Class<? extends DialogFragment> fragmentClass) {
        long objectID = _lastObjectID++;
        LOGGER.i(TAG, "displayManagedDialogFragment(" + fragmentClass.getName() + "), ID=" + objectID);

        _nativeObjects.put(objectID, fragmentMC);

        DialogFragment fragment;
        try {
            Constructor<? extends DialogFragment> ctor = fragmentClass.getConstructor();
            fragment = ctor.newInstance();

        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        Bundle args = new Bundle();
        // The ID travels in the fragment's arguments, so the fragment can find fragmentMC through
        // getManagedObject.
        args.putLong(MC_INTEROP_KEY, objectID);
        fragment.setArguments(args);

        // Without a front activity there is no FragmentManager to show the fragment with, so the
        // call is only logged.
        if (_frontActivity == null) {
            LOGGER.w(TAG, "Cannot display fragment because _frontActivity is null");
        } else {

            fragment.show(_frontActivity.getFragmentManager(), null);
        }
    }

    /**
     * A nonzero interfaceId is used as is, for example LOGIN_ACTIVITY_ID (1). GENERATE_ID (0)
     * takes the next generated ID, e.g. 10 on the first call. Putting an ID that is already mapped
     * replaces its controller.
     */
    public void displayManagedActivity(ModelController activityMC, Class<? extends AgentryActivityWithModelController<? extends ModelController>> activityClass, long interfaceId) {
        long objectID = interfaceId;
        if (interfaceId == GENERATE_ID) {
            objectID = _lastObjectID++;
        }
        LOGGER.i(TAG, "displayManagedActivity(" + activityClass.getName() + "), ID=" + objectID);
        _nativeObjects.put(objectID, activityMC);
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putLong(MC_INTEROP_KEY, objectID);
        intent.putExtras(b);
        intent.setClass(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // While the client is being restored, every managed activity except ModuleMenuActivity is
        // queued instead of started, compared by class name. setActivityResume starts the queue
        // once an activity resumes.
        if (_isClientBeingRestored && !activityClass.getName().contentEquals("com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity")) {
            _intents.add(intent);
        } else {
            // Starting from the front activity keeps the new activity in that activity's task.
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from the application context,
            // which has no task.
            if (_frontActivity != null) {
                _frontActivity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//app context requires new task
                this.startActivity(intent);
            }
        }
    }

    // Starts the activities held back while the client was being restored
    private void startAllRestoredActivities() {
        // Called from setActivityResume right after the front activity is set, so getFrontActivity
        // is non-null here. Intents start in the order they were queued.
        for (Intent it : _intents) {
            LOGGER.i(TAG, "Now starting up : " + it.toString());
            // Compares references with the last element. With three queued intents, only the third
            // gets RUN_LOGIN_MODULE_ACTION.
            if (it == _intents.get(_intents.size() - 1)) {
                // Flag the last restored intent to run the login module action
                it.putExtra(RUN_LOGIN_MODULE_ACTION, true);
            }
            getFrontActivity().startActivity(it);
        }
    }


    // Alert Dialog helper methods
    // ================================================================
    public ScreenResult displayMessageDialog(String title, String message, int type, String yesText, String NoText, int messageCode) {

        // Stored in the field first so that, if the dialog cannot be shown now, setActivityResume
        // can show it later.
        _messageDialog = new AgentryDialogFragment();
        _messageDialog.setupDialog(title, message, type, yesText, NoText, messageCode, false);

        ScreenResult r;
        // if we're in a locked out state, auto complete this with an UI_PENDING result.
        if (isClientLockingOut()) {
            r = ScreenResult.UI_PENDING;
        } else {
            // A local reference is kept because the field is cleared once the dialog is shown, yet
            // modal must still be called on this dialog. If the front activity is finishing, the
            // field keeps the dialog for the next resume. A front activity must exist here.
            AgentryDialogFragment aDialog = _messageDialog;
            if (!getFrontActivity().isFinishing()) {
                getFrontActivity().showDialogFragment(_messageDialog);
                _messageDialog = null;
            }
            r = aDialog.modal();
        }
        return r;
    }

    public ScreenResult displayInputPrompt(String title, String message, String yesText, String NoText) {

        // Unlike displayMessageDialog, the type is fixed at 2, the message code at 0, and the last
        // setupDialog argument is true. The field stays set after showing so getPromptInput can
        // read the text and clear it. A front activity must exist.
        _messageDialog = new AgentryDialogFragment();
        _messageDialog.setupDialog(title, message, 2, yesText, NoText, 0, true);
        getFrontActivity().showDialogFragment(_messageDialog);
        return _messageDialog.modal();
    }

    public String getPromptInput() {
        // Returns null when no dialog is held, for example on a second call, because the first
        // call clears the field.
        String retString = null;
        if (_messageDialog != null) {
            retString = _messageDialog.getCurrentInput();
            _messageDialog = null;
        }
        return retString;
    }

    public void cancelMessageDialog() {
        // Skips a dialog whose getQuitModal is already true, so a dialog whose modal wait has
        // ended is not cancelled again.
        if ((_messageDialog != null) && !_messageDialog.getQuitModal()) {
            _messageDialog.onCancelClick();
        }
    }

    // Splash screen methods
    // ================================================================

    public void displaySplashActivity() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context.
        Intent i = new Intent(this.getBaseContext(), SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }

    public void displayCredentialManagerActivity() {
        Class<?> extensionActivity;

        // The class is looked up by name at run time. When it is absent, the error is logged and
        // no activity starts.
        String activityClassName = "com.sap.mobile.platform.client.openui.security.extensions.AgentryCredentialActivity";
        try {
            extensionActivity = Class.forName(activityClassName);
        } catch (ClassNotFoundException e) {
            LOGGER.e(TAG, "AgentryCredentialActivity class not found", e);
            // No use continuing.
            return;
        }
        // The intent is built with the front activity as context but started from the application,
        // hence the new-task flag. Animation is suppressed, as for managed activities.
        Intent i = new Intent(getFrontActivity(), extensionActivity);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    public int getActivityCount() {
        return _activityCount;
    }

    public void getDeviceGcmRegId() {
        // No registration is requested unless a product ID is configured.
        String gcmProductId = Values.getInstance(this).getGcmProductId();
        if (gcmProductId != null) {
            // The registration intent is addressed to the Google Play services package, with the
            // product ID as the sender extra.
            Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            regIntent.setPackage("com.google.android.gms");

            // The registration request carries an empty PendingIntent as the "app" extra.
            Intent id = new Intent();
            PendingIntent p = PendingIntent.getBroadcast(this, 0, id, 0);
            regIntent.putExtra("app", p);
            regIntent.putExtra("sender", gcmProductId);
            startService(regIntent);
        }
    }

    public AgentryActivity getFrontActivity() {
        return _frontActivity;
    }

    public Handler getHandler() {
        return _handler;
    }

    public ModelController getManagedObject(long interfaceId) {
        // Returns null for an ID that was never registered or has been invalidated.
        return _nativeObjects.get(interfaceId);
    }

    public TaskManager getTaskManager() {
        return _taskManager;
    }

    public ToastManager getToastManager() {
        return _toastManager;
    }

    public void invalidateModelController(ModelController mc) {
        // Matches by identity, not equals, and removes only the first ID found. Returning right
        // after remove stops the loop before its iterator would run over the modified key set,
        // which would throw ConcurrentModificationException.
        for (long id : _nativeObjects.keySet()) {
            if (_nativeObjects.get(id) == mc) {
                LOGGER.i(TAG, "invalidatedModelController(mc) : cleaning up ID " + id);
                _nativeObjects.remove(id);
                return;
            }
        }
        LOGGER.i(TAG, "invalidatedModelController(mc) : could not find  model controller");
    }

    public boolean isRunningInUIThread() {
        // True only on the thread that ran HP_onCreate.
        return _uiThreadID == Thread.currentThread().getId();
    }

    /**
     * Also called from the static initializer, so the logger and the module menu flag have known
     * values before any instance exists.
     */
    public static void HP_clinit() {
        LOGGER = new AGNoOpLogger();
        _moduleMenuShown = false;
    }

    public void HP_init() {
        // Runs from the constructor, before onCreate. Setting -1 disables the idle timeout until
        // setIdleTimeoutValue gives a positive value.
        _intents = new ArrayList<Intent>();
        _idleTimeoutvalueSecs = -1;
        _nativeObjects = new HashMap<Long, ModelController>();
        _lastObjectID = FIRST_GENERATED_ID;
    }

    public void HP_onCreate() {
        LOGGER.i(TAG, "APP.onCreate()");
        // Registered first so getInstance works from this point on.
        AgentryAndroidClient.setInstance(this);
        _uiThreadID = Thread.currentThread().getId();
        _toastManager = new ToastManager(this);
        _taskManager = new TaskManager();
        _handler = new Handler();
        // Cleared on each application start.
        AgentryAndroidClient.setSingleModuleAutoSelected(false);
        _alternateInputChannelManager = new AgentryAndroidAlternateInputChannelManager();
        // createAlternateInputChannelAdapter never returns null. The manager therefore always has
        // an adapter, which is a BarcodeScannerHelper when the configured class cannot be loaded.
        _alternateInputChannelManager.setAdapter(createAlternateInputChannelAdapter());
        _alternateInputChannelManager.initializeAdapter();
    }

    private AlternateInputChannelAdapter createAlternateInputChannelAdapter() {
        AlternateInputChannelAdapter barcodeScannerHelper = null;
        final Values values = Values.getInstance(this);
        // The class name comes from the Values configuration and may be null when none is set.
        String alternateInputChannelClassName = values.getAlternateInputChannelClassName();

        try {
            LOGGER.i(TAG, "Trying to load the class specified by alt_input_channel_class_name property.");
            // Class.forName(null) throws NullPointerException, which the first catch below treats
            // as no class configured.
            final Class<?> inputChannelClass = Class.forName(alternateInputChannelClassName);
            // The class needs an accessible no-argument constructor. A class that does not
            // implement AlternateInputChannelAdapter fails the cast.
            barcodeScannerHelper = (AlternateInputChannelAdapter) inputChannelClass.newInstance();

            if (null != barcodeScannerHelper) {
                return barcodeScannerHelper;
            }
        } catch (NullPointerException ne) {
            LOGGER.i(TAG, "No alternate input channel implementation specified. Use the default scanner implementation.", ne);
        } catch (ClassNotFoundException ce) {
            LOGGER.e(TAG, "The alt_input_channel_class_name property is set but no matching class is provided.", ce);
        } catch (ClassCastException cce) {
            LOGGER.e(TAG, "The " + alternateInputChannelClassName + " class is not an implementation of the AlternateInputChannelAdapter interface.", cce);
        } catch (InstantiationException ie) {
            LOGGER.e(TAG, "Instantiation of the " + alternateInputChannelClassName + " class has failed.", ie);
        } catch (IllegalAccessException ie) {
            LOGGER.e(TAG, "Access to the " + alternateInputChannelClassName + " instance has failed.", ie);
        } finally {
            // Runs on every path, including the return above. Any caught failure leaves the
            // variable null, so the default BarcodeScannerHelper is used. Exceptions not caught
            // above still propagate after this block.
            if (null == barcodeScannerHelper) {
                barcodeScannerHelper = new BarcodeScannerHelper();
            }
        }

        return barcodeScannerHelper;
    }

    public void setActivityCreated() {
        _activityCount++;
    }

    /**
     * The front activity is cleared only when the destroyed activity is that front activity, since
     * a newer activity may already have resumed.
     */
    public void setActivityDestroyed(AgentryActivity act) {
        _activityCount--;
        if (_frontActivity == act) {
            LOGGER.i(TAG, "Activity " + act.getClass().getName() + " destroyed, clearing front activity.  Activity count: " + Integer.toString(_activityCount));
            _frontActivity = null;
        } else {
            LOGGER.i(TAG, "Activity " + act.getClass().getName() + " destroyed. Activity count: " + Integer.toString(_activityCount));
        }
        // A restart runs only when the count drops to zero or below and a restart was requested.
        // The splash screen is shown at once, and startup runs about one second later on the
        // Timer's thread.
        if (_activityCount <= 0 && isRestartRequired()) {
            displaySplashActivity();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the one-shot task lets the Timer's thread end once this
                    // run finishes.
                    timer.cancel();
                    AgentryAndroidClient.this.startup();
                }
            }, 1000);
        }
    }

    public void startIdleTimeoutWaiter() {
        // Starts a waiter only when the timeout is positive and no live waiter exists, so repeated
        // resumes do not stack waiters. Seconds are converted to milliseconds: 300 s becomes
        // 300000 ms.
        if (_idleTimeoutvalueSecs > 0 && (_idleTimeoutWaiter == null || _idleTimeoutWaiter.isAlive() == false)) {
            LOGGER.i(TAG, "StartWaiter now working with idleTimeOutValue: " + _idleTimeoutvalueSecs);
            _idleTimeoutWaiter = new AndroidUIManager.IdleTimeoutWaiter(_idleTimeoutvalueSecs * 1000);
            _idleTimeoutWaiter.start();
        }
    }

    public void stopIdleTimeoutWaiter() {
        if (_idleTimeoutWaiter != null) {
            // The field is cleared so that the next startIdleTimeoutWaiter creates a fresh waiter.
            _idleTimeoutWaiter.stopMe();
            _idleTimeoutWaiter = null;
        }
    }

    /**
     * Sets the given activity as the front activity, closing a previous overlay screen set activity,
     * and starts or stops the idle timeout waiter accordingly.
     *
     * @param frontActivity The resumed activity; must not be null.
     */
    public void setActivityResume(AgentryActivity frontActivity) {
        if (frontActivity == null) {
            throw new NullPointerException("Don't set the front activity to null, or we can't access the UI thread from core!");
        }



        if (_frontActivity instanceof OverlayScreenSetActivity) {
            OverlayScreenSetActivity act = (OverlayScreenSetActivity) _frontActivity;
            if (!act.isFinishing()) {
                act.close();
            }
        }
        _frontActivity = frontActivity;

        // Login and idle timeout screens stop the waiter, so the idle timeout cannot fire while
        // they are in front. Any other activity starts a waiter if none is running.
        if (_frontActivity instanceof IdleTimeoutActivity || _frontActivity instanceof LoginActivity) {
            stopIdleTimeoutWaiter();
        } else {
            startIdleTimeoutWaiter();
        }

        // A message dialog held back because its activity was finishing is shown on the newly
        // resumed activity.
        if (_messageDialog != null) {
            _frontActivity.showDialogFragment(_messageDialog);
            _messageDialog = null;
        }

        // The queued intents start once, on the first resume after setClientBeingRestored. The
        // flag is then cleared so later displayManagedActivity calls start activities directly.
        if (_isClientBeingRestored) {
            startAllRestoredActivities();
            _intents.clear();
            _isClientBeingRestored = false;
        }
        // Flag the login module action on the module menu, or on the screen set
        // when a single module was selected automatically.
        else if (!isSingleModuleAutoSelected() && _frontActivity instanceof ModuleMenuActivity) {
            getFrontActivity().getIntent().putExtra(RUN_LOGIN_MODULE_ACTION, true);
        } else if (isSingleModuleAutoSelected() && _frontActivity instanceof BaseScreenSetActivity) {
            getFrontActivity().getIntent().putExtra(RUN_LOGIN_MODULE_ACTION, true);
            // Cleared so that only the first screen set resumed after automatic selection is
            // flagged.
            setSingleModuleAutoSelected(false);
        }
    }

    public void loadApplicationStyles() {

        // Both style sets are replaced on each call, parsed from the JSON strings supplied by the
        // UI manager interop.
        _applicationTabStyle = new Styles();
        _applicationTabStyle.parse(ClientUIManagerInterop.getInstance().getApplicationTabStyleJSONString());

        _applicationScreenSetHeaderStyle = new Styles();
        _applicationScreenSetHeaderStyle.parse(ClientUIManagerInterop.getInstance().getApplicationScreenSetHeaderStyleJSONString());
    }

    public Styles getApplicationTabStyle() {
        // Returns a fresh copy, so callers may change it without touching the shared style. Before
        // loadApplicationStyles runs, the result is an empty Styles.
        Styles sty = new Styles();
        if (_applicationTabStyle != null) {
            sty.setFrom(_applicationTabStyle);
        }
        return sty;
    }

    public Styles getApplicationScreenSetHeaderStyle() {
        // Same copy rule as getApplicationTabStyle.
        Styles sty = new Styles();
        if (_applicationScreenSetHeaderStyle != null) {
            sty.setFrom(_applicationScreenSetHeaderStyle);
        }
        return sty;
    }

    /**
     * Returns true when a handler was launched, or when none exists and a toast was shown. It
     * returns false only when the pause after launching is interrupted.
     */
    public boolean openURL(String urlString) {
        Intent openURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        openURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only launch if some application can handle the intent; otherwise show a toast.
        if (openURLIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(openURLIntent);
            // Pause briefly after launching the browser.
            try {
                // The calling thread is blocked for the full two seconds.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restore interrupted state...
                Thread.currentThread().interrupt();
                String errorMessage = "Thread " + Thread.currentThread().getId() + " was interrupted";
                LOGGER.e(TAG, errorMessage, e);
                return false;
            }
        } else {
            getToastManager().show(getResources().getString(R.string.app_not_available));
        }
        return true;
    }

    public void startup() {
        // The restart flag is cleared on every call, but the rest of the body runs only while
        // _startedCore is false.
        LOGGER.d(TAG, "startup() called.");
        _restartRequired = false;
        if (_startedCore) {
            LOGGER.d(TAG, "Called startup() when core is already started.");
            return;
        }
        _startedCore = true;
        // Both resource ID resolvers receive this package name before core is initialized.
        ResourceIdResolver.setPackageName("com.pelrolio.agentry.client.android");
        com.sap.maf.tools.formatters.ResourceIdResolver.setPackageName("com.pelrolio.agentry.client.android");

        // All four databases sit in the directory that holds Agentry.db; for example, the backup
        // copy is AgentryBackup.db next to it.
        final File dbFile = this.getDatabasePath("Agentry.db");
        _dBPath = dbFile.getAbsolutePath();
        final File databaseDir = dbFile.getParentFile();
        _demoDBPath = new File(databaseDir, "AgentryDemo.db").getAbsolutePath();
        final File recoveryDBFile =  new File(databaseDir, "AgentryBackup.db");
        _recoveryDBPath =  recoveryDBFile.getAbsolutePath();
        final File recoveryDemoDBFile =  new File(databaseDir, "AgentryDemoBackup.db");
        _recoveryDemoDBPath =  recoveryDemoDBFile.getAbsolutePath();
        // The shared C++ runtime is loaded before libAgentryCore so its symbols are present when
        // the core library loads. System.load takes absolute paths inside the app's native library
        // directory.
        System.load(getApplicationInfo().nativeLibraryDir+"/libgnustl_shared.so");
        System.load(getApplicationInfo().nativeLibraryDir+"/libAgentryCore.so");
        // The core receives the Android manager classes, the default locale as a string such as
        // en_US, and the four database paths. It is started later, by startCore on the copy
        // thread.
        AgentryCore.initializeCore(AndroidOSManager.class, AndroidAppManager.class, AndroidUIManager.class,
                Locale.getDefault().toString(), _dBPath, _demoDBPath, _recoveryDBPath, _recoveryDemoDBPath);
        // Registered on the application, so connectivity broadcasts reach the receiver whichever
        // activity is in front.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Copy the database assets in another thread, then start core
        new Thread( new Runnable() {
            public void run(){
                // startCore runs only after copying returns, so the recovery databases and the
                // client certificate are in place when core starts. This work stays off the thread
                // that called startup.
                copyDatabaseAssets( dbFile, databaseDir, recoveryDBFile, recoveryDemoDBFile );
                AgentryCore.startCore();
            }
        }).start();
    }

    // Type codes of subject alternative name entries
    public enum SubjectAlternativeNameType {
        /**
         * Values match the integer tags that X509Certificate.getSubjectAlternativeNames puts first
         * in each entry. validateServerName uses only DNSName (2) and IPAddress (7).
         */
        OtherName(0), RFC822Name(1), DNSName(2), X400Address(3), DirectoryName(4), EDIPartyName(5),
        UniformResourceIdentifier(6), IPAddress(7), RegisteredID(8);
        int _value;

        SubjectAlternativeNameType(int value) {
            _value = value;
        }

        int get() {
            return _value;
        }
    }

    /**
     * Treats the first parsed certificate as the server's own. Checks run in order: the server
     * name against that certificate, then the chain against the system trust store, then, if
     * bundled, against Agentry.cer. The first step that decides returns, and an empty chain yields
     * ValidationFailure.
     */
    CertificateValidationResult validateServerCert(final byte[] arrayBuff, final String serverName) {
        boolean fileHasErrors = false;
        CertificateFactory cf;
        Collection<? extends Certificate> c;
        X509Certificate[] x509Server = null;
        ByteArrayInputStream certStream = null;
        try {
            certStream = new ByteArrayInputStream(arrayBuff);
            cf = CertificateFactory.getInstance("X.509");
            // Reads every certificate in the buffer, so a chain becomes an array in the order the
            // certificates appear.
            c = cf.generateCertificates(certStream);
            x509Server = new X509Certificate[c.size()];
            int j = 0;
            for (Iterator<? extends Certificate> iter = c.iterator(); iter.hasNext(); j++) {
                X509Certificate cert = (X509Certificate) iter.next();

                x509Server[j] = cert;
            }
        } catch (Exception ex) {
            // Any parsing or cast error ends validation here, after the finally block closes the
            // stream.
            LOGGER.e(TAG, "Validation has failed due to the following exception: " + ex.getMessage(), ex);
            return CertificateValidationResult.ValidationFailure;
        } finally {
            if (certStream != null) {
                try {
                    certStream.close();
                } catch (IOException ex) {
                    LOGGER.e(TAG, "IOException during stream close", ex);
                    fileHasErrors = true;
                }
            }
        }

        // A failure to close the in-memory stream also fails validation, even though every
        // certificate was read.
        if (fileHasErrors) {
            return CertificateValidationResult.ValidationFailure;
        } else {
            // The server name is checked ahead of the certificate chain.
            if (x509Server.length > 0) {
                boolean isValidServerName = validateServerName(serverName, x509Server[0]);

                if (!isValidServerName) {
                    return CertificateValidationResult.ServernameInvalid;
                }
                TrustManagerFactory tmf;
                try {
                    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                    if (tmf == null) {
                        return CertificateValidationResult.ValidationFailure;
                    }
                } catch (NoSuchAlgorithmException ex) {
                    LOGGER.e(TAG, "Algorithm wasn't found", ex);
                    return CertificateValidationResult.ValidationFailure;
                }
                try {
                    // A null KeyStore makes the factory use the platform's default trusted CAs.
                    tmf.init((KeyStore) null);
                } catch (KeyStoreException e) {
                    LOGGER.e(TAG, "A problem has occurred with the keystore", e);
                    return CertificateValidationResult.ValidationFailure;
                }

                // Only the first trust manager is used, cast to X509TrustManager.
                X509TrustManager xtm = (X509TrustManager) tmf.getTrustManagers()[0];
                if (xtm == null) {
                    return CertificateValidationResult.ValidationFailure;
                }
                try {
                    // The auth type passed is the server key's algorithm, e.g. RSA. On success the
                    // branded check is skipped.
                    xtm.checkServerTrusted(x509Server, x509Server[0].getPublicKey().getAlgorithm());
                    return CertificateValidationResult.ValidationSuccess;
                } catch (CertificateException ex) {
                    LOGGER.i(TAG, "Chain couldn't be validated using the System CAs", ex);
                }
                // Check to see if we have an Agentry.cer file to do a last ditch branded client check with.
                if (assetFileExists("Agentry.cer")) {
                    // Reached only when the system CAs rejected the chain and a bundled
                    // Agentry.cer exists. Without that asset, the result is
                    // SignatureVerificationFailure.
                    return checkBrandedCertificate(x509Server);
                } else {
                    return CertificateValidationResult.SignatureVerificationFailure;
                }

            }
        }
        return CertificateValidationResult.ValidationFailure;
    }

    /**
     * Checks only the first, server certificate against Agentry.cer, so any other certificates in
     * the chain are ignored. Factory or parse errors give BadCertificate; an unreadable asset or a
     * null parse result gives ValidationFailure.
     */
    private CertificateValidationResult checkBrandedCertificate(final X509Certificate[] x509Server) {

        AssetManager am = this.getBaseContext().getAssets();

        try {
            InputStream aCertInput = am.open("Agentry.cer");
            CertificateFactory cf;

            try {
                cf = CertificateFactory.getInstance("X.509");
            } catch (CertificateException ex) {
                LOGGER.i(TAG, "Branded certificate is bad", ex);
                // The asset stream is closed on this early return because the finally below does
                // not cover it.
                aCertInput.close();
                return CertificateValidationResult.BadCertificate;
            }

            try {
                X509Certificate x509TrustedCA = (X509Certificate) cf.generateCertificate(aCertInput);

                if (x509TrustedCA != null) {
                    return validateAgainstSingleCert(x509Server[0], x509TrustedCA);
                }
            } catch (CertificateException ex) {
                LOGGER.w(TAG, "A certificate parsing problem occurred", ex);
                return CertificateValidationResult.BadCertificate;
            } finally {
                // Closes the asset on every path out of the inner try, including the returns
                // above.
                aCertInput.close();
            }
        } catch (IOException ex) {
            LOGGER.w(TAG, "Could not open Agentry.cer", ex);
        }
        return CertificateValidationResult.ValidationFailure;
    }

    /**
     * Verifies the server certificate's signature with the trusted certificate's key, then checks
     * both certificates' dates. Not-yet-valid and expired both map to CertExpired. A bad
     * key or signature maps to SignatureVerificationFailure; any other error gives
     * ValidationFailure.
     */
    private CertificateValidationResult validateAgainstSingleCert(final X509Certificate x509Certificate, final X509Certificate x509TrustedCA) {

        try {
            // The signature is checked before the dates, so a certificate that is both badly
            // signed and expired reports SignatureVerificationFailure. checkValidity compares
            // against the current time, for the trusted certificate as well.
            x509Certificate.verify(x509TrustedCA.getPublicKey());
            x509Certificate.checkValidity();
            x509TrustedCA.checkValidity();

            return CertificateValidationResult.ValidationSuccess;

        } catch (InvalidKeyException e) {
            LOGGER.d(TAG, "InvalidKeyException: " + x509TrustedCA.getIssuerDN().getName(), e);
            return CertificateValidationResult.SignatureVerificationFailure;
        } catch (NoSuchProviderException e) {
            LOGGER.d(TAG, "NoSuchProviderException: " + x509TrustedCA.getIssuerDN().getName(), e);
        } catch (SignatureException e) {
            LOGGER.d(TAG, "SignatureException: " + x509TrustedCA.getIssuerDN().getName(), e);
            return CertificateValidationResult.SignatureVerificationFailure;
        } catch (CertificateNotYetValidException e) {
            LOGGER.d(TAG, "CertificateNotYetValidException: " + x509TrustedCA.getIssuerDN().getName(), e);
            return CertificateValidationResult.CertExpired;
        } catch (CertificateExpiredException e) {
            LOGGER.d(TAG, "CertificateExpiredException: " + x509TrustedCA.getIssuerDN().getName(), e);
            return CertificateValidationResult.CertExpired;
        } catch (CertificateException e) {
            LOGGER.d(TAG, "CertificateException: " + x509TrustedCA.getIssuerDN().getName(), e);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.d(TAG, "NoSuchAlgorithmException: " + x509TrustedCA.getIssuerDN().getName(), e);
        }

        return CertificateValidationResult.ValidationFailure;
    }

    /**
     * Collects candidate names from the subject's CN entries and from the DNS and IP entries of
     * the subject alternative names, then returns true on the first match. Exact matches ignore
     * case. A wildcard candidate is tried only when serverName contains a letter, so a name made
     * only of digits and dots never matches a wildcard.
     */
    private boolean validateServerName(final String serverName, final X509Certificate x509Server) {
        LinkedList<String> possibleServerNames = new LinkedList<String>();
        String subjectPrincipal = x509Server.getSubjectX500Principal().toString();
        StringTokenizer tokenizer = new StringTokenizer(subjectPrincipal, ",");

        // Collect the common name entries of the subject
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // For a subject such as CN=srv1, O=Org, the first token yields srv1 and the second, "
            // O=Org", has no CN= and is skipped.
            int commonNameIndex = token.indexOf("CN=");
            if (commonNameIndex >= 0) {
                possibleServerNames.add(token.substring(3 + commonNameIndex));
            }
        }

        // once the commonName search is over, try to add all the possibleServerName as element in the subject alternative name
        try {
            Collection<List<?>> subjectAlternativeNames = x509Server.getSubjectAlternativeNames();

            if (subjectAlternativeNames != null) {
                for (List<?> anames : subjectAlternativeNames) {
                    // Each entry is [type, value]; the first element is the type
                    int valueIndex = (Integer) anames.get(0);

                    if ((valueIndex == SubjectAlternativeNameType.DNSName.get()) || (valueIndex == SubjectAlternativeNameType.IPAddress.get())) {
                        possibleServerNames.add((String) anames.get(1));
                    }
                }
            }
        } catch (CertificateParsingException e) {
            LOGGER.i(TAG, "Decoding of the extension failed", e);
        }

        // serverName is IP address or Hostname
        boolean result = false;
        final String rightHandCheck = ".*[a-zA-Z].*"; // any non null String with a letter will be a DNS address, otherwise IP address

        for (String possibleServerName : possibleServerNames) {
            if (serverName.equalsIgnoreCase(possibleServerName)) {
                result = true;
                break;
            }
            boolean rightHand = serverName.matches(rightHandCheck);

            if (rightHand) {
                // Accepts a candidate with one asterisk in its first label, followed by a dot and
                // more name, e.g. *.corp.lan.
                final String wildCard = "[\\w-]*\\*[\\w-]*\\.[\\w-.]*";

                if (possibleServerName.matches(wildCard)) {
                    // Turns the candidate into a regex: *.corp.lan becomes [\w-]*\.corp\.lan.
                    // srv1.corp.lan then matches, but a.b.corp.lan does not, because [\w-]
                    // excludes dots.
                    final String realWhildCard = possibleServerName.toLowerCase().replace(".", "\\.").replace("*", "[\\w-]*");
                    if (serverName.toLowerCase().matches(realWhildCard)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies the bundled database assets into the recovery database files, and the bundled client
     * certificate, if any, into the files directory.
     */
    void copyDatabaseAssets(final File dbFile, final File databaseDir, final File recoveryDBFile, final File recoveryDemoDBFile) {

        LOGGER.d(TAG, "CopyDatabaseAssets.");
        // The database directory may not exist yet.
        boolean databaseDirExists = true;
        // mkdirs also creates missing parents. If it fails, nothing at all is copied.
        if (!(databaseDir.isDirectory())) {
            databaseDirExists = databaseDir.mkdirs();
        }

        if (databaseDirExists) {
            boolean isDeviceATablet = isDeviceTablet();

            // Only copy the database if there isn't one there already
            if (!(dbFile.exists())) {
                LOGGER.d(TAG, "Agentry.db does not exist.  See if there's a branded one.");
                boolean agdbIsAvailable = assetFileExists("Agentry.db");
                if (agdbIsAvailable) {
                    // The bundled database goes to the recovery file, not to Agentry.db itself. A
                    // branded Agentry.db asset takes precedence over the tablet or phone variant.
                    copyAssetToFile(recoveryDBFile, "Agentry.db");
                } else {
                    // At most one of these two branches runs, chosen by isDeviceTablet and by
                    // whether that variant is bundled.
                    if (isDeviceATablet && assetFileExists("AgentryTablet.db")) {
                        copyAssetToFile(recoveryDBFile, "AgentryTablet.db");
                    }
                    if (!isDeviceATablet && assetFileExists("AgentryPhone.db")) {
                        copyAssetToFile(recoveryDBFile, "AgentryPhone.db");
                    }
                }
            }

            // Unlike the main database, the demo copy has no existence check, so it is written on
            // every startup when a demo asset is present.
            boolean agDemoDbIsAvailabe = assetFileExists("AgentryDemo.db");
            if (agDemoDbIsAvailabe) {
                copyAssetToFile(recoveryDemoDBFile, "AgentryDemo.db");
            } else {
                if (isDeviceATablet && assetFileExists("AgentryDemoTablet.db")) {
                    copyAssetToFile(recoveryDemoDBFile, "AgentryDemoTablet.db");
                }
                if (!isDeviceATablet && assetFileExists("AgentryDemoPhone.db")) {
                    copyAssetToFile(recoveryDemoDBFile, "AgentryDemoPhone.db");
                }
            }

            String clientCertificateAssetFileName = null;

            // A .pfx asset takes precedence over a .p12 one. The chosen file is copied under the
            // same name into the app's files directory.
            if (assetFileExists("AgentryClient.pfx")) {
                clientCertificateAssetFileName = "AgentryClient.pfx";
            } else if (assetFileExists("AgentryClient.p12")) {
                clientCertificateAssetFileName = "AgentryClient.p12";
            }
            if (clientCertificateAssetFileName != null) {
                File clientCertificateFile = new File(getFilesDir(), clientCertificateAssetFileName);
                // The path is recorded before the copy starts.
                setClientCertificatePath(clientCertificateFile.getAbsolutePath());
                copyAssetToFile(clientCertificateFile, clientCertificateAssetFileName);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and FileOutputStream truncates an existing
     * outFile. Returns true only when every chunk was written and flushed. An IOException is
     * logged at debug level and gives false.
     */
    private boolean copyAssetToFile(final File outFile, final String assetFileName) {
        boolean copiedFile = false;
        LOGGER.d(TAG, "Copying Asset "+assetFileName+" to file.");
        AssetManager assets = this.getBaseContext().getAssets();
        OutputStream toFile = null;
        InputStream fromFile = null;
        try {
            fromFile = assets.open(assetFileName);
            toFile = new FileOutputStream(outFile);
            byte[] data = new byte[1024];
            int length;
            while ((length = fromFile.read(data)) > 0) {
                toFile.write(data, 0, length);
            }
            toFile.flush();
            LOGGER.d(TAG, assetFileName+" copied to file successfully.");
            copiedFile = true;
        } catch (IOException e) {
            LOGGER.d(TAG,"An error occurred copying "+assetFileName,e);
        } finally {
            try {
                if (toFile != null) {
                    toFile.close();
                }
                if (fromFile != null) {
                    fromFile.close();
                }
            } catch (IOException e) {
                LOGGER.i(TAG, "There was a problem closing the files", e);
            }
        }

        return copiedFile;
    }

    /**
     * Check whether an asset exists with the given file name, not
     * including any sub-folder.
     * For example, use "Agentry.db" rather than "assets/Agentry.db".
     *
     * @param fileName - The name of the asset file (e.g., "Agentry.cer").
     *                 Do not use a sub-folder path with this parameter.
     * @return True if the asset file exists in the root of the assets
     * directory. False otherwise.
     */
    private boolean assetFileExists(String fileName) {
        boolean fileExists = false;

        // Get the parent path of the file, if it exists.
        // The call to assetFile.getParent will return null
        // if the asset file is in the root directory.
        File assetFile = new File(fileName);
        // For Agentry.cer, getParent is null, so the root of the assets ("") is listed. For a/b.db
        // it would list a and look for b.db.
        String directory = assetFile.getParent();
        if (directory == null) {
            directory = "";
        }
        String assetFileName = assetFile.getName();

        try {

            // Now get all the files in the parent directory.
            String[] assetList = this.getAssets().list(directory);

            // Check each item in the directory to see if it matches
            // the file name sought.
            if (assetList != null && assetList.length > 0) {
                // Each listed name is matched exactly and case-sensitively. An empty or null
                // listing, or an IOException, gives false.
                for (String asset : assetList) {
                    if (assetFileName.equals(asset)) {
                        fileExists = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.i(TAG, "There was a problem getting the assets form the parent folder", e);
        }


        return fileExists;
    }

    /**
     * Any size other than small or normal counts as a tablet. A screenLayout whose size bits are
     * SCREENLAYOUT_SIZE_UNDEFINED goes to the default branch and returns true.
     */
    public boolean isDeviceTablet() {
        // Get the Screen Size Bits
        final int screenLayout = getResources().getConfiguration().screenLayout;
        final int screenLayoutSizeMask = Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean isDeviceATablet;

        switch (screenLayout & screenLayoutSizeMask) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                isDeviceATablet = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                isDeviceATablet = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                isDeviceATablet = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                isDeviceATablet = true;
                break;
            default:
                isDeviceATablet = true;
        }
        return isDeviceATablet;
    }

    public boolean getStartedCore() {
        return this._startedCore;
    }

    public void setIdleTimeoutValue(int idleTimeoutValueSecs) {
        _idleTimeoutvalueSecs = idleTimeoutValueSecs;
    }

    public int getIdleTimeoutValue() {
        return _idleTimeoutvalueSecs;
    }

    public void lockScreenOrientation(AgentryActivity act) {
        // In portrait, rotations 90 and 180 choose reverse portrait and all others portrait. In
        // landscape, rotations 0 and 90 choose landscape and others reverse landscape. Any other
        // orientation value leaves the requested orientation unchanged.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
                if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_180)) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                rotation = act.getWindowManager().getDefaultDisplay().getRotation();
                if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
        }
    }

    public void setClientBeingRestored() {
        // Only sets the flag. setActivityResume clears it after starting the queued intents.
        _isClientBeingRestored = true;
    }

    public boolean isClientBeingRestored() {
        return _isClientBeingRestored;
    }

    public String getClientCertificatePath() {
        return _clientCertificatePath;
    }

    public void setClientCertificatePath(final String clientCertificatePath) {
        this._clientCertificatePath = clientCertificatePath;
    }

    public CredentialManagerActivity getCredentialManagerActivity() {
        return _activity;
    }

    public void setCredentialManagerActivity(final CredentialManagerActivity activity) {
        this._activity = activity;
    }

    /**
     * Kept apart from _credentialManagerModel and changed only through
     * setCredentialManagerActivity.
     */
    private CredentialManagerActivity _activity;

    /**
     * Whether the client is locking out. While it is, message dialogs complete with
     * {@code ScreenResult.UI_PENDING}.
     */
    public boolean isClientLockingOut() {
        return _clientIsLockingOut;
    }

    public void setClientIsLockingOut(boolean clientIsLockingOut) {
        this._clientIsLockingOut = clientIsLockingOut;
    }

    /**
     * Whether the client must start up again once all activities are destroyed.
     */
    public boolean isRestartRequired() {
        return _restartRequired;
    }

    public void setRestartRequired(boolean restartRequired) {
        this._restartRequired = restartRequired;
    }

    public static boolean isSingleModuleAutoSelected() {
        // Static, so one value is shared by every caller in the process; see setActivityResume for
        // how it is consumed.
        return _isSingleModuleAutoSelected;
    }

    public static void setSingleModuleAutoSelected(boolean isSingleModuleAutoSelected) {
        _isSingleModuleAutoSelected = isSingleModuleAutoSelected;
    }

    /**
     * @return - The current model for the manager.
     */
    public CredentialManagerModel getAgentryCredentialManager() {
        return _credentialManagerModel;
    }

    /**
     * Sets the credential manager model to be the manager for the current session.
     *
     * @param manager - The current credential manager model being used.
     *                If there is no credential manager currently being used,
     *                set this value to null.
     */
    public void setAgentryCredentialManager(CredentialManagerModel manager) {
        this._credentialManagerModel = manager;
    }
}
