package com.pelrolio.agentry.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every Java object that wraps a native core object.
 * The native core allocates the Java object, sets its reference and only then runs the constructor,
 * so the reference is valid while the constructors run. When the native object dies the core calls
 * {@link #nativeObjectDestroyed()}, which waits for the native calls other threads have under way,
 * drops the reference and fires {@link #agentryManagedObjectDestroyed()}.
 */
public abstract class AgentryManagedObject
{
	/** Set by the native core, never by Java. */
	private long _nativeObjectReference;
	private final Map<Thread, Integer> _nativeCallsUnderWay = new HashMap<Thread, Integer>();

	protected AgentryManagedObject()
	{
	}

	protected final synchronized void beginNativeMethodCall()
	{
		_nativeCallsUnderWay.merge(Thread.currentThread(), 1, Integer::sum);
	}

	protected final synchronized void endNativeMethodCall()
	{
		_nativeCallsUnderWay.computeIfPresent(Thread.currentThread(), (thread, calls) -> calls > 1 ? calls - 1 : null);
		notifyAll();
	}

	protected final synchronized boolean isNativeObjectValid()
	{
		return _nativeObjectReference != 0;
	}

	protected final synchronized long getNativeObjectReference()
	{
		return _nativeObjectReference;
	}

	/**
	 * Called once the native object is gone.
	 */
	protected void agentryManagedObjectDestroyed()
	{
	}

	/** Called by the native core when it destroys the native object. */
	private void nativeObjectDestroyed() throws InterruptedException
	{
		synchronized (this)
		{
			// Calls of this thread may be under way: the core can destroy an object while answering it.
			while (!_nativeCallsUnderWay.keySet().stream().allMatch(Thread.currentThread()::equals))
			{
				wait();
			}
			_nativeObjectReference = 0;
		}
		agentryManagedObjectDestroyed();
	}
}
