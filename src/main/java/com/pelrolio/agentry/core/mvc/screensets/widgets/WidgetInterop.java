/*
 * Binds a Java widget view to a native widget model. The constructor builds the view by
 * reflection, passes this object to it as its model controller, and adds it to the owning screen's
 * view. Presentation calls such as initialize, update, layout, styles, validation messages and the
 * enabled, visible and label setters are forwarded to that view. Queries about model state go to
 * native code through the inherited native object reference. Each native-backed method wraps its
 * call between beginNativeMethodCall and endNativeMethodCall in try/finally, and returns a fixed
 * fallback when isNativeObjectValid is false.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;
import com.pelrolio.agentry.core.StringFormatType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public abstract class WidgetInterop<WV extends WidgetView> extends AgentryManagedObject implements WidgetView, WidgetModelController
{
    /**
     * Maps each widget view class to the constructor found for it. It is static, so all instances
     * share it, and createWidget fills it on first use so the generic-type lookup and
     * getConstructor reflection run once per class.
     */
    private static Map<Class<? extends WidgetView>,Constructor<? extends WidgetView>> _widgetConstructors = new HashMap<Class<? extends WidgetView>, Constructor<? extends WidgetView>>();
	
	/**
	 * Screen view taken from the screen interop at construction; the created widget is registered
	 * with it and getDetailScreenUI returns it.
	 */
	private DetailScreenView _detailScreenView;
	/**
	 * The view built by createWidget; the forwarding methods dereference it without a null check,
	 * relying on createWidget throwing rather than leaving it unset.
	 */
	protected WV _widget;
	
	protected WidgetInterop(DetailScreenBaseInterop screenInterop, Class<? extends WV> widgetClass)
	{
		// The screen view is fetched before the widget is created and the widget is added only
		// afterwards. Because createWidget passes this to the widget's constructor while this
		// constructor is still running, that widget constructor sees a subclass object whose own
		// fields are not yet assigned.
		_detailScreenView = screenInterop.getUI();
		_widget = createWidget(widgetClass);
		if (_widget != null)
			_detailScreenView.addWidget(_widget);
	}

	@Override
	public void initialize()
	{
		_widget.initialize();
	}
	
	@SuppressWarnings("unchecked")
	private WV createWidget(Class<? extends WV> widgetClass)
	{
		try
		{
		    // A cached constructor is reused when this widget class has been seen before;
		    // otherwise it is resolved below and stored.
		    Constructor<? extends WidgetView> constructor = _widgetConstructors.get(widgetClass);
		    if (null == constructor)
		    {
    		    // The parameter type comes from the widget class's direct generic superclass. For
    		    // a class declared as MyView extends BaseView<TreeWidgetModelController>, the
    		    // first type argument is TreeWidgetModelController, so getConstructor looks up a
    		    // public MyView(TreeWidgetModelController). A raw superclass, or a type argument
    		    // that is not a plain Class, makes a cast here throw ClassCastException.
    		    ParameterizedType superType = (ParameterizedType) widgetClass.getGenericSuperclass();
    
    			Class mcInterface;
    			
    		    mcInterface = (Class) superType.getActualTypeArguments()[0];
    			constructor = widgetClass.getConstructor(mcInterface);
    			_widgetConstructors.put(widgetClass, constructor);
		    }

		    // Passes this interop as the controller argument, which only matches if the interop
		    // implements the interface the constructor expects; otherwise newInstance fails and
		    // the catch below wraps the error.
		    return (WV) constructor.newInstance(this);
		}
		catch (ClassCastException e)
		{
			String excpMsg = widgetClass.getName() + 
				" does not have a parameterized superclass with a type that extends WidgetModelController";
			
			throw new RuntimeException(excpMsg, e);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public DetailScreenView getDetailScreenUI()
	{
		return _detailScreenView;
	}
	
	/**
	 * These setters go only to the widget view; no native call is made here.
	 */
	public void setEnabled(boolean enabledstate)
	{
		_widget.setEnabled(enabledstate);
	}
	
	public void setVisible(boolean visible)
	{
	    _widget.setVisible(visible);
	}
	
	@Override
    public void setLabel(String label)
	{
		_widget.setLabel(label);
	}
	
	public void setHyperlinkEnabled(boolean enabled) 
	{
		_widget.setHyperlinkEnabled(enabled);
	}
	
	@Override
	public void detach() 
	{
	}

	@Override
	public void update() 
	{
		_widget.update();
	}

	@Override
	public void updateValidationMessage(boolean invalidIndicator, String message)
	{
		_widget.updateValidationMessage(invalidIndicator, message);
	}
	
	@Override
	public void updateFieldStyle() 
	{
		_widget.updateFieldStyle();
	}
	
	public void updateLabelStyle() 
	{
		_widget.updateLabelStyle();
	}

	
	public void updateHyperlinkStyle() 
	{
		_widget.updateHyperlinkStyle();
	}

	@Override
	public void updateLayout(int x, int y, int width, int height) 
	{
		_widget.updateLayout(x, y, width, height);
	}

	@Override
	public int getContentHeightForAutosizing(int availableWidth)
	{
		// Asks the widget view to measure itself for the given width; no native call is involved.
		return _widget.getContentHeightForAutosizing(availableWidth);
	}

    public void updateBlockingLogItemChange()
    {
        _widget.updateBlockingLogItemChange();
    }

    @Override
	public String getExtensionString(String key) 
	{
		return _widget.getExtensionString(key);
	}

	/**
	 * Public native overload wrapped by the no-argument getSpecialValueDisplayString; calling it
	 * directly skips the begin/end bracket and the validity check.
	 */
	public native String getSpecialValueDisplayString(long nativeObjectReference);
	
	/**
	 * Every native-backed method from here down follows one pattern. It begins the native call and
	 * returns a fallback if the native object is gone; otherwise it calls the private native
	 * method with getNativeObjectReference(). The finally block runs endNativeMethodCall on both
	 * the early return and any exception.
	 */
	public boolean hasCaption()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) 
				return false;
			return hasCaption(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Returns false for an invalid native object, the same fallback as hasCaption.
	 */
	public boolean enableContentHyperlinkRecongitionByOS()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid()) 
				return false;
			return enableContentHyperlinkRecongitionByOS(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * String getters in this class return an empty string rather than null when the native object
	 * is invalid, except getSpecialValueDisplayString.
	 */
	public String getCaption()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return getCaption(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getDisplayText()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return getDisplayText(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Reads the label from native code, whereas setLabel above writes only to the widget view.
	 */
	public String getLabel()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return label(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Returns a width of 0 when the native object is invalid.
	 */
	public int getLabelWidth()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return 0;
			return getLabelWidth(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * With an invalid native object, isEnabled, isReadOnly and isVisible all return false, so the
	 * widget reads as disabled, editable and hidden.
	 */
	public boolean isEnabled()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return enabled(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public boolean isReadOnly()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return readonly(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean isVisible()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return visible(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public String getDisplayFormat()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return displayFormat(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * useWordWrap and allowCarriageReturn both report false for an invalid native object.
	 */
	public boolean useWordWrap()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return useWordWrap(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	public boolean allowCarriageReturn()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return allowCarriageReturn(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Falls back to StringFormatType.FormatDefault when the native object is invalid.
	 */
	public StringFormatType getStringFormatType()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return StringFormatType.FormatDefault;
			return getStringFormatType(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * Despite the getter-like name, this passes a focus flag to native code and returns nothing.
	 * The native takes the reference first and the flag second, and the call is dropped when the
	 * native object is invalid.
	 */
	public void hasFocus(boolean hasFocus)
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return;
			hasFocus(getNativeObjectReference(), hasFocus);
		}
		finally
		{
			endNativeMethodCall();
		}		
	}
	
	public boolean forceUpdate()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return forceUpdate(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
	/**
	 * An invalid native object yields ActionResult.Action_Error without running any hyperlink
	 * action.
	 */
	public ActionResult executeHyperlinkAction()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return ActionResult.Action_Error;
			return executeHyperlinkAction(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
	
    public boolean hasHyperlink()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return false;
            return hasHyperlink(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * hasSpecialValue and isSpecialValue are separate native queries, and both answer false when
     * the native object is invalid.
     */
    public boolean hasSpecialValue()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return false;
            return hasSpecialValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public boolean isSpecialValue()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return false;
            return isSpecialValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getSpecialValueButtonLabel()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getSpecialValueButtonLabel(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getSpecialValue()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getSpecialValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Unlike the other string getters, this returns null rather than an empty string when the
     * native object is invalid, so callers must handle null.
     */
    public String getSpecialValueDisplayString()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return null;
            return getSpecialValueDisplayString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
	/**
	 * Returns 0 when the native object is invalid, which callers cannot tell apart from a native
	 * ID of 0.
	 */
	public int getID()
	{
		try
		{
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return 0;
			return getID(getNativeObjectReference());
		}
		finally
		{
			endNativeMethodCall();
		}
	}
    
    // Extension APIs
    public boolean canAutoSize()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return false;
            return canAutoSize(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * The requested height in DP is passed after the reference; the request is ignored when the
     * native object is invalid.
     */
    public void requestLayoutHeight(int heightRequestInDP)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return;
            requestLayoutHeight(getNativeObjectReference(), heightRequestInDP);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    // Style APIs
    public String getFieldStyleJSONString()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getFieldStyleJSONString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getLabelStyleJSONString()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getLabelStyleJSONString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getHyperlinkStyleJSONString()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getHyperlinkStyleJSONString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getPlaceholderText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getPlaceholderText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean getAllowsScanButton()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return false;
            return getAllowsScanButton(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }   
    /**
     * Forwards a scan button press to native code; nothing happens when the native object is
     * invalid.
     */
    public void scanButtonClicked()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return;
            scanButtonClicked(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String getInternalName()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getInternalName(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * doneButtonText and cancelButtonText return button captions from native code, or empty
     * strings when invalid.
     */
    public String doneButtonText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return doneButtonText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String cancelButtonText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return cancelButtonText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    // Extensions APIs
    public String extensionClassName()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return extensionClassName(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Passes the AutosizeBehavior value through to native code unchanged, after the reference.
     */
    public void extensionAutosizeBehavior(AutosizeBehavior autoSizeBehavior)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return ;
            extensionAutosizeBehavior(getNativeObjectReference(), autoSizeBehavior);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Any action name gets ActionEnableType.ActionNoOperation when the native object is invalid.
     */
    public ActionEnableType extensionAgentryActionEnableState(String agentryActionName)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return ActionEnableType.ActionNoOperation;
            return extensionAgentryActionEnableState(getNativeObjectReference(), agentryActionName);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Returns Action_Error when invalid, the same fallback as executeHyperlinkAction.
     */
    public ActionResult executeExtensionAgentryAction(String agentryActionName)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return ActionResult.Action_Error;
            return executeExtensionAgentryAction(getNativeObjectReference(), agentryActionName);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Passes the key to native code after the reference and returns the native string, or an empty
     * string when invalid.
     */
    public String getAgentryString(String hashKey)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
                return "";
            return getAgentryString(getNativeObjectReference(), hashKey);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * These private natives are called only from the wrappers above, inside the begin/end bracket
     * and after the validity check, each with getNativeObjectReference() as its reference
     * argument.
     */
    private native void scanButtonClicked(long nativeObjectReference);
    private native String getInternalName(long nativeObjectReference);
    private native String doneButtonText(long nativeObjectReference);
    private native String cancelButtonText(long nativeObjectReference);
    private native String extensionClassName(long nativeObjectReference);
    private native void extensionAutosizeBehavior(long nativeObjectReference, AutosizeBehavior autoSizeBehavior);
    private native ActionEnableType extensionAgentryActionEnableState(long nativeObjectReference, String agentryActionName);
    private native ActionResult executeExtensionAgentryAction(long nativeObjectReference, String agentryActionName);
    private native String getAgentryString(long nativeObjectReference, String hashKey);
    private native String getFieldStyleJSONString(long nativeObjectReference);
    private native String getLabelStyleJSONString(long nativeObjectReference);
    private native String getHyperlinkStyleJSONString(long nativeObjectReference);
    
    private final native String getPlaceholderText(long nativeObjectReference);
    private native boolean getAllowsScanButton(long nativeObjectReference);
    
    private native int getID(long nativeObjectReference);
	private native int getLabelWidth(long nativeObjectReference);
	private native String getSpecialValueButtonLabel(long nativeObjectReference);
	private native String getSpecialValue(long nativeObjectReference);
	private native boolean hasHyperlink(long nativeObjectReference);
	private native boolean hasSpecialValue(long nativeObjectReference);
	private native boolean isSpecialValue(long nativeObjectReference);
	private native boolean canAutoSize(long nativeObjectReference);
	private native void requestLayoutHeight(long nativeObjectReference, int heightRequestInDP);
	private native boolean useWordWrap(long nativeObjectReference);
	private native boolean allowCarriageReturn(long nativeObjectReference);
	private final native String displayFormat(long nativeObjectReference);
	private final native void hasFocus(long nativeObjectReference, boolean hasFocus);
	private native boolean forceUpdate(long nativeObjectReference);
	private final native StringFormatType getStringFormatType(long nativeObjectReference);
	private native ActionResult executeHyperlinkAction(long nativeObjectReference);
	private final native boolean hasCaption(long nativeObjectReference);
	private final native boolean enableContentHyperlinkRecongitionByOS(long nativeObjectReference);
	private final native String getCaption(long nativeObjectReference);
	private final native String getDisplayText( long nativeObjectReference);
	private native String label(long nativeObjectReference);
	private native boolean enabled(long nativeObjectReference);
	private final native boolean readonly(long nativeObjectReference);
	private final native boolean visible(long nativeObjectReference);
}
