package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Weak reference to an onPreDraw listener.
 */
public class WeakOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener 
{
	/**
	 * The listener that this listener actually references.
	 */
	private WeakReference<ViewTreeObserver.OnPreDrawListener> _referencedListener;
	
	/**
	 * Constructor.
	 * @param referencedListener The weak referenced listener.
	 */
	public WeakOnPreDrawListener(ViewTreeObserver.OnPreDrawListener referencedListener)
	{
		// Only a weak reference is held, so registering this wrapper does not keep the real
		// listener alive.
		_referencedListener = new WeakReference<ViewTreeObserver.OnPreDrawListener>(referencedListener);
	}
	
	@Override
	public boolean onPreDraw() 
	{
		ViewTreeObserver.OnPreDrawListener listener = (ViewTreeObserver.OnPreDrawListener)_referencedListener.get();
		// Once the listener has been collected, this returns true so drawing goes on. The wrapper
		// does not remove itself from the observer.
		if (listener != null){
			return listener.onPreDraw();
		}
		
		return true;
	}

}
