// Stand-in for the native core library: a field of a screen, as the widget that shows it sees it.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.StringFormatType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.lang.reflect.Field;

/**
 * The natives every widget has (WidgetInterop), answered from the field's definition and its value;
 * the kinds' own natives are in the subclasses (see {@link Widgets}).
 */
public class WidgetPeer extends Peer
{
	protected final Definition.Field _field;
	protected final ScreenPeer _screen;
	final int _id;
	/** The field's value as the core holds it; null is blank. */
	protected String _value;
	protected boolean _focused;
	/** The height the widget asked for, in dp (autosizing); 0 keeps the definition's. */
	int _requestedHeight;

	public WidgetPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		_screen = screen;
		_field = field;
		_id = id;
		_value = field.value;
	}

	public WidgetInterop<?> widget()
	{
		return object();
	}

	/** The value as the core holds it (not value(): boolean and location fields have natives of that name). */
	public String fieldValue()
	{
		return _value;
	}

	/** Takes a value the user gave: the field changes and the change waits for the next transmit. */
	protected ProcessInputReturn accept(String value)
	{
		if (!_screen.takesInput())
		{
			return new ProcessInputReturn(false, false, false);
		}
		if (!Validation.accepts(this, value))
		{
			return new ProcessInputReturn(false, false, true);
		}
		boolean changed = value == null ? _value != null && !_value.isEmpty() : !value.equals(_value); // blank is no value
		Transaction transaction = _screen.transaction();
		if (changed && transaction != null)
		{
			transaction.touch(this);
		}
		_value = value;
		if (changed)
		{
			session().recordChange(key(), value);
		}
		return new ProcessInputReturn(true, changed, changed);
	}

	/** The field's qualified name. */
	String key()
	{
		return _screen.qualifiedName() + "." + _field.name;
	}

	/** Creates the widget again, on a screen built again for a new screen set UI: same Interop and UI class. */
	void recreate(DetailScreenBaseInterop screen)
	{
		WidgetInterop<?> old = widget();
		try
		{
			Field ui = WidgetInterop.class.getDeclaredField("_widget");
			ui.setAccessible(true);
			WidgetInterop<?> widget = _core.create(old.getClass(), this, screen, ui.get(old).getClass());
			widget.initialize();
			Widgets.fill(widget, _field);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		_core.destroy(old);
	}

	/** The native widget goes (with its screen or screen set). */
	void destroy()
	{
		_core.destroy(widget());
	}

	/** The scan button: what is scanned next goes to this field. */
	public void scanButtonClicked()
	{
		session()._scanTarget = this;
	}

	/** Data scanned for the field after its scan button: the field takes it. */
	void scanned(String data)
	{
		accept(data);
		widget().update();
	}

	public String getInternalName()
	{
		return _field.name;
	}

	public int getID()
	{
		return _id;
	}

	public String label()
	{
		return _field.label == null ? "" : _field.label;
	}

	public String getCaption()
	{
		return label();
	}

	public boolean hasCaption()
	{
		return _field.label != null && !_field.label.isEmpty();
	}

	public boolean enabled()
	{
		return _field.enabled;
	}

	public boolean readonly()
	{
		return _field.readOnly;
	}

	public boolean visible()
	{
		return _field.visible;
	}

	public String getDisplayText()
	{
		return _value == null ? "" : _value;
	}

	public String getPlaceholderText()
	{
		return _field.placeholder == null ? "" : _field.placeholder;
	}

	public int getLabelWidth()
	{
		return _field.labelWidth;
	}

	public boolean hasHyperlink()
	{
		return _field.hyperlink != null;
	}

	public ActionResult executeHyperlinkAction()
	{
		if (_field.hyperlink == null)
		{
			return ActionResult.Action_Error;
		}
		session().runAction(_field.hyperlink);
		return ActionResult.Action_Complete;
	}

	public boolean hasSpecialValue()
	{
		return _field.specialValue != null;
	}

	public String getSpecialValue()
	{
		return _field.specialValue == null ? "" : _field.specialValue;
	}

	public String getSpecialValueButtonLabel()
	{
		return _field.specialValueLabel == null ? "" : _field.specialValueLabel;
	}

	public boolean isSpecialValue()
	{
		return _field.specialValue != null && _field.specialValue.equals(_value);
	}

	public String getSpecialValueDisplayString()
	{
		return getSpecialValue();
	}

	/** Input of the special value. */
	public ProcessInputReturn processInputSpecialValue()
	{
		return accept(_field.specialValue);
	}

	public boolean getAllowsScanButton()
	{
		return _field.scan;
	}

	public String displayFormat()
	{
		return _field.format == null ? "" : _field.format;
	}

	public StringFormatType getStringFormatType()
	{
		return _field.format == null ? StringFormatType.FormatDefault : StringFormatType.valueOf(_field.format);
	}

	public void hasFocus(boolean hasFocus)
	{
		_focused = hasFocus;
	}

	public boolean forceUpdate()
	{
		return false;
	}

	public boolean useWordWrap()
	{
		return true;
	}

	public boolean allowCarriageReturn()
	{
		return _field.multiLine;
	}

	public boolean canAutoSize()
	{
		return _field.autoSize;
	}

	public void requestLayoutHeight(int heightInDP)
	{
		_requestedHeight = heightInDP;
		_screen.layout();
	}

	public boolean enableContentHyperlinkRecongitionByOS()
	{
		return false;
	}

	public String getFieldStyleJSONString()
	{
		return text("style.default");
	}

	public String getLabelStyleJSONString()
	{
		return text("style.default");
	}

	public String getHyperlinkStyleJSONString()
	{
		return text("style.default");
	}

	public String doneButtonText()
	{
		return text("widget.done");
	}

	public String cancelButtonText()
	{
		return text("widget.cancel");
	}

	/** The adapter class the definition names for an extension field. */
	public String extensionClassName()
	{
		return _field.extension == null ? "" : _field.extension;
	}

	/** The client sizes an extension field by its adapter's rule (ExtensionWidget): nothing for the core to keep. */
	public void extensionAutosizeBehavior(AutosizeBehavior behavior)
	{
	}

	/** A string for the field's adapter: the value of the screen's field of that name, else the field's own string. */
	public String getAgentryString(String key)
	{
		WidgetPeer field = _screen.widget(key);
		String string = field != null ? field._value : _field.strings.get(key);
		return string == null ? "" : string;
	}

	public ActionEnableType extensionAgentryActionEnableState(String name)
	{
		return _field.actions.containsKey(name) ? ActionEnableType.ActionEnable : ActionEnableType.ActionNoOperation;
	}

	/** Runs the field's action of the name, from its screen set. */
	public ActionResult executeExtensionAgentryAction(String name)
	{
		String action = _field.actions.get(name);
		if (action == null)
		{
			return ActionResult.Action_Error;
		}
		session().runAction(action, _screen._set);
		return ActionResult.Action_Complete;
	}
}
