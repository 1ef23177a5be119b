package com.jio.telco.workmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import appversion.AppVersionServer;
import collector.RumCollector;
import store.TransmitStore;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.standin.Core;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The device's part of a run under Robolectric: it starts the local servers (collector, transmit store), points the app at the
 * native core's stand-in libraries, launches the launcher activity, grants the permissions asked for,
 * starts the activities the app starts (and hands results back), ends finished ones, and runs the
 * main looper.
 */
public final class Device
{
	private static final long TIMEOUT_MS = 20000;
	private final Application _app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> _stack = new LinkedList<>();
	private final List<Intent> _outside = new ArrayList<>();
	private final Set<Object> _answered = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Starts the app from its launcher, as a user does. */
	public static Device start()
	{
		try
		{
			RumCollector.start();
			TransmitStore.start();
		}
		catch (java.io.IOException e)
		{
			throw new AssertionError(e);
		}
		try
		{
			AppVersionServer.start();
		}
		catch (Exception e)
		{
			System.err.println("The app version service doesn't run (its port 443 needs root): " + e);
		}
		// A new process: the app's static state starts over, and earlier runs' idle timeout waiters are gone.
		AgentryAndroidClient.HP_clinit();
		ModuleMenuActivity.setAllowSkipModuleMenu(true);
		ServerSelectionActivity.setLastServerURL(null);
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getClass().getSimpleName().equals("IdleTimeoutWaiter"))
			{
				thread.interrupt();
			}
		}
		Device device = new Device();
		device._app.getApplicationInfo().nativeLibraryDir = nativeLibraryDir();
		device.launch(device._app.getPackageManager().getLaunchIntentForPackage(device._app.getPackageName()));
		return device;
	}

	/** The stand-in libraries, copied for this sandbox: a JVM loads a library into one class loader only. */
	private static String nativeLibraryDir()
	{
		File built = new File(System.getProperty("agentry.nativeLibraryDir"));
		File copy = new File(built, "sandbox-" + ProcessHandle.current().pid() + "-"
				+ Integer.toHexString(System.identityHashCode(Device.class.getClassLoader())));
		if (copy.mkdirs())
		{
			for (String library : new String[] {"libgnustl_shared.so", "libAgentryCore.so"})
			{
				try
				{
					java.nio.file.Files.copy(new File(built, library).toPath(), new File(copy, library).toPath());
				}
				catch (IOException e)
				{
					throw new AssertionError(e);
				}
			}
		}
		return copy.getPath();
	}

	public Activity front()
	{
		ActivityController<? extends Activity> top = _stack.peek();
		return top == null ? null : top.get();
	}

	/** The activities up, front first. */
	public List<Activity> activities()
	{
		List<Activity> activities = new ArrayList<>();
		_stack.forEach(controller -> activities.add(controller.get()));
		return activities;
	}

	/** Runs the device until the front activity is of the class, and returns it. */
	public <A extends Activity> A waitFor(Class<A> cls)
	{
		pumpUntil(() -> cls.isInstance(front()));
		return cls.cast(front());
	}

	/** Runs the device until nothing is left to do. */
	public void pump()
	{
		while (step())
		{
		}
	}

	public void pumpUntil(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true)
		{
			boolean changed = step();
			if (done.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out; on screen: " + front() + " " + texts());
			}
			if (!changed)
			{
				try
				{
					Thread.sleep(5);
				}
				catch (InterruptedException e)
				{
					throw new AssertionError(e);
				}
			}
		}
	}

	private boolean step()
	{
		shadowOf(Looper.getMainLooper()).idle();
		boolean changed = false;
		Activity front = front();
		if (front != null)
		{
			ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
			// the system answers each request, at once when all is granted already
			if (request != null && _answered.add(request))
			{
				shadowOf(_app).grantPermissions(request.requestedPermissions);
				int[] results = new int[request.requestedPermissions.length];
				front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				changed = true;
			}
		}
		// Robolectric hands the started activities back newest first
		Deque<Intent> started = new LinkedList<>();
		for (Intent intent = shadowOf(_app).getNextStartedActivity(); intent != null; intent = shadowOf(_app).getNextStartedActivity())
		{
			started.push(intent);
		}
		for (Intent intent : started)
		{
			launch(intent);
			changed = true;
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(_stack))
		{
			if (controller.get().isFinishing())
			{
				end(controller);
				changed = true;
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent)
	{
		ComponentName component = intent.getComponent();
		if (component == null)
		{
			ResolveInfo info = _app.getPackageManager().resolveActivity(intent, 0);
			if (info == null)
			{
				if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
				{
					_outside.add(intent); // the permission request is answered in step()
				}
				return; // no app on this device handles it
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> cls;
		try
		{
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		}
		catch (ClassNotFoundException e)
		{
			_outside.add(intent);
			return; // another app's activity
		}
		ActivityController<? extends Activity> below = _stack.peek();
		if (below != null)
		{
			below.pause(); // the system pauses it, finishing or not, before it stops it
		}
		_stack.push(Robolectric.buildActivity(cls, intent).setup());
		if (below != null && !below.get().isFinishing())
		{
			below.stop();
		}
	}

	private void end(ActivityController<? extends Activity> controller)
	{
		boolean top = controller == _stack.peek();
		_stack.remove(controller);
		Activity finished = controller.get();
		if (top)
		{
			controller.pause();
		}
		controller.stop().destroy();
		ActivityController<? extends Activity> next = _stack.peek();
		if (top && next != null && !next.get().isFinishing())
		{
			next.restart();
			try
			{
				shadowOf(next.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
						shadowOf(finished).getResultIntent());
			}
			catch (RuntimeException notStartedForResult)
			{
				// the finished activity wasn't started for a result
			}
			next.resume();
		}
	}

	/** Installs another app whose activity takes the intents the filter matches. */
	public void install(String app, IntentFilter filter)
	{
		ComponentName activity = new ComponentName(app, app + ".Main");
		shadowOf(_app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(_app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	/** The intents the app started that went to other apps (or that no app took), oldest first. */
	public List<Intent> outside()
	{
		return _outside;
	}

	/** The other app that took the last of them answers the front activity with a result. */
	public void answer(int resultCode, Intent data)
	{
		shadowOf(front()).receiveResult(_outside.get(_outside.size() - 1), resultCode, data);
		pump();
	}

	/** The root views on screen: the front activity's window and the dialogs shown over it. */
	public List<View> roots()
	{
		List<View> roots = new ArrayList<>();
		if (front() != null)
		{
			roots.add(front().getWindow().getDecorView());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			// a dialog shown again (its activity restarted) is listed again
			if (dialog.isShowing() && !roots.contains(dialog.getWindow().getDecorView()))
			{
				roots.add(dialog.getWindow().getDecorView());
			}
		}
		return roots;
	}

	/** The texts shown on screen, in view order. */
	public List<String> texts()
	{
		List<String> texts = new ArrayList<>();
		for (View root : roots())
		{
			collect(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0,
					v -> texts.add(((TextView) v).getText().toString()));
		}
		return texts;
	}

	/** Taps the module of the caption in the module menu, and runs the device until its screen set shows. */
	public void openModule(String caption)
	{
		android.widget.ListView modules = waitFor(com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity.class).findViewById(R.id.list);
		for (int i = 0; i < modules.getAdapter().getCount(); i++)
		{
			View module = modules.getAdapter().getView(i, null, modules);
			TextView text = module.findViewById(R.id.text);
			if (text != null && caption.contentEquals(text.getText()))
			{
				modules.performItemClick(module, i, modules.getAdapter().getItemId(i));
				pumpUntil(() -> front() instanceof com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity);
				return;
			}
		}
		throw new AssertionError("no module " + caption + " on " + texts());
	}

	/** The shown views of the type on screen, in view order. */
	public <V extends View> List<V> views(Class<V> type)
	{
		List<V> views = new ArrayList<>();
		for (View root : roots())
		{
			collect(root, v -> type.isInstance(v) && v.isShown(), v -> views.add(type.cast(v)));
		}
		return views;
	}

	/** The shown view whose text is the given one. */
	public TextView find(String text)
	{
		List<TextView> found = new ArrayList<>();
		for (View root : roots())
		{
			collect(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()),
					v -> found.add((TextView) v));
		}
		if (found.isEmpty())
		{
			throw new AssertionError("no \"" + text + "\" on screen: " + texts());
		}
		return found.get(found.size() - 1);
	}

	public void click(String text)
	{
		click(find(text));
	}

	/** Clicks the view, or the nearest clickable view that holds it (a tab's text, say). */
	public void click(View view)
	{
		while (!view.isClickable() && view.getParent() instanceof View)
		{
			view = (View) view.getParent();
		}
		view.performClick();
		pump();
	}

	/**
	 * Starts an activity as another app does, for a result (the app's front activity pauses), runs until it
	 * has finished, and hands it back: its result is on its shadow.
	 */
	public Activity startForResult(Intent intent)
	{
		launch(intent);
		Activity started = front();
		pumpUntil(() -> !_stack.stream().anyMatch(c -> c.get() == started));
		return started;
	}

	/** Picks the entry of the front screen's toolbar menus (their spinners fill on a touch) that has the text. */
	public void menu(String text)
	{
		List<View> spinners = new ArrayList<>();
		collect(front().getWindow().getDecorView(), v -> v instanceof Spinner && v.isShown(), spinners::add);
		for (View view : spinners)
		{
			Spinner spinner = (Spinner) view;
			long now = SystemClock.uptimeMillis();
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			for (int i = 1; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
			{
				List<View> found = new ArrayList<>();
				collect(spinner.getAdapter().getDropDownView(i, null, spinner),
						v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found::add);
				if (!found.isEmpty())
				{
					// as a pick in the drop-down does: the listener hears of it once, when the spinner lays out
					spinner.setSelection(i, false);
					pump();
					return;
				}
			}
		}
		throw new AssertionError("no menu entry \"" + text + "\" on " + front());
	}

	/** Writes the front activity's window as a PNG. */
	public void screenshot(File file) throws IOException
	{
		View window = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (OutputStream png = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	public void type(EditText edit, String text)
	{
		edit.requestFocus();
		edit.setText(text);
		pump();
	}

	/** Logs in on the login screen, and runs the device until the core has the user logged in. */
	public void logIn(String user, String password)
	{
		LoginActivity login = waitFor(LoginActivity.class);
		type(login.findViewById(R.id.UserIdEditText), user);
		type(login.findViewById(R.id.PasswordEditText), password);
		click(login.findViewById(R.id.OK_button));
		pumpUntil(() -> user.equalsIgnoreCase(Core.get().session().user()));
	}

	/**
	 * Answers a modal dialog (one that runs the main looper until it is answered) from another thread:
	 * once a button with the text shows, its click is posted to the main thread. Hands back the texts
	 * the answered dialog showed (filled once it is answered).
	 */
	public List<String> answerLater(String buttonText)
	{
		return answerLater(null, buttonText);
	}

	/** As answerLater(buttonText), having typed the input into the dialog's text field first. */
	public List<String> answerLater(String input, String buttonText)
	{
		List<String> shown = Collections.synchronizedList(new ArrayList<>());
		Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(() -> {
			long end = System.currentTimeMillis() + TIMEOUT_MS;
			while (System.currentTimeMillis() < end)
			{
				View[] button = new View[1];
				try
				{
					for (Dialog dialog : ShadowDialog.getShownDialogs())
					{
						if (dialog.isShowing())
						{
							collect(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
									&& buttonText.contentEquals(((TextView) v).getText()), v -> button[0] = v);
						}
						if (button[0] != null)
						{
							collect(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
									&& ((TextView) v).getText().length() > 0, v -> shown.add(((TextView) v).getText().toString()));
							break;
						}
					}
				}
				catch (RuntimeException busy)
				{
					// the dialogs changed while they were read
				}
				if (button[0] != null)
				{
					main.post(() -> {
						if (input != null)
						{
							collect(button[0].getRootView(), v -> v instanceof EditText, v -> ((EditText) v).setText(input));
						}
						button[0].performClick();
					});
					return;
				}
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return shown;
	}

	/** The front activity is made again, as the system does after destroying it (its state saved). */
	public void recreate()
	{
		_stack.peek().recreate();
		pump();
	}

	static void collect(View view, java.util.function.Predicate<View> match, java.util.function.Consumer<View> into)
	{
		if (match.test(view))
		{
			into.accept(view);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collect(group.getChildAt(i), match, into);
			}
		}
	}
}
