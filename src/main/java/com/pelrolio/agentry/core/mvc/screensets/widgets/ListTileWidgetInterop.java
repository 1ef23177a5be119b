/*
 * Forwards each list-tile operation the screen asks for to a native peer, which is identified by
 * the long handle from getNativeObjectReference. Every public method follows one pattern:
 * beginNativeMethodCall, a check of isNativeObjectValid, the matching private native call, and
 * endNativeMethodCall in a finally block. Because of the finally block, the end call runs on the
 * early return, on a normal return and on an exception. When the native object is no longer valid,
 * each method returns a fixed default without calling native code: false, ActionNoOperation,
 * Action_Error, null, an empty string, or nothing. Tile views come back from native code as
 * ListTileDetailScreenView or ListTransactionTileDetailScreenView objects.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;

/**
 * Defines the required interface for the ListTileWidget class. 
 * 
 */
public class ListTileWidgetInterop extends ListWidgetInterop
	implements ListTileWidgetModelController
{
	
	/************************************************************************
	 * Constructors/Destructors
	 ************************************************************************/
	ListTileWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends ListWidgetView> oWidgetViewClass)
	{
		// Passes the owning screen and the view class straight up; this class adds no state of its
		// own, so every answer it gives comes from the native object.
		super(oScreen, oWidgetViewClass);
	}
	
	/************************************************************************
	 * Native Methods
	 ************************************************************************/
	private native boolean supportsAddAction(long objJNI);
	/**
	 * Each native method takes the handle objJNI as its last argument; the public wrappers below
	 * supply it from getNativeObjectReference, so the native side works on the peer bound to this
	 * widget.
	 */
	private native ActionEnableType addActionEnabled(long objJNI);
	private native ActionResult executeAddAction(long objJNI);

	private native boolean supportsEditAction(long objJNI);
	/**
	 * Row-specific natives take the row as a long, while the public wrappers receive an int tile
	 * index, which Java widens, so tile 3 arrives as 3L.
	 */
	private native ActionEnableType editActionEnabled(long lRow, long objJNI);
	/**
	 * The execute natives carry no row, so the row they act on is not chosen by this class.
	 */
	private native ActionResult executeEditAction(long objJNI);

	private native boolean singleClickActionSet(long objJNI);
	private native ActionEnableType singleClickActionEnabled(long lRow, long objJNI);
	private native ActionResult executeSingleClickAction(long objJNI);
	
	/**
	 * The three tile factories differ only in which native routine builds the view for the given
	 * row: display, selected or search.
	 */
	private native ListTileDetailScreenView createDisplayTile(long lRow, long objJNI);
	private native ListTileDetailScreenView createSelectedTile(long lRow, long objJNI);
	private native ListTileDetailScreenView createSearchTile(long lRow, long objJNI);
	/**
	 * Takes no row and returns nothing, so a caller gets no report of which tiles were dropped.
	 */
	private native void dropAllNonTransactionTiles(long objJNI);
	/**
	 * Add and edit tiles use the transaction view type; the add tile takes no row, while the edit
	 * tile does.
	 */
	private native ListTransactionTileDetailScreenView createAddTile(long objJNI);
	private native ListTransactionTileDetailScreenView createEditTile(long lRow, long objJNI);
	private native boolean supportsInlineAddTile(long objJNI);
	private native ActionResult executeInlineAddTileAsAction(long objJNI);
	private native boolean supportsInlineEditTile(long objJNI);
	private native ActionResult executeInlineEditTileAsAction(long objJNI);
	private native boolean inlineAddEnabled(long objJNI);
	private native boolean inlineEditEnabled(long objJNI);
	/**
	 * Search selection passes its int index first and the handle last, the same order as the other
	 * row-based natives here.
	 */
	private native void selectPropertyFromSearchResults(int iTileIndex, long objJNI);
	private native String getSearchFieldHintText(long objJNI);
    
	@Override
	public boolean hasAddAction()
	{
		// The default false matches the literal returned for an invalid native object; only a
		// completed native call overwrites it.
		boolean bAddActionAvail = false;
		try
		{
			beginNativeMethodCall();
			// This return sits inside the try block, so endNativeMethodCall still runs. The
			// validity check comes after beginNativeMethodCall, so the check and the native call
			// fall within the same bracketed span.
			if (!isNativeObjectValid()) return false;
			bAddActionAvail = supportsAddAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bAddActionAvail;
	}

	@Override
	public ActionEnableType getAddActionEnableType()
	{
		// ActionNoOperation is the answer when the native object is invalid, so a stale widget
		// reports the add action as doing nothing.
		ActionEnableType Result = ActionEnableType.ActionNoOperation;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = addActionEnabled(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ActionResult executeAddAction()
	{
		// Action_Error is returned when the native object is invalid, so a stale widget reports a
		// failed add rather than a success.
		ActionResult Result = ActionResult.Action_Error;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = executeAddAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public boolean hasEditAction()
	{
		boolean bEditActionAvail = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bEditActionAvail = supportsEditAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bEditActionAvail;
	}

	@Override
	public ActionEnableType getEditActionEnableType(int iTileIndex)
	{
		ActionEnableType Result = ActionEnableType.ActionNoOperation;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = editActionEnabled(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ActionResult executeEditAction() 
	{
		ActionResult Result = ActionResult.Action_Error;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = executeEditAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
	
	@Override
	public ActionEnableType getSingleClickActionEnableType(int iTileIndex)
	{
		ActionEnableType Result = ActionEnableType.ActionNoOperation;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			// The enable state is queried per tile index, whereas hasSingleClickAction asks once
			// for the widget as a whole.
			Result = singleClickActionEnabled(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
	
	@Override
	public ActionResult executeSingleClickAction() 
	{
		ActionResult Result = ActionResult.Action_Error;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = executeSingleClickAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
	
	@Override
	public boolean hasSingleClickAction() 
	{
		boolean bSingleClickActionAvail = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bSingleClickActionAvail = singleClickActionSet(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bSingleClickActionAvail;
	}

	@Override
	public ListTileDetailScreenView createDisplayTile(int iTileIndex)
	{
		// Null is both the starting value and the invalid-object answer, so callers must handle a
		// missing tile view; a null from the native call itself is passed through unchanged.
		ListTileDetailScreenView Result = null;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return null;
			Result = createDisplayTile(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ListTileDetailScreenView createSelectedTile(int iTileIndex)
	{
		ListTileDetailScreenView Result = null;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return null;
			Result = createSelectedTile(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ListTileDetailScreenView createSearchTile(int iTileIndex) 
	{
		ListTileDetailScreenView Result = null;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return null;
			Result = createSearchTile(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public void dropAllNonTransactionTiles()
	{
		try
		{
			beginNativeMethodCall();
			// With an invalid native object, nothing is dropped and the call returns silently.
			if (!isNativeObjectValid()) return;
			dropAllNonTransactionTiles(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	@Override
	public ListTransactionTileDetailScreenView createAddTile()
	{
		ListTransactionTileDetailScreenView Result = null;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return null;
			Result = createAddTile(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public ListTransactionTileDetailScreenView createEditTile(int iTileIndex)
	{
		ListTransactionTileDetailScreenView Result = null;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return null;
			Result = createEditTile(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}

	@Override
	public boolean hasInlineAddTile() 
	{
		boolean bInlineAddAvail = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bInlineAddAvail = supportsInlineAddTile(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bInlineAddAvail;
	}
	
	@Override
	public ActionResult executeInlineAddTileAsAction() 
	{
		// The inline add and edit tiles run as actions and report an ActionResult; like the other
		// execute methods, they default to Action_Error when the object is invalid.
		ActionResult Result = ActionResult.Action_Error;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = executeInlineAddTileAsAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
	
	@Override
	public boolean hasInlineEditTile() 
	{
		boolean bInlineEditAvailable = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bInlineEditAvailable = supportsInlineEditTile(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bInlineEditAvailable;
	}
	
	@Override
	public ActionResult executeInlineEditTileAsAction() 
	{
		ActionResult Result = ActionResult.Action_Error;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return Result;
			Result = executeInlineEditTileAsAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return Result;
	}
	
	@Override
	public boolean inlineAddEnabled() 
	{
		// inlineAddEnabled and inlineEditEnabled return plain booleans, unlike the add and edit
		// actions, which report an ActionEnableType.
		boolean bInlineAddEnabled = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bInlineAddEnabled = inlineAddEnabled(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bInlineAddEnabled;
	}

	@Override
	public boolean inlineEditEnabled() 
	{
		boolean bInlineEditEnabled = false;
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return false;
			bInlineEditEnabled = inlineEditEnabled(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return bInlineEditEnabled;
	}

	@Override
	public void selectPropertyFromSearchResults(int iTileIndex) 
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return;
			// Native code applies the selection and nothing is returned, so a caller cannot tell
			// from this method whether the index was accepted or the native object was already
			// invalid.
			selectPropertyFromSearchResults(iTileIndex, getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	@Override
	public String getSearchFieldHintText()
	{
		// An empty string is the hint when the native object is invalid; whatever the native call
		// returns, including null, is passed back as is.
		String sHintText = "";
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) return "";
			sHintText = getSearchFieldHintText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
		return sHintText;
	}
}
