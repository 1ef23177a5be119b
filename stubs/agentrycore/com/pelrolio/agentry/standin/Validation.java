// Stand-in for the native core library: the rules a field's input is validated by.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.screensets.ScreenSetInterop;

/**
 * A field's input against the definition's rules: input not matching the field's pattern is refused
 * (the screen set shows the failure); input matching its warning pattern is taken only if the user
 * chooses to ignore the warning.
 */
final class Validation
{
	private Validation()
	{
	}

	static boolean accepts(WidgetPeer widget, String value)
	{
		Definition.Field field = widget._field;
		if (value == null || value.isEmpty())
		{
			return true;
		}
		ScreenSetInterop<?> set = widget._screen._set.screenSet();
		if (field.pattern != null && !value.matches(field.pattern))
		{
			set.displayValidationFailure(widget.text(field.patternText), widget.text("validation.title"), widget.text("validation.ok"));
			return false;
		}
		if (field.warnPattern != null && value.matches(field.warnPattern))
		{
			return set.displayValidationWarning(widget.text(field.warnText), widget.text("validation.title"),
					widget.text("validation.ignore"), widget.text("validation.abort"));
		}
		return true;
	}

	/** Refuses to go on while a required field is blank: the failure shows and the field gets the focus. */
	static boolean refuseMissing(ScreenSetPeer set, WidgetPeer missing)
	{
		set.screenSet().displayValidationFailure(String.format(set.text("validation.required"), missing.label()),
				set.text("validation.title"), set.text("validation.ok"));
		if (set._screens.contains(missing._screen) && missing._screen != set._active)
		{
			set.screenSet().activateScreen(missing._screen.screen());
			set.screenSet().updateScreenSetUI();
		}
		missing._screen.screen().setFocusOnWidget(missing._id,
				com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController.WidgetFocusReason.WidgetFocusAuto);
		return false;
	}
}
