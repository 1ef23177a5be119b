// Stand-in for the native core library: the Java side of the core that the app's natives reach.
package com.pelrolio.agentry.standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * The stand-in core: it creates the managers and every Interop (with its native reference set before
 * the constructor runs), keeps a peer for each native object that answers its natives from live state,
 * and drives the flows from the definition file ({@link Definition}).
 */
public final class Core
{
	static final String TAG = "StandInCore";
	private static volatile Core _core;
	private static final Map<String, Object> _staticPeers = new ConcurrentHashMap<String, Object>();

	static
	{
		_staticPeers.put("AgentryCore", new CoreEntry());
	}

	final Definition _definition;
	final Session _session;
	private final Handler _main = new Handler(Looper.getMainLooper());
	private long _nextReference = 0x5A00000000L;
	private final Map<Long, Object> _peers = new ConcurrentHashMap<Long, Object>();
	private final Map<Long, Object> _objects = new ConcurrentHashMap<Long, Object>();
	ClientOSManagerInterop _os;
	ClientAppManagerInterop _app;
	ClientUIManagerInterop _ui;

	private Core(Definition definition)
	{
		_definition = definition;
		_session = new Session(this);
	}

	/** The running core; null before initializeCore. */
	public static Core get()
	{
		return _core;
	}

	public Definition definition()
	{
		return _definition;
	}

	public Session session()
	{
		return _session;
	}

	static Object staticPeer(String className)
	{
		return _staticPeers.get(className);
	}

	/** Registers the peer that answers a class's static natives (or those of a class the core doesn't manage). */
	public static void registerStaticPeer(String className, Object peer)
	{
		_staticPeers.put(className, peer);
	}

	Object peer(long reference)
	{
		return _peers.get(reference);
	}

	/** The peer of a managed object this core created. */
	@SuppressWarnings("unchecked")
	public <P> P peerOf(Object managedObject)
	{
		return (P) _peers.get(NativeDispatcher.reference(managedObject));
	}

	/**
	 * Creates a managed object as the native core does: its reference is set before the constructor runs,
	 * and its peer answers natives from then on (also those the constructor makes).
	 */
	public synchronized <T> T create(Class<T> cls, Object peer, Object... args)
	{
		long reference = ++_nextReference;
		_peers.put(reference, peer);
		if (peer instanceof Peer)
		{
			((Peer) peer)._core = this;
		}
		try
		{
			T object = cls.cast(NativeDispatcher.construct(cls, reference, constructor(cls, args), args));
			_objects.put(reference, object);
			if (peer instanceof Peer)
			{
				((Peer) peer)._object = object;
			}
			return object;
		}
		catch (RuntimeException | Error e)
		{
			_peers.remove(reference);
			throw e;
		}
	}

	private static Constructor<?> constructor(Class<?> cls, Object[] args)
	{
		for (Constructor<?> constructor : cls.getDeclaredConstructors())
		{
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != args.length)
			{
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++)
			{
				fits = args[i] == null || types[i].isInstance(args[i]);
			}
			if (fits)
			{
				return constructor;
			}
		}
		throw new IllegalArgumentException("no constructor of " + cls.getName() + " for " + args.length + " arguments");
	}

	/** Destroys a native object: the Java object's reference is dropped and its destroyed hook fires. */
	public void destroy(Object managedObject)
	{
		if (managedObject == null)
		{
			return;
		}
		long reference = NativeDispatcher.reference(managedObject);
		if (reference == 0)
		{
			return;
		}
		try
		{
			Method destroyed = Class.forName("com.pelrolio.agentry.internal.AgentryManagedObject", false,
					managedObject.getClass().getClassLoader()).getDeclaredMethod("nativeObjectDestroyed");
			destroyed.setAccessible(true);
			destroyed.invoke(managedObject);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		_peers.remove(reference);
		_objects.remove(reference);
	}

	/** Runs work on the main thread, as the core's UI work does. */
	public void ui(Runnable work)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			work.run();
		}
		else
		{
			_main.post(work);
		}
	}

	/** Runs work on the main thread and waits for its answer. */
	public <T> T uiAndWait(Callable<T> work)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			try
			{
				return work.call();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		FutureTask<T> task = new FutureTask<T>(work);
		_main.post(task);
		try
		{
			return task.get();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The core's entry points (the natives of com.pelrolio.agentry.core.AgentryCore). */
	public static final class CoreEntry
	{
		public void initializeCore(Class<?> os, Class<?> app, Class<?> ui, String locale, String dbPath,
				String demoDbPath, String recoveryDbPath, String recoveryDemoDbPath)
		{
			Log.i(TAG, "initializeCore(" + locale + ", " + dbPath + ")");
			// A new core is a new process: the previous run's managers go.
			clearSingleton(ClientOSManagerInterop.class);
			clearSingleton(ClientAppManagerInterop.class);
			clearSingleton(ClientUIManagerInterop.class);
			Core core = new Core(Definition.load());
			core._session._databasePath = dbPath;
			core._session._demoDatabasePath = demoDbPath;
			_core = core;
			core._os = (ClientOSManagerInterop) core.create(os, new Peer());
			core._app = (ClientAppManagerInterop) core.create(app, new AppManagerPeer());
			core._ui = (ClientUIManagerInterop) core.create(ui, new UIManagerPeer());
		}

		public void startCore()
		{
			Log.i(TAG, "startCore()");
			_core._session.start();
		}

		public void exitCore()
		{
			Log.i(TAG, "exitCore()");
			if (_core != null)
			{
				_core._session.exit();
			}
		}

		private static void clearSingleton(Class<?> cls)
		{
			try
			{
				Field instance = cls.getDeclaredField("_instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
