/*
 * Lists the modules the model controller offers, lets the user open one, and carries an overflow
 * menu for about, password change, online/offline and logout. onCreate builds the toolbar and
 * menu, the header image and the list, or an empty-text view when there are no modules. A row tap
 * passes the module index to displayModule and then reports UI_OK back to the controller. A static
 * flag shared by all instances lets a lone module be opened automatically only until the first
 * selection clears it. Each lifecycle callback reports to the RUM hook before calling the
 * superclass.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;

import java.util.ArrayList;

/**
 * The activity that displays the module menu.
 * 
 */
public class ModuleMenuActivity extends
		AgentryActivityWithModelController<ModuleMenuModelController> implements
		ModuleMenuView, ActionBarMenuOwner {
	static final String TAG = "ModuleMenuActivity";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Static, so it outlives any one instance: it starts true and is cleared after every manual or
	 * automatic selection, so a later creation of this menu will not auto-open again unless
	 * setAllowSkipModuleMenu(true) is called.
	 */
	private static boolean _allowSkipModuleMenu = true;
	/**
	 * Assigned only in the non-finishing branch of onCreate and reused by setHeaderImage when the
	 * configuration changes.
	 */
	private ImageView _headerImage;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		/*
		 * The logout may take some time, so post it to run later on this
		 * thread instead of running it directly from the back press
		 */
		Handler handler = new Handler();
		// Back logs the client out instead of leaving the screen, and super.onBackPressed is not
		// called. Posting to a Handler made on the UI thread defers the logout until the
		// back-press dispatch has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				_modelController.clientLogOut();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The image is sized against the current resources, so it is applied again once the new
		// configuration is in place.
		setHeaderImage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is already finishing after super.onCreate, all UI setup is skipped and
		// only a log line is written.
		if (isFinishing()) {
			LOGGER.d(TAG, this.getClass().getName() + " is finishing in onCreate(...)");
		} else {
			this.setContentView(R.layout.module_menu);

			StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
			setUpTopToolbar(topToolbar);
			topToolbar.setMenuOwner(this);
			// refreshMenu fills the overflow through getTopToolbar(), so it runs after the toolbar
			// has been set up and given this activity as menu owner.
			refreshMenu();

			this.setTitle(_modelController.getCaption());
			_headerImage = ((ImageView) findViewById(R.id.header_image));
			setHeaderImage();

			ListView listView = (ListView) this.findViewById(R.id.list);
			int count = _modelController.getModuleCount();

			// With no modules, no adapter or click listener is installed; only the empty text
			// shows.
			if (count == 0) {
				TextView empty = (TextView) findViewById(R.id.empty);
				empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				/*
				 * Add a divider at the top and add a divider at the bottom of
				 * listview
				 */
				View footer = new View(this);
				// The divider drawable serves as the background of a blank header and footer view,
				// which puts a divider line above the first row and below the last.
				footer.setBackgroundDrawable(listView.getDivider());
				listView.addFooterView(footer);

				View header = new View(this);
				header.setBackgroundDrawable(listView.getDivider());
				listView.addHeaderView(header);

				listView.setFooterDividersEnabled(true);
				listView.setHeaderDividersEnabled(true);
				listView.setAdapter(new MyListViewAdapter());
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The id is used rather than the position because the header view shifts
						// positions by one. Tapping the first module gives position 1, but the
						// header-wrapping adapter reports the item id from MyListViewAdapter,
						// which is 0.
						_modelController.displayModule((int) id);
						_modelController.uiComplete(ScreenResult.UI_OK);
						// Clearing the flag keeps a later creation of this menu from auto-opening
						// a lone module.
						setAllowSkipModuleMenu(false);
					}
				});
			}
			// Auto-open needs three things: the flag still set, exactly one module, and no client
			// restore in progress. The list above has already been built either way, and index 0
			// is the only module.
			if (isAllowSkipModuleMenu() && _modelController.getModuleCount() == 1 && !((AgentryAndroidClient.getInstance().isClientBeingRestored()))) {
				LOGGER.i(TAG,  "Autoselecting lone module '" + _modelController.getModuleName(0) + "'");
				AgentryAndroidClient.setSingleModuleAutoSelected(true);
				_modelController.displayModule(0);
				_modelController.uiComplete(ScreenResult.UI_OK);
				setAllowSkipModuleMenu(false);
			}
			// Reached on every non-finishing creation, including when the lone module was just
			// auto-opened.
			AgentryAndroidClient.setModuleMenuShown();
			
			// Reset the idle timeout value in AgentryAndroidClient.
			AgentryAndroidClient.getInstance().setIdleTimeoutValue(ClientAppManagerInterop.getInstance().getIdleTimeoutValueSecs());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// After the Bundle has been saved, the UI manager also saves the client's current state.
		ClientUIManagerInterop.getInstance().saveCurrentState();
	}

	/**
	 * Called from onCreate and onConfigurationChanged, so _headerImage must already be assigned.
	 */
	void setHeaderImage() {
		LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage,
				_modelController.getModuleMenuImage());
	}

	public static boolean isAllowSkipModuleMenu() {
		return _allowSkipModuleMenu;
	}

	/*
	 * Controls whether a lone module is selected automatically when the menu
	 * is created.
	 */
	public static synchronized void setAllowSkipModuleMenu(
			boolean allowSkipModuleMenu) {
		_allowSkipModuleMenu = allowSkipModuleMenu;
	}

	@Override
	protected void finishAndFlagForRestart() {
		// The restart-required flag is set on the client singleton before finishing, so it is
		// already set when the activity goes away.
		LOGGER.d(TAG,  "finishAndPossibleRestart() calling startup: " + getClass().getName());
		AgentryAndroidClient.getInstance().setRestartRequired(true);
		finish();
	}

	@Override
	public boolean onActionBarButtonClicked(IActionBarButton button) {
		// The button runs its own action, and returning true marks the click as handled.
		button.execute();
		return true;
	}

	@Override
	public void onEnabled(IActionBarButton btn, boolean isEnabled) {
		// Any enabled-state change rebuilds the whole overflow menu rather than updating a single
		// button.
		refreshMenu();
	}

	// The overflow menu
	void refreshMenu() {
		// The order in which buttons are added is the menu order: about, password change (only
		// when canChangePassword is true), online/offline, then logout.
		ArrayList<IActionBarButton> simpleButtonList = new ArrayList<IActionBarButton>();

		String aboutText = _modelController.aboutButtonText().toString();
		SimpleActionBarButton btnAbout = new SimpleActionBarButton(aboutText,
				null, new Runnable() {
					public void run() {
						// Each runnable fetches the controller with getModelController() at click
						// time instead of using a value captured when the menu was built.
						getModelController().displayAboutBox();
					}
				});
		simpleButtonList.add(btnAbout);

		if (_modelController.canChangePassword()) {
			String passwdChangeText = _modelController.changePasswordButtonText()
					.toString();
			SimpleActionBarButton btnPasswdChange = new SimpleActionBarButton(
					passwdChangeText, null, new Runnable() {
						public void run() {
							getModelController().displayPasswordChangeDialog();
						}
					});
			simpleButtonList.add(btnPasswdChange);
		}

		// The label depends on the current online state, so it is stale after a toggle until the
		// menu is rebuilt.
		String onlineOfflineText = _modelController.onlineOfflineCmdText();
		SimpleActionBarButton btnOnlineOffline = new SimpleActionBarButton(
				onlineOfflineText, null, new Runnable() {
					public void run() {
						// Asks for the opposite of the current state. If currentlyOffline() is
						// true, workOffline(false) is called.
						getModelController().workOffline(
								!getModelController().currentlyOffline());
						refreshMenu(); // update button's text
					}
				});
		simpleButtonList.add(btnOnlineOffline);

		String logoutText = _modelController.logOutButtonText().toString();
		SimpleActionBarButton btnLogout = new SimpleActionBarButton(logoutText,
				null, new Runnable() {
					public void run() {
						getModelController().clientLogOut();
					}
				});
		simpleButtonList.add(btnLogout);

		// Each call hands the toolbar a fresh list, replacing the menu built before.
		getTopToolbar().createSimpleMenu(simpleButtonList);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}

	/*
	 * List view adapter
	 */
	private class MyListViewAdapter extends BaseAdapter {
		/**
		 * A single inflater is fetched when the adapter is created and reused for every row.
		 */
		LayoutInflater _inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MyListViewAdapter() {
		}

		public int getCount() {
			// Read live from the controller, so the row count follows the controller on every
			// layout pass.
			return _modelController.getModuleCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			// The id equals the module index; the click listener relies on this to undo the header
			// offset.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so text, visibility and image layout are set on every call,
			// otherwise a reused row would keep the previous module's values.
			View row = convertView;
			if (row == null) {
				row = _inflater.inflate(R.layout.module_menu_row, parent, false);
			}
			ImageView imageView = (ImageView) row.findViewById(R.id.image);
			TextView textView = (TextView) row.findViewById(R.id.text);

			String moduleName = _modelController.getModuleName(position);
			AgentryImage moduleImage = _modelController.moduleImage(position);

			if (moduleName == null) {
				// A null name becomes empty text, so a recycled row does not show another module's
				// name.
				textView.setText("");
			} else {
				textView.setText(moduleName);
			}

			if (moduleImage == null || !moduleImage.isValid()) {
				// A missing or invalid image hides the view entirely, so no empty slot is left for
				// it.
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);

				// getDimension returns pixels as a float, which is truncated to int here.
				int maxHeight = (int) getResources().getDimension(
						R.dimen.module_row_image_max_height);

				LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();

				// The height is fixed at the maximum while the width wraps. Together with
				// adjustViewBounds and FIT_CENTER, the width follows the image's aspect ratio.
				imageLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				imageLayoutParams.height = maxHeight;
				imageView.setLayoutParams(imageLayoutParams);

				imageView.setAdjustViewBounds(true);
				imageView.setMaxHeight(maxHeight);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// The image is loaded with its aspect ratio locked; the third argument is passed
				// as null.
				LargeImageHelper largeImageHelper = new LargeImageHelper(
						imageView,
						moduleImage,
						null,
						ImagePresentation.ImagePresentation_LockAspectRatio);
				largeImageHelper.create();
			}
			return row;
		}
	}
}
