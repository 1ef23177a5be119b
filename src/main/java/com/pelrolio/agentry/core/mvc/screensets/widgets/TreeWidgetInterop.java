/*
 * Exposes tree navigation for a list-filter widget by forwarding each call to native code through
 * the native object reference inherited from the base interop. Every public method wraps its
 * native call between beginNativeMethodCall and endNativeMethodCall. Each one returns a neutral
 * value (0, an empty string, or nothing) when the native object is no longer valid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class TreeWidgetInterop extends ListFilterWidgetInterop implements TreeWidgetModelController
{
	@SuppressWarnings("unchecked")
	TreeWidgetInterop(DetailScreenBaseInterop screenInterop, Class<? extends ListWidgetView> widgetClass)
	{
		super(screenInterop, widgetClass);	
	}
	
	@Override
    public int getNodeSelectionDepth()
	{
		// The finally block runs endNativeMethodCall even on the early return for an invalid
		// native object, so every begin is matched by an end.
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return 0;
			return getNodeSelectionDepth(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public void resetToSelection() 
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return;
			resetToSelection(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public void selectParentNode() 
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return;
			selectParentNode(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public void selectNodeForRow(int rowIndex)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return;
			// Native methods here that take a row index or depth put it before the reference,
			// while the natives in WidgetInterop that take extra arguments put the reference
			// first.
			selectNodeForRow(rowIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public int getChildrenCountForRow(int rowIndex)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return 0;
			return getChildrenCountForRow(rowIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public String getDisplayStringForNodeAtDepth(int depth)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return displayStringForNodeAtDepth(depth, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}	
	
	private native void selectParentNode(long nativeObjectReference);
	private native void selectNodeForRow(int rowIndex, long nativeObjectReference);
	private native int getChildrenCountForRow(int rowIndex, long nativeObjectReference);
	private native String displayStringForNodeAtDepth(int depth, long nativeObjectReference);
	private native void resetToSelection(long nativeObjectReference);
	private native int getNodeSelectionDepth(long nativeObjectReference);
}
