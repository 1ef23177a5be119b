/*
 * Runs a transmit screen as a non-cancelable dialog fragment that is driven by a
 * TransmitModelController. onCreateView inflates the layout, records the screen size, sizes the
 * dialog, binds the buttons, the online/offline radio group and a configuration spinner, then
 * attaches click listeners. Clicks are forwarded to the controller to start or cancel a transmit,
 * or to finish the activity with an OK or cancel result. updateUI re-reads the controller's state
 * to enable controls, show the progress bar and switch the idle-timeout waiter. It also hides the
 * dialog behind a Retry/Cancel alert built from the last four status strings. initDialogControls
 * must run before updateUI or updateTransmitStatus, because both use the views it binds.
 */
package com.sap.mobile.platform.client.openui.jiomfield;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jio.telco.workmanager.R;
import com.vallelia.telco.workmanager.util.ScreenDimension;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.TransmitModelController;

import java.util.ArrayList;

public class TransmitDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Host activity. It supplies the inflater for the alert and is finished by the OK and Cancel
     * handlers.
     */
    private TransmitActivity mActivity;
    private View mView;
    private TextView mStatusText;
    private TransmitModelController _modelController;
    private ProgressBar mProgressBar;

    private Button _okButton;
    private Button _startButton;
    private Button _stopButton;
    private Button _cancelButton;
    private RadioButton _onlineButton;
    private RadioButton _offlineButton;
    private RadioGroup _onlineOfflineLayout;

    private Spinner _spinner;
    private ConfigSpinner _configSpinner;
    /**
     * Set by updateUI while it checks the radio buttons itself, so the group listener does not
     * treat those changes as user input.
     */
    private boolean _ignoreChanges;

    /**
     * Status history, newest in status and oldest in lastTolastToPreviousStatus. Until four
     * updates arrive, the older slots keep these initial values.
     */
    private String status = " ";
    private String previousStatus = " ";
    private String lastToPreviousStatus=" ";
    private String lastTolastToPreviousStatus="";

    /**
     * Used when the system re-creates the fragment; onCreate then fills the activity and
     * controller from the host.
     */
    public TransmitDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Only this constructor sets the activity and controller. An instance built with the
     * no-argument constructor, as the system makes it again, takes both from its activity in onCreate.
     */
    public TransmitDialogFragment(TransmitActivity activity, TransmitModelController modelController) {
        mActivity = activity;
        _modelController = modelController;
    }

    /**
     * Handles creation of the Fragment, setting the style, and sets the dialog to
     * be not cancelable
     *
     * @param savedInstanceState Standard creation arguments
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only after the no-argument constructor. The cast requires the host to be a
        // TransmitActivity, otherwise it throws ClassCastException.
        if (mActivity == null) {
            mActivity = (TransmitActivity) getActivity();
            _modelController = mActivity.getModelController();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // With cancel disabled, back presses and outside touches do not close the dialog, so it is
        // closed through the button handlers and the activity.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_layout_dialog, container, false);
        // Must come before initDialogView, which sizes the dialog from the screen width stored
        // here.
        setScreenDimensions();
        initDialogView();
        initDialogControls();
        initListeners();

        return mView;
    }

    /**
     * Handles setting the screen dimensions of the static variables in the
     * ScreenDimension
     */
    private void setScreenDimensions() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Writes the static ScreenDimension fields, which the minimum width and height helpers
        // read later.
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ScreenDimension.SCREEN_HEIGHT = displaymetrics.heightPixels;
        ScreenDimension.SCREEN_WIDTH = displaymetrics.widthPixels;
    }

    /**
     * Handles initialization of the dialog view
     */
    private void initDialogView() {
        // A fraction of 1.0 asks for the full screen width, e.g. 1080 px wide gives a minimum
        // width of 1080.
        setDialogMinimumWidth(mView, 1.0);
    }

    public void initDialogControls() {
        _configSpinner = new ConfigSpinner();
        // init also looks up _spinner inside mView, so the view must be inflated first, and it
        // applies the controller's current selection.
        _configSpinner.init(_modelController);
        mStatusText =  ((TextView) mView.findViewById(R.id.loading_text));
        _startButton = (Button)mView.findViewById(R.id.startButton);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.StatusProgressBar);
        // A null text from the controller keeps the label from the layout. The same rule applies
        // to the other buttons.
        String startButtonText = _modelController.startButtonText();
        if ( startButtonText != null )
            _startButton.setText(startButtonText);

        _okButton = (Button)mView.findViewById(R.id.okButton);
        String okButtonText = _modelController.okButtonText();
        if ( okButtonText != null )
            _okButton.setText(okButtonText);

        _cancelButton = (Button)mView.findViewById(R.id.cancelButton);
        String cancelButtonText = _modelController.cancelButtonText();
        if ( cancelButtonText != null )
            _cancelButton.setText(cancelButtonText);

        _stopButton = (Button)mView.findViewById(R.id.stopButton);
        String stopButtonText = _modelController.stopButtonText();
        if ( stopButtonText != null )
            _stopButton.setText(stopButtonText);

        _onlineButton = (RadioButton)mView.findViewById(R.id.online);
        _offlineButton = (RadioButton)mView.findViewById(R.id.offline);
        _onlineOfflineLayout = (RadioGroup)(mView.findViewById(R.id.online_offline));

        // Any checked id other than the offline button, including -1 when the group is cleared, is
        // sent as online.
        _onlineOfflineLayout.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if ( !_ignoreChanges ){
                    _modelController.workOffline(checkedId == R.id.offline);
                    updateUI();
                }
            }
        });
    }

    public TextView getStatusTextView(){
        return mStatusText;
    }

    public void notifyTransmitStateChange(){
        updateUI();
    }

    /**
     * Public entry point for status messages. It delegates to the package-level method that keeps
     * the history.
     */
    public void updateTransmitStatus(String status) {
        updateTransmitStatus2(status);
    }

    // Keeps the last four status messages; only the newest one is shown in the status text
    void updateTransmitStatus2(String status) {
        lastTolastToPreviousStatus=lastToPreviousStatus;
        lastToPreviousStatus = previousStatus;
        previousStatus = this.status;
        this.status = status;
        mStatusText.setText(this.status);
    }

    /**
     * Enable/disable buttons depending on state in the model controller ( which tracks whether a transmit is running, etc)
     */
    public void updateUI() {
        // Stop is enabled exactly while the controller says a transmit can be cancelled, that is,
        // while one is running.
        _startButton.setEnabled(_modelController.canStartTransmit());
        _stopButton.setEnabled(_modelController.canCancelTransmit());
        // The idle timeout is suspended during a transmit and restarted with the configured
        // seconds once none is running.
        if(_stopButton.isEnabled()){
            AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
        } else {
            AgentryAndroidClient.getInstance().setIdleTimeoutValue(ClientAppManagerInterop.getInstance().getIdleTimeoutValueSecs());
            AgentryAndroidClient.getInstance().startIdleTimeoutWaiter();
        }
        // Cancel is the inverse of stop, so the progress bar is hidden when cancel is enabled and
        // visible while a transmit runs.
        _cancelButton.setEnabled(! _modelController.canCancelTransmit());
        if(_cancelButton.isEnabled())
        {
            mProgressBar.setVisibility(View.GONE);

        } else if (!_cancelButton.isEnabled())
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Once no transmit is running and a new one can be started, the main dialog is hidden and
        // replaced by a Retry/Cancel alert showing recent statuses. Without an activity the dialog
        // is only hidden.
        if(_startButton.isEnabled() && _cancelButton.isEnabled()) {
            getDialog().hide();
            if(mActivity!=null)
               startStopDialog();
        }

        // The spinner can be changed only when no transmit is running and OK is not yet offered.
        _okButton.setEnabled(_modelController.okButtonEnabled());
        _spinner.setEnabled(! _modelController.canCancelTransmit() && ! _modelController.okButtonEnabled());
        _configSpinner.setSpinnerSelection(_modelController);

        if ( _modelController.canSelectOnlineOffline()){
            // Guards the setChecked calls below so the group listener does not call workOffline or
            // updateUI again.
            _ignoreChanges = true;
            _onlineOfflineLayout.setVisibility(View.VISIBLE);
            _onlineButton.setText(_modelController.onlineButtonText());
            _offlineButton.setText(_modelController.offlineButtonText());
            if ( _modelController.workOffline()) {
                _onlineButton.setChecked(false);
                _offlineButton.setChecked(true);
            } else {
                _offlineButton.setChecked(false);
                _onlineButton.setChecked(true);
            }
            _ignoreChanges = false;
        } else {
            _onlineOfflineLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Ids outside the four buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.startButton:
              startClickHandler();
                break;

            case R.id.stopButton:
                stopClickHandler();
                break;

            case R.id.cancelButton:
               cancelClickHandler();
                break;

            case R.id.okButton:
                okClickHandler();
                break;
        }
    }

    public void startClickHandler(){
        // Shows the dialog again, because updateUI hides it after a transmit ends, before the
        // controller starts the next one.
        getDialog().show();
        _modelController.startTransmit();
    }

    public void stopClickHandler(){
        // Only asks the controller to cancel. The button states change when updateUI is called
        // again, for example through notifyTransmitStateChange.
        _modelController.cancelTransmit();
    }

    public void cancelClickHandler(){
        // Reports the result before finishing, so the controller learns the outcome before the
        // activity goes away.
        _modelController.uiComplete(ScreenResult.UI_CANCEL);
        mActivity.finish();
    }

    public void okClickHandler(){
        _modelController.uiComplete(ScreenResult.UI_OK);
        mActivity.finish();
    }

    /**
     * Replaced on each call to startStopDialog. Earlier alerts are not kept.
     */
    private AlertDialog alertDialog;
    @SuppressLint("InflateParams")
    private void startStopDialog(){

    // A fresh alert is built every time a transmit ends. It is non-cancelable, so only its two
    // buttons close it.
    alertDialog =new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
    alertDialog.setCancelable(false);
        View v = mActivity.getLayoutInflater().inflate(R.layout.view_custom_alert_title, null);
    alertDialog.setCustomTitle(v);

      // Four lines, oldest first, e.g. after statuses A to E the message reads B, C, D, E on
      // separate lines.
      alertDialog.setMessage(lastTolastToPreviousStatus +"\n"+lastToPreviousStatus+"\n"+ previousStatus+"\n"+ status);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which){
            dialog.dismiss();
            // Retry dismisses the alert and runs the normal start path, which re-shows the main
            // dialog.
            startClickHandler();
        }
    });

      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which){
            // Cancel leaves the alert open and finishes the activity with a cancel result.
            cancelClickHandler();
        }
    });

        alertDialog.setIcon(R.drawable.action);
    // A newly created alert is not yet showing. The activity checks keep it from being shown on a
    // finishing or destroyed activity.
    if(!alertDialog.isShowing() && ( !mActivity.isDestroyed() && !mActivity.isFinishing())) {
        alertDialog.show();
    }

    }

 
    /**
     * Only delegates to DialogFragment.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Initialize the listeners for the dialog
     */
    private void initListeners() {
        _okButton.setOnClickListener(this);
        _startButton.setOnClickListener(this);
        _stopButton.setOnClickListener(this);
        _cancelButton.setOnClickListener(this);
    }

    /**
     * Set the minimum height of the dialog
     * @param dialogView View of the dialog
     * @param percentage Fraction of the screen height the dialog should take
     */
    protected void setDialogMinimumHeight(View dialogView, double percentage) {

        // Truncates toward zero, e.g. a 1920 px screen height at 0.5 gives a minimum height of
        // 960.
        LinearLayout dialogMainlayout = ((LinearLayout) dialogView.findViewById(R.id.dialog_layout));
        dialogMainlayout.setMinimumHeight((int)(ScreenDimension.SCREEN_HEIGHT*percentage));
    }

    /**
     * Set the minimum width of the dialog
     * @param dialogView View of the dialog
     * @param percentage Fraction of the screen width the dialog should take
     */
    protected void setDialogMinimumWidth(View dialogView, double percentage) {
        LinearLayout dialogMainlayout = ((LinearLayout) dialogView.findViewById(R.id.dialog_layout));
        dialogMainlayout.setMinimumWidth((int)(ScreenDimension.SCREEN_WIDTH*percentage));
    }

    /**
     * Mirrors the controller's configuration list into the spinner and writes the outer _spinner
     * field. It reads mView and mActivity from the fragment.
     */
    private class ConfigSpinner {
        ArrayList<Entry>                 _list    = new ArrayList<>();
        NoSelSpinnerAdapter _adapter;
        private String                   _noSelection;

        ConfigSpinner() {
        }

        /**
         * Positions outside the list, such as -1, give null, which the selection listener treats
         * as no configuration.
         */
        public String getEntryKey(int position) {
            return position >= 0 && position < _list.size()
                           ? _list.get(position).getKey() : null;
        }

        public String getNoSelection() {
            return _noSelection;
        }

        public void init(final TransmitModelController interop) {
            // A blank prompt is treated as no prompt text at all.
            _noSelection = interop.pleaseSelectConfigText();
            if ( _noSelection != null && _noSelection.trim().length() == 0)
                _noSelection = null;
            _list.clear();
            int configCount = interop.configCount();
            // Entries keep the controller's order, so spinner position i maps to list index i and
            // to controller position i.
            for ( int i = 0; i < configCount; ++i){
                String key = interop.configKeyAtPosition(i);
                String value = interop.configValueAtPosition(i);
                _list.add(new Entry(key, value));
            }

            _spinner = (Spinner)mView.findViewById(R.id.config_spinner);

            // The adapter reads the list through these callbacks each time, so the current list
            // contents are used whenever it redraws.
            _adapter = new NoSelSpinnerAdapter(mActivity,
                    new NoSelSpinnerAdapter.NoSelSpinnerAdapterParams() {

                        @Override
                        public int getCount() {
                            return _list.size();
                        }

                        @Override
                        public String getNoSelectionString() {
                            return getNoSelection();
                        }

                        @Override
                        public String getValue(int position) {
                            return _list.get(position).getValue();
                        }
                    }, _spinner);

            // The adapter's touch listener marks user interaction, and the selection listener
            // below checks that mark.
            _spinner.setOnTouchListener(_adapter.generateOnTouchListener());
            _spinner.setAdapter(_adapter);
            _spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id){
                    // Selections made in code, such as setSpinnerSelection, are not preceded by a
                    // touch and are ignored. The id is used as the list index, and negative ids
                    // are skipped.
                    if (_adapter.isInOnTouch() && id >= 0) {
                        _adapter.clearInOnTouch();
                        int usePos = (int)id;
                        String key = getEntryKey(usePos);
                        if ( key != null ) {
                            // Sends the chosen key to the controller, then refreshes the buttons
                            // for the new configuration.
                            interop.transmitConfigToUse(key);
                            updateUI();
                        }
                    }
                }


                @Override
                public void onNothingSelected(AdapterView<?> parentView){
                }
            });
            setSpinnerSelection(interop);
        }
        /**
         * Hidden when there are no configurations. Otherwise it selects the entry whose key
         * matches the controller's key, e.g. key "B" in [A, B] gives 1, and a missing, empty or
         * unknown key gives -1.
         */
        public void setSpinnerSelection(TransmitModelController interop) {
            if ( _list.size() == 0 ) {
                _spinner.setVisibility(View.GONE);
            } else {
                _spinner.setVisibility(View.VISIBLE);

                String key = interop.transmitConfigToUse();
                int selPos = -1;
                if ( key != null && key.length() > 0) {

                    for (int i = 0; i < _list.size(); i++ ){
                        if (_list.get(i).getKey().equals(key)){
                            selPos =  i;
                            break;
                        }
                    }
                }
                _adapter.setSelection(_spinner, selPos);
                _adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One configuration. The key is sent to the controller and the value is the text the spinner
     * shows.
     */
    private class Entry {
        private String _key;
        private String _value;
        Entry (String k, String v) {
            _key = k;
            _value = v;
        }
        public String getKey() {
            return _key;
        }
        public String getValue() {
            return _value;
        }
    }
}
