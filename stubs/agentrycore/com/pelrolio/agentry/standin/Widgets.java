// Stand-in for the native core library: which widget shows which kind of field.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextEditWidget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;

/**
 * Creates the widget of a field as the native core does: the Interop of the field's kind, given the UI
 * class that shows it, with the kind's peer; then initialises it.
 */
public final class Widgets
{
	private Widgets()
	{
	}

	static WidgetPeer create(Core core, ScreenPeer screen, DetailScreenBaseInterop screenInterop, Definition.Field field, int id)
	{
		WidgetPeer peer;
		WidgetInterop<?> widget;
		switch (field.kind)
		{
			case "label":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, LabelDisplayWidget.class);
				break;
			case "string":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "stringEdit":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, TextEditWidget.class);
				break;
			default:
				throw new IllegalArgumentException("the stand-in core has no widget for a field of kind " + field.kind);
		}
		widget.initialize();
		return peer;
	}
}
