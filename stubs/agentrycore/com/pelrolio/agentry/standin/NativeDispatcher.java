// Stand-in for the native core library: where its forwarders (stubs/agentrycore/native) hand every native call.
package com.pelrolio.agentry.standin;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes a native call to the peer that the stand-in core keeps for the native object: the peer's public
 * method of the native's name and parameters, less the native reference. Static natives go to the peer
 * registered for their class.
 */
public final class NativeDispatcher
{
	private static final String TAG = "StandInCore";
	private static final Set<String> _unanswered = new HashSet<String>();

	private NativeDispatcher()
	{
	}

	/** Allocates an object of {@code cls}, sets its native reference, then runs {@code constructor}. */
	static native Object construct(Class<?> cls, long reference, Constructor<?> constructor, Object[] args);

	public static Object call(Object self, String mangledClass, String method, String signature, Object[] args) throws Throwable
	{
		boolean isStatic = self instanceof Class;
		ClassLoader loader = isStatic ? ((Class<?>) self).getClassLoader() : self.getClass().getClassLoader();
		Class<?>[] types = parameterTypes(signature, loader);
		Object peer;
		List<Class<?>> peerTypes = new ArrayList<Class<?>>();
		List<Object> peerArgs = new ArrayList<Object>();
		if (isStatic)
		{
			peer = Core.get().staticPeer(simpleName(mangledClass));
			for (int i = 0; i < types.length; i++)
			{
				peerTypes.add(types[i]);
				peerArgs.add(args[i]);
			}
		}
		else
		{
			long reference = reference(self);
			peer = Core.get().peer(reference);
			boolean dropped = false;
			for (int i = 0; i < types.length; i++)
			{
				if (!dropped && types[i] == long.class && ((Long) args[i]).longValue() == reference)
				{
					dropped = true;
					continue;
				}
				peerTypes.add(types[i]);
				peerArgs.add(args[i]);
			}
		}
		Method target = peer == null ? null : find(peer.getClass(), method, peerTypes.toArray(new Class<?>[0]));
		if (target == null)
		{
			String key = simpleName(mangledClass) + "." + method + signature;
			if (_unanswered.add(key))
			{
				Log.w(TAG, "no answer for " + key + (peer == null ? " (no peer)" : " in " + peer.getClass().getSimpleName()));
			}
			return null;
		}
		try
		{
			return target.invoke(peer, peerArgs.toArray());
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	static long reference(Object managedObject)
	{
		try
		{
			Field field = Class.forName("com.pelrolio.agentry.internal.AgentryManagedObject", false,
					managedObject.getClass().getClassLoader()).getDeclaredField("_nativeObjectReference");
			field.setAccessible(true);
			return field.getLong(managedObject);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Method find(Class<?> peerClass, String name, Class<?>[] types)
	{
		try
		{
			return peerClass.getMethod(name, types);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/** The simple class name in a JNI-mangled class name (nested classes keep their own name). */
	private static String simpleName(String mangledClass)
	{
		String[] parts = mangledClass.replace("_1", "\u0001").split("_");
		return parts[parts.length - 1].replace('\u0001', '_');
	}

	static Class<?>[] parameterTypes(String signature, ClassLoader loader) throws ClassNotFoundException
	{
		List<Class<?>> types = new ArrayList<Class<?>>();
		String descriptor = signature.substring(1, signature.indexOf(')'));
		for (int i = 0; i < descriptor.length(); i++)
		{
			int start = i;
			while (descriptor.charAt(i) == '[')
			{
				i++;
			}
			if (descriptor.charAt(i) == 'L')
			{
				i = descriptor.indexOf(';', i);
			}
			types.add(type(descriptor.substring(start, i + 1), loader));
		}
		return types.toArray(new Class<?>[0]);
	}

	private static Class<?> type(String descriptor, ClassLoader loader) throws ClassNotFoundException
	{
		switch (descriptor.charAt(0))
		{
			case 'Z': return boolean.class;
			case 'B': return byte.class;
			case 'C': return char.class;
			case 'S': return short.class;
			case 'I': return int.class;
			case 'J': return long.class;
			case 'F': return float.class;
			case 'D': return double.class;
			case 'L': return load(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'), loader);
			default: return load(descriptor.replace('/', '.'), loader);
		}
	}

	/** The javac -h headers write a nested class as Outer/Inner: Outer.Inner is tried as Outer$Inner. */
	private static Class<?> load(String name, ClassLoader loader) throws ClassNotFoundException
	{
		try
		{
			return Class.forName(name, false, loader);
		}
		catch (ClassNotFoundException e)
		{
			int dot = name.lastIndexOf('.');
			if (dot < 0)
			{
				throw e;
			}
			return load(name.substring(0, dot) + '$' + name.substring(dot + 1), loader);
		}
	}
}
