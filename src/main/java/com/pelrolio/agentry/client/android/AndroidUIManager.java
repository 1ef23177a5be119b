/*
 * Connects the core UI manager's callbacks to Android. Most factory methods pass their model
 * controller to the client singleton, which shows it as a managed activity or dialog fragment, and
 * then return null. The detail screens, the tile screen set and the credential manager are instead
 * built and returned directly. Message and input dialogs run through runOnUiThreadAndWait only
 * while the client UI is visible. Notification calls drive one sound player kept for the manager's
 * lifetime, and a nested thread polls for idleness and asks the core UI manager to show the
 * idle-timeout UI.
 */
package com.pelrolio.agentry.client.android;

import android.os.Handler;
import android.os.Looper;

import com.pelrolio.agentry.client.android.supportability.AgentryE2ETraceManager;
import com.pelrolio.agentry.client.android.ui.builtin.AboutBoxActivity;
import com.pelrolio.agentry.client.android.ui.builtin.IdleTimeoutActivity;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.PasswordChangeActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ReducedTransmitDialogFragment;
import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentrySoundNotification;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryTextNotification;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.OverlayScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TileScreenSet;
import com.pelrolio.agentry.client.android.ui.screensets.WizardScreenSetActivity;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ExternalNotification;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController;
import com.pelrolio.agentry.core.mvc.AboutBoxView;
import com.pelrolio.agentry.core.mvc.CredentialManagerModelController;
import com.pelrolio.agentry.core.mvc.CredentialManagerView;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;
import com.pelrolio.agentry.core.mvc.View;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetView;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceManagerAdapter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Android implementation of the Agentry client UI manager. Most built-in views
 * are shown as managed activities of {@link AgentryAndroidClient}; those
 * factory methods return null.
 * 
 * @see ClientUIManagerInterop
 * @see AgentryAndroidClient
 */
public class AndroidUIManager extends ClientUIManagerInterop {

	final static String TAG = "AndroidUIManager";
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private Handler _handler;
	/**
	 * This is the one player that both doNotificationExternals and stopNotificationExternals use,
	 * so a stop call acts on the player that the last play call started.
	 */
	private AgentrySoundNotification _notify;

	protected AndroidUIManager() {
		super();
		LOGGER.i(TAG, "calling new Handler()");

		// The no-argument Handler binds to the Looper of the constructing thread, so this
		// constructor must run on a thread that has one.
		_handler = new Handler();

		_notify = new AgentrySoundNotification();
	}

	@Override
	public AboutBoxView createAboutBoxUI(AboutBoxModelController aboutBoxInterop) {

		// The view is shown as a managed activity; no view is returned here.

		AgentryAndroidClient
				.getInstance()
				.displayManagedActivity(aboutBoxInterop, AboutBoxActivity.class,
						/* flags= */0);

		// Callers must accept a null view from this and from every other factory here that shows
		// an activity or dialog fragment.
		return null;
	}

	@Override
	public com.pelrolio.agentry.core.mvc.View createPasswordChangeUI(
			com.pelrolio.agentry.core.mvc.PasswordChangeModelController objectInterop) {

		AgentryAndroidClient
				.getInstance()
				.displayManagedActivity(objectInterop,
						PasswordChangeActivity.class, /* flags= */0);

		return null;
	}

	@Override
	public DetailScreenView createDetailScreenUI(DetailScreenModelController modelController,
			ScreenSetView screenSetView) {
		// Returned directly rather than launched, because it lives inside the given screenSetView.
		return new DetailScreen(modelController, screenSetView);
	}

	@Override
	public ListTileDetailScreenView createListTileDetailScreenUI(ListTileDetailScreenModelController modelController,
			ScreenSetView screenSetView) {
		return new ListTileDetailScreen(modelController, screenSetView);
	}

	@Override
	public ListTransactionTileDetailScreenView createListTransactionTileDetailScreenUI(
			ListTransactionTileDetailScreenModelController modelController, ScreenSetView screenSetView) {
		return new ListTransactionTileDetailScreen(modelController, screenSetView);
	}

	@Override
	public LoginView createLoginUI(LoginModelController objectInterop) {

		// Login is the only managed activity here launched with flags value 1; every other
		// displayManagedActivity call in this class passes 0.
		AgentryAndroidClient
				.getInstance()
				.displayManagedActivity(objectInterop,
						LoginActivity.class, /* flags= */1);

		return null;
	}

	@Override
	public IdleTimeoutView createIdleTimeoutUI(IdleTimeoutModelController objectInterop) {

		AgentryAndroidClient
				.getInstance()
				.displayManagedActivity(objectInterop, IdleTimeoutActivity.class, /* flags= */0);

		return null;
	}

	@Override
	public ModuleMenuView createModuleMenuUI(ModuleMenuModelController objectInterop) {

		AgentryAndroidClient
				.getInstance().displayManagedActivity(objectInterop,
						ModuleMenuActivity.class, /* flags */0);

		return null;
	}

	@Override
	public OverlayScreenSetView createOverlayScreenSetUI(OverlayScreenSetModelController objectInterop) {

		AgentryAndroidClient.getInstance()
				.displayManagedActivity(objectInterop, OverlayScreenSetActivity.class, /* flags */0);

		return null;
	}

	@Override
	public ServerSelectionView createServerSelectionUI(ServerSelectionModelController objectInterop) {

		AgentryAndroidClient.getInstance()
				.displayManagedActivity(objectInterop, ServerSelectionActivity.class, /* flags */0);

		return null;
	}

	@Override
	public CredentialManagerView createCredentialManagerView(CredentialManagerModelController modelController) {
		// Built and returned directly; no activity is launched for it.
		return new AgentryAndroidCredentialManager(modelController);
	}

	@Override
	public TabbedScreenSetView createTabbedScreenSetUI(TabbedScreenSetModelController objectInterop) {

		AgentryAndroidClient.getInstance()
				.displayManagedActivity(objectInterop, TabbedScreenSetActivity.class, /* flags */0);

		return null;
	}

	@Override
	public TabbedScreenSetView createTileScreenSetUI(TabbedScreenSetModelController objectInterop) {

		// Takes the same controller type as createTabbedScreenSetUI, but builds an object on the
		// client's base context instead of launching an activity.
		TileScreenSet screenSet = new TileScreenSet(AgentryAndroidClient.getInstance().getBaseContext(), objectInterop);

		return screenSet;
	}

	@Override
	public DetailScreenView createTileDetailScreenUI(DetailScreenModelController modelController,
			ScreenSetView screenSetView) {
		// Builds the same DetailScreen type as createDetailScreenUI.
		return new DetailScreen(modelController, screenSetView);
	}

	@Override
	public TransmitView createFullTransmitUI(TransmitModelController objectInterop) {

		AgentryAndroidClient.getInstance().displayManagedActivity(objectInterop, TransmitActivity.class, /* flags */0);

		return null;
	}

	@Override
	public TransmitView createReducedTransmitUI(TransmitModelController objectInterop) {

		// This is the only factory here that shows a dialog fragment instead of an activity.
		AgentryAndroidClient.getInstance().displayManagedDialogFragment(objectInterop, ReducedTransmitDialogFragment.class);

		return null;
	}

	@Override
	public WizardScreenSetView createWizardScreenSetUI(WizardScreenSetModelController objectInterop) {

		AgentryAndroidClient.getInstance().displayManagedActivity(objectInterop, WizardScreenSetActivity.class,
				/* flags= */0);

		return null;
	}

	// For UI Manager
	@Override
	public ScreenResult displayMessageDialog(final String title, final String text, final int buttons, final String ok,
			final String cancel, final int icon) {

		ScreenResult result = null;
		// Both conditions must hold. With buttons of 0 (or less), nothing is shown and UI_CANCEL
		// comes back even when the UI is visible.
		if (AgentryAndroidClient.isUIVisible() == true && buttons > 0) {
			// Invoke on MainThread and wait.
			try {
				result = runOnUiThreadAndWait(new Callable<ScreenResult>() {
					@Override
					public ScreenResult call() {

						// The fields are final so that the anonymous Callable can capture them.
						return AgentryAndroidClient.getInstance().displayMessageDialog(title, text, buttons, ok,
								cancel, icon);
					}
				});
			} catch (ExecutionException e) {
				// There is no way to recover from this exception at the moment
				throw new RuntimeException(e);
			}
		} else {
			result = ScreenResult.UI_CANCEL;
		}

		return result;
	}

	@Override
	public ScreenResult displayInputPrompt(final String title, final String text, final String cancel, final String ok) {
	
		ScreenResult result = null;
	
		if (AgentryAndroidClient.isUIVisible()) {
			// Invoke on MainThread and wait.
			try {
				result = runOnUiThreadAndWait(new Callable<ScreenResult>() {
					@Override
					public ScreenResult call() {
						// ok and cancel are passed in the reverse of this method's own parameter
						// order.
						return AgentryAndroidClient.getInstance().displayInputPrompt(title, text, ok, cancel);
					}
				});
	
			} catch (ExecutionException e) {
				// There is no way to recover from this exception at the moment
				throw new RuntimeException(e);
			}
		} else {
			// Unlike displayMessageDialog, a hidden UI gives UI_ERR here rather than UI_CANCEL.
			result = ScreenResult.UI_ERR;
		}
	
		return result;
	}

	@Override
	public String getPromptInput() {
	    return AgentryAndroidClient.getInstance().getPromptInput();
	}
	
	@Override
	public void cancelMessageDialog() {
		AgentryAndroidClient.getInstance().cancelMessageDialog();
	}

	@Override
	public void displaySplashActivity() {
		LOGGER.i(TAG, "displaySplashActivity()");
		AgentryAndroidClient.getInstance().displaySplashActivity();
	}

	@Override
	public void doNotificationExternals(ExternalNotification externalNotify) {
		
		int count = externalNotify.getSoundCount();
		int interval = externalNotify.getSoundInterval();
		boolean isSound = externalNotify.isHasSound();
		boolean isExtern = externalNotify.isUseExternal();
		
		// Builds a trace of all the inputs. For example, count 3, interval 1000, sound on and
		// external off give doNotificationExternals(3, 1000, true, false, 'title', 'text'). A null
		// title prints as 'null'.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("doNotificationExternals(");
		sbuf.append(count);
		sbuf.append(", ");
		sbuf.append(interval);
		sbuf.append(", ");
		sbuf.append(isSound);
		sbuf.append(", ");
		sbuf.append(isExtern);
		sbuf.append(", '");
		sbuf.append(externalNotify.getTitle());
		sbuf.append("', '");
		sbuf.append(externalNotify.getText());
		sbuf.append("')");

		LOGGER.i(TAG, sbuf.toString());

		// The player starts only if at least one output is wanted. With both flags false, play is
		// skipped even when count is above zero.
		if (isSound || isExtern) {
			_notify.play(count, interval, isSound, isExtern);
		}
		// This check is separate from the sound branch, so a hidden UI can get both the sound and
		// a text notification. A null title or text suppresses only the text notification.
		if (!AgentryAndroidClient.isUIVisible() && externalNotify.getTitle() != null
				&& externalNotify.getText() != null) {
			AgentryTextNotification.postNotification(externalNotify.getTitle(), externalNotify.getText());
		}
	}

	/**
	 * Runs the task directly when already on the UI thread and no delay is
	 * requested; otherwise posts it to the main looper, delayed by 50 ms if
	 * requested.
	 */
	@Override
	public void runOnUiThread(final Runnable implRunnable, boolean _because_it_s_new_we_have_to_postDelayed)
	{
		// Delay in milliseconds, used only when the caller asks for a delayed post.
		int DELAY_LONG = 50;
		
		// Runs inline only when no delay is requested and the caller is already on the UI thread.
		// A background caller without the flag still gets a post.
		if (!_because_it_s_new_we_have_to_postDelayed && AgentryAndroidClient.getInstance().isRunningInUIThread()) {
			
			implRunnable.run();
			
		} else {

			// Each call gets a new Handler on the main looper, so this works from any thread,
			// whatever looper the caller has.
			Handler handler = new Handler(Looper.getMainLooper());
			// A delay of 0 still queues the task, so it runs after the current main-thread work
			// rather than inside this call.
			handler.postDelayed(implRunnable, _because_it_s_new_we_have_to_postDelayed ? DELAY_LONG : 0);
		}
	}

	@Override
	public void stopNotificationExternals() {
		LOGGER.i(TAG, "stopNotificationExternals()");

		_notify.stop();
	}

	@Override
	public void agentryModelControllerInvalidated(ModelController mc) {
		AgentryAndroidClient.getInstance().invalidateModelController(mc);
	}

	@Override
	public void setClientBeingRestored() {
		AgentryAndroidClient.getInstance().setClientBeingRestored();
	}

	@Override
	public AgentryE2ETraceManagerAdapter createE2ETraceManager() {
        return new AgentryE2ETraceManager();
	}


	/**
	 * Checks every five seconds whether the idle period has elapsed since the
	 * last reset and, if so, displays the idle timeout UI and stops.
	 */
	public static class IdleTimeoutWaiter extends Thread {
		/**
		 * Volatile because resetIdleTimeoutCounter is called from other threads while run reads
		 * the value on this thread.
		 */
		private volatile long _lastUsed;
		/**
		 * Milliseconds, compared against System.currentTimeMillis.
		 */
		private long _period;
		/**
		 * Volatile so that a stopMe call from another thread is seen by the polling loop after its
		 * next sleep.
		 */
		private volatile boolean _stop;
		
		public IdleTimeoutWaiter(long period) {
			_period = period;
			_stop = false;
		}
		
		@Override
		public void run() {
			// Starts the count at thread start. Otherwise _lastUsed would still be 0 and the first
			// check would fire at once.
			resetIdleTimeoutCounter();
			
			while (true) {
				try {
					// The check runs only every 5 s, so a timeout fires up to about 5 s late, and
					// a stop takes effect on the next wake.
					Thread.sleep(5000);
				}
				catch (InterruptedException ex) {
					// Restores the interrupt flag that the exception cleared, then ends the loop.
					Thread.currentThread().interrupt();
					String msg = "Thread " + Thread.currentThread().getId() + " was interrupted";
					LOGGER.e(TAG, msg, ex);
							
					stopMe();
					
					break;
				}
				
				// Example: with a period of 60000 and a reset at time T, the first wake at or
				// after T+60000 shows the UI. A reset made before that moves the deadline forward.
				if (System.currentTimeMillis() >= _lastUsed + _period) {
					LOGGER.i(TAG, "Idle timeout threshold exceeded");
					
					ClientUIManagerInterop.getInstance().displayIdleTimeoutUI();
					
					// The waiter fires once and then ends. A new waiter must be started to detect
					// another timeout.
					stopMe();
				}
				
				if (_stop) {
					break;
				}
			}
		}
		
		
		/**
		 * Called when the idle timeout counter has to be reset.
		 */
		public synchronized void resetIdleTimeoutCounter() {
			_lastUsed = System.currentTimeMillis();
		}
		
		/**
		 * Stops the detector.
		 */
		public synchronized void stopMe() {
			_stop = true;
		}
	}
}
