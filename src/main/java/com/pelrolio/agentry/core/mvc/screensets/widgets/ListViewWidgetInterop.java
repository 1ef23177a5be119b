/*
 * Relays sort requests and sort-state queries for a list view widget to its native peer. Each call
 * is wrapped in beginNativeMethodCall and endNativeMethodCall, and native code is skipped when
 * isNativeObjectValid is false.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Defines the required interface for the ListViewWidget class. 
 * 
 */
public class ListViewWidgetInterop extends ListWidgetInterop
	implements ListViewWidgetModelController
{

	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	ListViewWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends ListWidgetView> oWidgetViewClass)
	{
		super(oScreen, oWidgetViewClass);
	}
	
	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private native void sortList(long objJNI, int iColumnId);
	private native int currentSortColumnPosition(long objJNI);
	private native boolean isAscending(long objJNI);

    @Override
    public void sortList(int columnID)
    {
    	try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return;
			// Here the handle comes first and the column id second, the reverse of the order used
			// by most natives in these widget classes.
			sortList(getNativeObjectReference(), columnID);
		}
		finally
		{
			endNativeMethodCall();
		}
            
    }

    @Override
    public int currentSortColumnPosition()
    {
    	// Zero is the answer when the native object is invalid; otherwise the position comes
    	// straight from native code and is not range-checked here.
    	int iCurColumnPosition = 0;
    	try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return 0;
			iCurColumnPosition = currentSortColumnPosition(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return iCurColumnPosition;
    }

    @Override
    public boolean isAscending()
    {
    	// False is also the answer for an invalid object, so a stale widget reads as not
    	// ascending.
    	boolean bAscending = false;
    	try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bAscending = isAscending(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bAscending;
    }
    
}
