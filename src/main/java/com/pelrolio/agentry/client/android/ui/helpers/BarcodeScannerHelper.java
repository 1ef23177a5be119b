/*
 * Adapts barcode scanning to an alternate input channel model and picks one of two paths from the
 * device brand, which is detected once and cached. On the branded path, scannerReady installs a
 * key listener that launches the ZXing CaptureActivity. parseActivityResult then reads the barcode
 * from the result intent and plays a success or failure sound, and a reference counter decides
 * when shutdownChannel removes the listener. On other devices, scannerCreated registers a shared
 * ScanfobReceiver that hands each scan straight to handleResult. The camera intent set in
 * initialize is parsed from the SCAN_RESULT extra. initialize must run before isChannelAvailable,
 * because both read _model.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;

import com.google.zxing.client.android.CaptureActivity;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelAdapter;
import com.sap.mobile.platform.client.openui.altinput.AlternateInputChannelModel;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;

/**
 * Alternate input channel for barcode scanning.  On Honeywell devices the
 * hardware scan key starts a scan; on other devices Scanfob scanners
 * are listened to.
 */
public class BarcodeScannerHelper implements AlternateInputChannelAdapter {
	public static final String TAG = "AgentryAndroidClient.Barcode";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	final String HONEYWELL_BRAND_NAME = "Honeywell";
	/**
	 * Result code that the branded scan returns on success; parseActivityResult treats any other
	 * code as a failure.
	 */
	final int HONEYWELL_SCAN_RESULT_SUCCEEDED = -9999;
	final String HONEYWELL_EXTRA_RESULT_BARCODE_DATA = "barcode_data";
	final String HONEYWELL_EXTRA_RESULT_BARCODE_FORMAT = "barcode_format";
	final int HONEYWELL_SCAN_MODE_RESULT_AS_URI = 5;
	final int HONEYWELL_SCANKEY = 0x94;

	final int SOUND_FAILURE = R.raw.beep_error;
	final int SOUND_SUCCESS = R.raw.beep_success;
	/**
	 * Request code used only by the non-branded path; the branded path passes
	 * HONEYWELL_SCAN_MODE_RESULT_AS_URI as its request code.
	 */
	final int SCAN_REQUEST_CODE = 1000;

	/**
	 * Incremented by scannerCreated and decremented by shutdownChannel on the branded path; when
	 * it is zero or below, the key listener is removed.
	 */
	int _honeywellRef;
	/**
	 * Boxed so that null means not yet detected; the first isOnHoneywellDevice call fills it.
	 */
	private Boolean _onHoneywellDevice;
	private ScanfobReceiver _scanfobReceiver;
	AgentrySoundNotification _notifyFailure;
	AgentrySoundNotification _notifySuccess;

    private AlternateInputChannelModel _model;

    @Override
    public void initialize(AlternateInputChannelModel model) {
        _model = model;
        // Both branches register a CaptureActivity intent with the model. The branded one also
        // asks for the scan mode and reuses that same constant as the request code.
        if(isOnHoneywellDevice()) {
            Intent intent = new Intent(_model.getApplicationContext(), CaptureActivity.class);
            intent.setAction("com.google.zxing.client.android.SCAN");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("scan_mode", HONEYWELL_SCAN_MODE_RESULT_AS_URI);
            _model.setAlternateInputChannelUIIntent(intent);
            _model.setAlternateInputChannelUIRequestCode(HONEYWELL_SCAN_MODE_RESULT_AS_URI);
        } else {
            Intent intent = new Intent(_model.getApplicationContext(), CaptureActivity.class);
            intent.setAction("com.google.zxing.client.android.SCAN");
            _model.setAlternateInputChannelUIIntent(intent);
            _model.setAlternateInputChannelUIRequestCode(SCAN_REQUEST_CODE);
        }
    }

    @Override
    public void initializeChannel() {

    }

    @Override
    public void shutdownChannel(Activity activity) {
        if(isOnHoneywellDevice()) {
            honeywellUnref(activity);
        } else {
            serialMagicUnref(activity);
        }
        // Runs after the decrement, so the shutdown that brings _honeywellRef to 0 removes the key
        // listener; on other devices this call does nothing.
        barcodeCheckRef(activity);
    }

    public void barcodeCheckRef(Activity activity) {
		if(isOnHoneywellDevice()) {
			if(_honeywellRef <= 0) {
				hideScanner(activity);
			}
		}
	}

	public void scannerCreated(Activity activity)
	{
		if(isOnHoneywellDevice()) {
			honeywellRef(activity);
		} else {
			serialMagicRef(activity);
		}
	}

	public void hideScanner(Activity activity)  {
		if(isOnHoneywellDevice()) {
			LOGGER.i(TAG, "Honeywell keyboard listener removed.");
			if(activity instanceof BaseScreenSetActivity<?>) {
				((BaseScreenSetActivity<?>) activity).setOnKeyListener(null);
			}
		}
	}

	public void scannerReady(Activity activity,
							 final ResultCallback resultCallback)
	{
		// The listener can only be set on a BaseScreenSetActivity; for other activities, or on
		// non-branded devices, nothing is installed.
		if(isOnHoneywellDevice() && activity instanceof BaseScreenSetActivity<?>) {
			honeywellDetectKeyboard((BaseScreenSetActivity<? extends ScreenSetModelController>)activity, resultCallback);
		}
	}

	@Override
    public boolean isChannelAvailable() {
        // Depends only on the device reporting a camera, not on the brand.
        return _model.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
    public String parseActivityResult(int requestCode, int resultCode, Intent data) {
        String result = null;
        // Returns null when there is no barcode: on the branded path for any resultCode except
        // HONEYWELL_SCAN_RESULT_SUCCEEDED, otherwise for anything but RESULT_OK. data is read only
        // in the success branches.
        if(isOnHoneywellDevice()) {
            if(resultCode == HONEYWELL_SCAN_RESULT_SUCCEEDED)
            {
                result = data.getStringExtra(HONEYWELL_EXTRA_RESULT_BARCODE_DATA);
                // The format defaults to 0 when the extra is absent and is only logged.
                int format = data.getIntExtra(HONEYWELL_EXTRA_RESULT_BARCODE_FORMAT, 0);
                LOGGER.i(TAG, "Honeywell scanned: " + result + ", format=" + format);

                playSoundSuccess();
            } else {
                LOGGER.e(TAG, "Honeywell scan failed.");
                playSoundFailure();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("SCAN_RESULT");
                LOGGER.i(TAG, "SerialMagic scanned: " + result);
            }
            else {
                LOGGER.e(TAG, "SerialMagic scan failed.");
            }
        }

        return result;
    }

    void handleResult(String deviceName, String scanResult) {
		// Called from the ScanfobReceiver path, which pushes scans straight to the UI manager
		// instead of going through parseActivityResult.
		ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData(deviceName, scanResult);
	}

	void honeywellDetectKeyboard(final BaseScreenSetActivity<? extends ScreenSetModelController> activity,
								 final ResultCallback resultCallback) {
		LOGGER.i(TAG, "Honeywell keyboard listener installed");
		activity.setOnKeyListener(new BaseScreenSetActivity.OnKeyListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean consumed = false;
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_UNKNOWN:
						// The hardware scan key arrives with no key code, so it is recognised by
						// its scan code. Any other unknown key is still consumed, but it does not
						// start a scan.
						if (event.getScanCode() == HONEYWELL_SCANKEY || event.getScanCode() == 87 || event.getScanCode() == 88) {
							honeywellInitiateScan(activity, resultCallback);
						}
						consumed = true;
						break;

					// Enter also starts a scan and is consumed, so it never reaches the focused
					// view.
					case KeyEvent.KEYCODE_ENTER:
						honeywellInitiateScan(activity, resultCallback);
						consumed = true;
						break;
				}
				return consumed;
			}
		});
	}

	void honeywellInitiateScan(Activity activity, final ResultCallback resultCallback) {
		// The callback is registered before the activity starts, so that the scan result has
		// somewhere to go.
		if(activity instanceof BaseScreenSetActivity<?>) {
			((BaseScreenSetActivity<? extends ScreenSetModelController>)activity).setOnActivityResult(resultCallback);
		}
		Intent intentScan = new Intent(activity, CaptureActivity.class);
		intentScan.setAction("com.google.zxing.client.android.SCAN");
		intentScan.addCategory(Intent.CATEGORY_DEFAULT);
		intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intentScan.putExtra("scan_mode", HONEYWELL_SCAN_MODE_RESULT_AS_URI);
		activity.startActivityForResult(intentScan, HONEYWELL_SCAN_MODE_RESULT_AS_URI);
	}

	void honeywellRef(Activity activity) {
		// Every call increments counter but we don't
		// care about number of times called.  We just track 0 or 1+

		_honeywellRef++;
	}

	void honeywellUnref(Activity activity) {
		// Just decrement; barcodeCheckRef hides the scanner once it reaches 0
		_honeywellRef--;
	}

	boolean isOnHoneywellDevice() {
		// Build.BRAND is compared case-sensitively, so only an exact match selects the branded
		// path.
		if(_onHoneywellDevice == null) {
			if(HONEYWELL_BRAND_NAME.equals(Build.BRAND)) {
				LOGGER.i(TAG, "Honeywell device detected");
				_onHoneywellDevice = true;
			} else {
				LOGGER.i(TAG, "Not on honeywell device: " + Build.BRAND);
				_onHoneywellDevice = false;
			}
		}
		return _onHoneywellDevice;
	}

	void playSoundFailure() {
		// Each sound player is created on first use and reused after that.
		if(_notifyFailure == null) {
			_notifyFailure = new AgentrySoundNotification(SOUND_FAILURE);
		}
		LOGGER.i(TAG, "Playing failure sound...");
		_notifyFailure.playSound();
	}

	void playSoundSuccess() {
		if(_notifySuccess == null) {
			_notifySuccess = new AgentrySoundNotification(SOUND_SUCCESS);
		}
		LOGGER.i(TAG, "Playing success sound...");
		_notifySuccess.playSound();
	}

	void serialMagicRef(Activity activity) {
		// One receiver is shared by every activity and is referenced once per activity.
		// getDeviceName supplies the name sent along with each scan.
		if(_scanfobReceiver == null) {
			_scanfobReceiver = new ScanfobReceiver() {
                @Override
                public void onReceivedScan(String scanData) {
                    LOGGER.i(TAG, "Scanfob scanned: " + scanData);
                    handleResult(getDeviceName(), scanData);
                }

                @Override
                protected void onReceivedState(State state, String deviceName) {
                    LOGGER.i(TAG, "Scanfob state changed: " + state.toString() + " device: " + deviceName);
                }
            };
		}
		_scanfobReceiver.ref(activity);
	}

	public void serialMagicUnref(Activity activity) {
		// An unref before any ref does nothing, because no receiver exists yet.
		if(_scanfobReceiver != null) {
			_scanfobReceiver.unref(activity);
		}
	}
}
