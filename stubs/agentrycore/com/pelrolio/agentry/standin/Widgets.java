// Stand-in for the native core library: which widget shows which kind of field.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.CalendarWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSearchWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSelectionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListViewWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TreeWidget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListViewWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetInterop;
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
			case "listView":
				peer = new ListPeer(screen, field, id);
				widget = core.create(ListViewWidgetInterop.class, peer, screenInterop, ListViewWidget.class);
				break;
			case "listSelection":
				peer = new ListPeer(screen, field, id);
				widget = core.create(ListSelectionWidgetInterop.class, peer, screenInterop, ListSelectionWidget.class);
				break;
			case "listSearch":
				peer = new ListPeer(screen, field, id);
				widget = core.create(ListSearchWidgetInterop.class, peer, screenInterop, ListSearchWidget.class);
				break;
			case "listTile":
				peer = new ListTilePeer(screen, field, id);
				widget = core.create(ListTileWidgetInterop.class, peer, screenInterop, ListTileWidget.class);
				break;
			case "tree":
				peer = new TreePeer(screen, field, id);
				widget = core.create(TreeWidgetInterop.class, peer, screenInterop, TreeWidget.class);
				break;
			case "calendar":
				peer = new CalendarPeer(screen, field, id);
				widget = core.create(CalendarWidgetInterop.class, peer, screenInterop, CalendarWidget.class);
				break;
			default:
				throw new IllegalArgumentException("the stand-in core has no widget for a field of kind " + field.kind);
		}
		widget.initialize();
		return peer;
	}
}
