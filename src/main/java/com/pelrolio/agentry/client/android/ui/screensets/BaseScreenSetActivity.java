/*
 * Base Android activity for screen sets that passes lifecycle, key, touch, back and
 * activity-result events between the model controller, registered widgets and optional callbacks.
 * Widgets register through weak references and get pause, resume and ending notices through
 * doToWidgetListeners. A single ResultCallback slot is filled by launchActivity or
 * setOnActivityResult and cleared after its first delivered result. The restart flag is set from
 * saved state in onRestoreInstanceState and cleared in onResume, so it is true only while a
 * restored instance is being brought back up. Back presses first unwind an inline tile transaction
 * registered by tileInTransaction, and only then ask the model controller to handle open
 * transactions.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.sap.mobile.platform.core.openui.ResultCallbackHolder;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base Class for screen set activities. All screen set Activities will be sub-classed from this class.
 */
public abstract class BaseScreenSetActivity<MC extends ScreenSetModelController> extends AgentryActivityWithModelController<MC>
        implements ScreenSetView, ResultCallbackHolder {
    /**
     * Generic worker method for processing widgets
     * 
     * @see BaseScreenSetActivity#doToWidgetListeners(WidgetAction)
     */
    public interface WidgetAction {
        /**
         * doToWidgetListeners calls run once for each widget that is still reachable; this class
         * uses it to forward pause, resume and ending events.
         */
        public void run(Widget<?> widget);
    }

    /**
     * Set only by onRestoreInstanceState and reset in onResume; screens such as DetailScreen read
     * it while building buttons to resync their enabled state.
     */
    private boolean _isRestart;
    /**
     * Weak references let widgets be garbage collected without unregistering; cleared entries are
     * pruned lazily by doToWidgetListeners.
     */
    private List<WeakReference<Widget<?>>> _widgetListeners = new ArrayList<WeakReference<Widget<?>>>();
    protected Bundle _savedState;
    /**
     * When false, dispatchTouchEvent drops every touch on this activity.
     */
    private boolean _buttonPressesEnabled = true;
    /**
     * Passed to processOpenTransactions on Back; starts as save and is switched to cancel only by
     * setCancelOnBackButtonPress.
     */
    private TransactionUpdateType _onBackTransactionUpdateType = TransactionUpdateType.SaveTransaction;
    /**
     * Set in destroyUI, after the widgets have been told, and never cleared.
     */
    private boolean _isEnding; //true if the activity is being destroyed.
    private Bitmap _yourSelectedImage;

    // Used for gathering info about the current inline transaction when the user
    // chooses to cancel the transaction using the Back button
    private ListTransactionTileDetailScreenModelController _transactionTileMc;
    /**
     * Always assigned together with _transactionTileMc in tileInTransaction; onBackPressed
     * dereferences it whenever that controller is non-null.
     */
    private ListTileWidget _tileWidget;

    /**
     * Single slot: a later launchActivity or setOnActivityResult replaces a pending callback, and
     * onActivityResult clears it after one delivery.
     */
    private ResultCallback _resultCallback;

    public void close() {
        // Ends the screen set with the same cancel result that the Back path uses.
        _modelController.end(ScreenResult.UI_CANCEL);
    }

    /**
     * Used to check whether this screen set was destroyed by Android and then restored via a
     * state saved by Android.
     * 
     * @return whether or not this screen was restored from a saved Android state.
     */
    public boolean isRestart() {
        return _isRestart;
    }

    /**
     * Returns a bundle that can be used for saving and restoring state.
     * 
     * @return a Bundle that can be used by screen activities for saving and restoring instance state.
     */
    public Bundle getBundle() {
        return _savedState;
    }

    
    /*
     * (non-Javadoc)
     * @see com.pelrolio.agentry.core.mvc.screensets.ScreenSetView#displayValidationFailure(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void displayValidationFailure(String message, String title, String okMessage)
    {
        String msg = message;
        // Only the message is shown, as a toast; the title and OK label are not used.
        AgentryAndroidClient.getInstance().getToastManager().show(msg);
    }

    /*
     * (non-Javadoc)
     * @see com.pelrolio.agentry.core.mvc.screensets.ScreenSetView#displayValidationWarning(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean displayValidationWarning(String prompt, String message, String cancel, String ok)
    {
        ScreenResult result = AgentryAndroidClient.getInstance().displayMessageDialog(message, prompt, 2, cancel, ok, 0);

        // Any result other than UI_OK counts as the warning being declined.
        return result == ScreenResult.UI_OK;
    }

    public void launchActivity(Intent intent) {
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no app handles the intent; the user gets a toast instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            String msg = getResources().getString(R.string.app_not_available);
            AgentryAndroidClient.getInstance().getToastManager().show(msg);
        }
    }

    public void launchActivity(Intent intent, int requestCode, ResultCallback resultCallback) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The callback is stored only when an activity will actually start, so an unresolvable
            // intent leaves any earlier callback in place.
            _resultCallback = resultCallback;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, requestCode);
        } else {
            String msg = getResources().getString(R.string.app_not_available);
            AgentryAndroidClient.getInstance().getToastManager().show(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the activity result back to the result callback. Used to get results back from external activities, such as
        // the camera activity.
        //
        if (_resultCallback != null) {

            // Unlock the orientation unless it is locked by configuration.
            Values values = Values.getInstance(this);
            // Values reports a lock only when the properties file gave a recognised orientation
            // for this device type; otherwise the orientation goes back to unspecified before the
            // callback runs.
            if (!values.isScreenOrientationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            
            _resultCallback.onActivityResult(requestCode, resultCode, data);
            // Cleared after delivery, so a later result with no new launch is not routed to a
            // stale callback.
            _resultCallback = null;
        }
    }

    @Override
    public void onBackPressed() {

        // With an inline tile transaction pending, Back cancels the add or edit in progress and
        // returns without closing the screen; a tile in neither mode just drops the registration
        // and falls through.
        if (_transactionTileMc != null)
        {
            if (_tileWidget.inAddMode())
            {
                _transactionTileMc.cancelInlineTransaction();
                _tileWidget.refreshAddTile(true);
                return;
            }
            else if (_tileWidget.inEditMode())
            {
                _transactionTileMc.cancelInlineTransaction();
                _tileWidget.cancelInlineEditTile();
                return;
            }
            else
                _transactionTileMc = null;
        }

        // processOpenTransactions applies the save or cancel update type, and the screen set ends
        // with UI_CANCEL only when it returns true. super.onBackPressed is never called, so Back
        // closes the activity only through the model controller.
        if (_modelController.processOpenTransactions(getOnBackTransactionUpdateType()))
        {
            _modelController.end(ScreenResult.UI_CANCEL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Returning early leaves the tab and header styles unparsed for an activity that is
        // already finishing.
        if (isFinishing()) {
            LOGGER.d("AgentryAndroidClient", this.getClass().getName() + " is finishing in onCreate(...)");
            return;
        }
        _tabStyles.parse(_modelController.getTabStyleJSONString());
        _screenSetHeaderStyles.parse(_modelController.getScreenSetHeaderStyleJSONString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(_yourSelectedImage != null)
        {
            // Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
            // collection; nulling it stops later use of the recycled bitmap.
            _yourSelectedImage.recycle();
            _yourSelectedImage = null; 
        }
    }

    private OnKeyListener _onKeyListener;

    public interface OnKeyListener {
        /**
         * return true if the key was handled and the default handler should not be called.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is asked first; returning true skips the default key handling entirely.
        if (_onKeyListener != null && _onKeyListener.onKeyDown(keyCode, event)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The monitoring hook is notified before the platform pause, while widgets are paused
        // after it.
        RUMApplicationHook.onActivityPaused(this);
        super.onPause();

        doToWidgetListeners(new WidgetAction() {
            public void run(Widget<?> widget) {
                widget.onPause();
            }
        });
    }

    @Override
    public void onResume() {
        RUMApplicationHook.onActivityResumed(this);
        super.onResume();

        doToWidgetListeners(new WidgetAction() {
            public void run(Widget<?> widget) {
                widget.onResume();
            }
        });
        // Cleared on the first resume, so isRestart is true only between onRestoreInstanceState
        // and onResume of a restored instance.
        _isRestart = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained on one device, matched by exact manufacturer and model
        // strings.
        if (hasFocus && android.os.Build.MANUFACTURER.equals("BullittGroupLimited")
                && android.os.Build.MODEL.equals("S50")) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Reads the input method manager's private handler mH and its MSG_SET_ACTIVE
                // constant by reflection, then posts that message with arg1 set to 1; missing
                // fields or denied access are only logged as warnings.
                Field mHField = InputMethodManager.class.getDeclaredField("mH");
                mHField.setAccessible(true);
                Handler mH = (Handler) mHField.get(inputMethodManager);
                Field msgSetActiveField = InputMethodManager.class.getDeclaredField("MSG_SET_ACTIVE");
                msgSetActiveField.setAccessible(true);
                int msgSetActive = msgSetActiveField.getInt(null);
                Message msg = mH.obtainMessage(msgSetActive, 1, 0);
                mH.sendMessage(msg);
            } catch (NoSuchFieldException e) {
                LOGGER.w("AgentryAndroidClient", e);
            } catch (IllegalAccessException e) {
                LOGGER.w("AgentryAndroidClient", e);
            } catch (IllegalArgumentException e) {
                LOGGER.w("AgentryAndroidClient", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This is to save the current input data so it can be restored in case of a restart.
        //
        ClientUIManagerInterop.getInstance().saveCurrentState();

        // onRestoreInstanceState reads this marker back; a bundle without it defaults to false.
        outState.putBoolean("Restored", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        _isRestart = savedInstanceState.getBoolean("Restored", false);
    }

    public void registerWidgetListener(Widget<?> widget) {
        _widgetListeners.add(new WeakReference<Widget<?>>(widget));
    }

    protected void doToWidgetListeners(WidgetAction action) {
        // Iterating over a copy lets cleared references be removed from the live list without a
        // ConcurrentModificationException.
        List<WeakReference<Widget<?>>> widgetListenersCopy = new ArrayList<WeakReference<Widget<?>>>(
                _widgetListeners);
        for (WeakReference<Widget<?>> weakWidget : widgetListenersCopy) {
            Widget widget = weakWidget.get();
            if (widget == null) {
                // A cleared reference means the widget was collected, so it is removed for good
                // rather than skipped on every call.
                _widgetListeners.remove(weakWidget);
            } else {
                action.run(widget);
            }
        }
    }

    @Override
    public void screenCreationComplete() {
    }

    @Override
    public void setOnActivityResult(ResultCallback resultCallback) {
        _resultCallback = resultCallback;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        _onKeyListener = listener;
    }

    public void tileInTransaction(ListTransactionTileDetailScreenModelController tileWidgetMc, ListTileWidget widget) {
        _transactionTileMc = tileWidgetMc;
        _tileWidget = widget;
    }

    @Override
    public void setScreenEnabledStates(long stateFlags) {
    }

    @Override
    public void destroyUI() {
        // Widgets are told before _isEnding is set and before the superclass tears down the UI.
        doToWidgetListeners(new WidgetAction() {
            public void run(Widget<?> widget) {
                widget.onActivityEnding();
            }
        });
        _isEnding = true;
        super.destroyUI();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When presses are disabled this returns false without passing the event to any view, so
        // the touch is reported as unhandled.
        return _buttonPressesEnabled ? super.dispatchTouchEvent(ev) : _buttonPressesEnabled;
    }

    @Override
    public void setButtonPressesEnabled(boolean enable) {
        _buttonPressesEnabled = enable;
    }

    public boolean isButtonPressesEnabled() {
        return _buttonPressesEnabled;
    }

    public TransactionUpdateType getOnBackTransactionUpdateType() {
        return _onBackTransactionUpdateType;
    }

    public void setCancelOnBackButtonPress() {
        // One-way switch; nothing in this class sets it back to saving.
        _onBackTransactionUpdateType = TransactionUpdateType.CancelTransaction;
    }

    /**
     * Gets whether the activity is in the process of ending.
     */
    public boolean isActivityEnding() {
        return _isEnding;
    }
}
