/*
 * Base for controllers that pair a native model object with a Java view. It holds the view,
 * forwards the four UI lifecycle events (initialized, visible, hidden, destroyed) to native code
 * and tears the view down. The lifecycle forwarders are final and skip the native call once the
 * object is invalid.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.internal.AgentryManagedObject;

public abstract class ModelControllerInterop<VIEW extends View> extends AgentryManagedObject
													implements ModelController, View
{
	private native void onUIInitialized(long pointerToMC);
	private native void onUIVisible(long pointerToMC);
	private native void onUIHidden(long pointerToMC);
	private native void onUIDestroyed(long pointerToMC);

	protected VIEW _view;
	
	public void setView(View view) 
	{
		// The cast is unchecked because of type erasure, so no runtime type test of the view
		// happens here.
		_view = (VIEW) view;
	}

	public VIEW getUI() 
	{
		return _view;
	}

	/**
	 * Like the other three forwarders, it is a no-op once the native object is invalid.
	 */
	public final void onUIInitialized()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			onUIInitialized( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public final void onUIVisible()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			onUIVisible( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public final void onUIHidden()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			onUIHidden( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public final void onUIDestroyed()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {return;}

			onUIDestroyed( getNativeObjectReference() );
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public final void destroyUI()
	{
		// Clearing the field after destroying makes a second call a no-op, and the null check also
		// covers a call before any view was set; no native call is made.
		if (_view != null)
		{
			_view.destroyUI();
			_view = null;
		}
	}
	
	/**
	 * Exposes the inherited validity check publicly under the controller's own name.
	 */
	public boolean isCoreMCValid()
	{
		return isNativeObjectValid();
	}
	
}
