// Stand-in for the native core library: a button field (push, radio or check box) of a screen.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * A button field: its style, text (the label) and image from the definition, selected when its value is
 * "true". A press toggles a check box, selects a radio button (the screen's other radio buttons are
 * cleared), and runs the field's action, if it has one.
 */
public class ButtonWidgetPeer extends FieldPeer
{
	public ButtonWidgetPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public ButtonType getButtonType()
	{
		return _field.buttonType == null ? ButtonType.ButtonStylePush : ButtonType.valueOf(_field.buttonType);
	}

	@Override
	public boolean hasCaption()
	{
		return false;
	}

	public String getButtonText()
	{
		return label();
	}

	public AgentryImage getButtonImage()
	{
		return _field.image == null ? null : Images.image(definition(), _field.image);
	}

	public boolean selected()
	{
		return Boolean.parseBoolean(_value);
	}

	public boolean supportsAction()
	{
		return _field.action != null;
	}

	public ProcessInputReturn processInput()
	{
		ProcessInputReturn result = new ProcessInputReturn(true, false, false);
		switch (getButtonType())
		{
			case ButtonStyleCheckbox:
				result = take(Boolean.toString(!selected()));
				break;
			case ButtonStyleRadio:
				for (WidgetPeer other : _screen.widgets())
				{
					if (other != this && other instanceof ButtonWidgetPeer && ((ButtonWidgetPeer) other).getButtonType() == ButtonType.ButtonStyleRadio
							&& ((ButtonWidgetPeer) other).selected())
					{
						other.accept("false");
						other.widget().update();
					}
				}
				result = take("true");
				break;
			default:
				break;
		}
		widget().update();
		if (_field.action != null)
		{
			session().runAction(_field.action, _screen._set);
		}
		return result;
	}
}
