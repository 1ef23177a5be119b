// Stand-in for the native core library: which widget shows which kind of field.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.BooleanEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ButtonDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.CalendarWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DateEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DurationDecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DurationEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.EmbeddedImageWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ExternalDataWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.HTMLDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ImageCaptureWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.IntegerEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LabelDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSearchWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSelectionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListViewWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LocationDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.LocationEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.MultiLineTextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextDisplayWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TimeAndDateEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TimeEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TreeWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.BooleanDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.BooleanEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.ButtonDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.CollectionDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DateAndTimeDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DateAndTimeEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DateDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DateEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DecimalDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DecimalEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DurationDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.DurationEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.EmbeddedImageDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.ExternalDataDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.ExternalDataEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.IntegerDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.IntegerEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.LabelDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.LocationDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.LocationEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.StringDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.StringEditExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.TimeDisplayExtensionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.TimeEditExtensionWidget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.BooleanEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DecimalDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DecimalEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.HTMLDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IdentifierDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IdentifierEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ImageCaptureWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IntegerDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.IntegerEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListViewWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TextEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileScreenSetWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateEditWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeDisplayWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeEditWidgetInterop;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.CalendarWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSearchWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSelectionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListViewWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TreeWidget;
import com.pelrolio.agentry.core.mvc.screensets.widgets.CalendarWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListViewWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;

/**
 * Creates the widget of a field as the native core does: the Interop of the field's kind, given the UI
 * class that shows it, with the kind's peer; then initialises it, fills it and gives it the field's states.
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
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, field.multiLine ? MultiLineTextEditWidget.class : TextEditWidget.class);
				break;
			case "integer":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IntegerDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "integerEdit":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IntegerEditWidgetInterop.class, peer, screenInterop, IntegerEditWidget.class);
				break;
			case "identifier":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IdentifierDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "identifierEdit":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IdentifierEditWidgetInterop.class, peer, screenInterop, IntegerEditWidget.class);
				break;
			case "decimal":
				peer = new NumberPeer.Decimal(screen, field, id);
				widget = core.create(DecimalDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "decimalEdit":
				peer = new NumberPeer.Decimal(screen, field, id);
				widget = core.create(DecimalEditWidgetInterop.class, peer, screenInterop, DecimalEditWidget.class);
				break;
			case "duration":
				peer = new DurationPeer(screen, field, id);
				widget = core.create(DurationDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "durationEdit":
				peer = new DurationPeer(screen, field, id);
				widget = core.create(DurationEditWidgetInterop.class, peer, screenInterop, "DecHour".equals(field.format) ? DurationDecimalEditWidget.class : DurationEditWidget.class);
				break;
			case "date":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(DateDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "dateEdit":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(DateEditWidgetInterop.class, peer, screenInterop, DateEditWidget.class);
				break;
			case "time":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "timeEdit":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeEditWidgetInterop.class, peer, screenInterop, TimeEditWidget.class);
				break;
			case "dateTime":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeAndDateDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "dateTimeEdit":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeAndDateEditWidgetInterop.class, peer, screenInterop, TimeAndDateEditWidget.class);
				break;
			case "boolean":
				peer = new BooleanPeer(screen, field, id);
				widget = core.create(BooleanDisplayWidgetInterop.class, peer, screenInterop, TextDisplayWidget.class);
				break;
			case "booleanEdit":
				peer = new BooleanPeer(screen, field, id);
				widget = core.create(BooleanEditWidgetInterop.class, peer, screenInterop, BooleanEditWidget.class);
				break;
			case "button":
				peer = new ButtonWidgetPeer(screen, field, id);
				widget = core.create(ButtonWidgetInterop.class, peer, screenInterop, ButtonDisplayWidget.class);
				break;
			case "location":
				peer = new LocationPeer(screen, field, id);
				widget = core.create(LocationDisplayWidgetInterop.class, peer, screenInterop, LocationDisplayWidget.class);
				break;
			case "locationEdit":
				peer = new LocationPeer(screen, field, id);
				widget = core.create(LocationEditWidgetInterop.class, peer, screenInterop, LocationEditWidget.class);
				break;
			case "externalData":
				peer = new ExternalDataPeer(screen, field, id);
				widget = core.create(ExternalDataWidgetInterop.class, peer, screenInterop, ExternalDataWidget.class);
				break;
			case "html":
				peer = new HtmlPeer(screen, field, id);
				widget = core.create(HTMLDisplayWidgetInterop.class, peer, screenInterop, HTMLDisplayWidget.class);
				break;
			case "image":
				peer = new EmbeddedImagePeer(screen, field, id);
				widget = core.create(EmbeddedImageWidgetInterop.class, peer, screenInterop, EmbeddedImageWidget.class);
				break;
			case "imageCapture":
				peer = new ExternalDataPeer(screen, field, id);
				widget = core.create(ImageCaptureWidgetInterop.class, peer, screenInterop, ImageCaptureWidget.class);
				break;
			case "tileScreenSet":
				peer = new TileScreenSetPeer(screen, field, id);
				widget = core.create(TileScreenSetWidgetInterop.class, peer, screenInterop, TileScreenSetWidget.class);
				break;
			case "tileEdit":
				peer = new TileEditPeer(screen, field, id);
				widget = core.create(TileEditWidgetInterop.class, peer, screenInterop, TileEditWidget.class);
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
			// extension fields: the data kind's Interop and peer, shown by the kind's extension widget through the field's adapter
			case "stringExtension":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, StringDisplayExtensionWidget.class);
				break;
			case "stringEditExtension":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, StringEditExtensionWidget.class);
				break;
			case "labelExtension":
				peer = new TextEditPeer(screen, field, id);
				widget = core.create(TextEditWidgetInterop.class, peer, screenInterop, LabelDisplayExtensionWidget.class);
				break;
			case "integerExtension":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IntegerDisplayWidgetInterop.class, peer, screenInterop, IntegerDisplayExtensionWidget.class);
				break;
			case "integerEditExtension":
				peer = new NumberPeer.Whole(screen, field, id);
				widget = core.create(IntegerEditWidgetInterop.class, peer, screenInterop, IntegerEditExtensionWidget.class);
				break;
			case "decimalExtension":
				peer = new NumberPeer.Decimal(screen, field, id);
				widget = core.create(DecimalDisplayWidgetInterop.class, peer, screenInterop, DecimalDisplayExtensionWidget.class);
				break;
			case "decimalEditExtension":
				peer = new NumberPeer.Decimal(screen, field, id);
				widget = core.create(DecimalEditWidgetInterop.class, peer, screenInterop, DecimalEditExtensionWidget.class);
				break;
			case "durationExtension":
				peer = new DurationPeer(screen, field, id);
				widget = core.create(DurationDisplayWidgetInterop.class, peer, screenInterop, DurationDisplayExtensionWidget.class);
				break;
			case "durationEditExtension":
				peer = new DurationPeer(screen, field, id);
				widget = core.create(DurationEditWidgetInterop.class, peer, screenInterop, DurationEditExtensionWidget.class);
				break;
			case "dateExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(DateDisplayWidgetInterop.class, peer, screenInterop, DateDisplayExtensionWidget.class);
				break;
			case "dateEditExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(DateEditWidgetInterop.class, peer, screenInterop, DateEditExtensionWidget.class);
				break;
			case "timeExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeDisplayWidgetInterop.class, peer, screenInterop, TimeDisplayExtensionWidget.class);
				break;
			case "timeEditExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeEditWidgetInterop.class, peer, screenInterop, TimeEditExtensionWidget.class);
				break;
			case "dateTimeExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeAndDateDisplayWidgetInterop.class, peer, screenInterop, DateAndTimeDisplayExtensionWidget.class);
				break;
			case "dateTimeEditExtension":
				peer = new DateTimePeer(screen, field, id);
				widget = core.create(TimeAndDateEditWidgetInterop.class, peer, screenInterop, DateAndTimeEditExtensionWidget.class);
				break;
			case "booleanExtension":
				peer = new BooleanPeer(screen, field, id);
				widget = core.create(BooleanDisplayWidgetInterop.class, peer, screenInterop, BooleanDisplayExtensionWidget.class);
				break;
			case "booleanEditExtension":
				peer = new BooleanPeer(screen, field, id);
				widget = core.create(BooleanEditWidgetInterop.class, peer, screenInterop, BooleanEditExtensionWidget.class);
				break;
			case "locationExtension":
				peer = new LocationPeer(screen, field, id);
				widget = core.create(LocationDisplayWidgetInterop.class, peer, screenInterop, LocationDisplayExtensionWidget.class);
				break;
			case "locationEditExtension":
				peer = new LocationPeer(screen, field, id);
				widget = core.create(LocationEditWidgetInterop.class, peer, screenInterop, LocationEditExtensionWidget.class);
				break;
			case "externalDataExtension":
				peer = new ExternalDataPeer(screen, field, id);
				widget = core.create(ExternalDataWidgetInterop.class, peer, screenInterop, ExternalDataDisplayExtensionWidget.class);
				break;
			case "externalDataEditExtension":
				peer = new ExternalDataPeer(screen, field, id);
				widget = core.create(ExternalDataWidgetInterop.class, peer, screenInterop, ExternalDataEditExtensionWidget.class);
				break;
			case "buttonExtension":
				peer = new ButtonWidgetPeer(screen, field, id);
				widget = core.create(ButtonWidgetInterop.class, peer, screenInterop, ButtonDisplayExtensionWidget.class);
				break;
			case "imageExtension":
				peer = new EmbeddedImagePeer(screen, field, id);
				widget = core.create(EmbeddedImageWidgetInterop.class, peer, screenInterop, EmbeddedImageDisplayExtensionWidget.class);
				break;
			case "collectionExtension":
				peer = new CollectionPeer(screen, field, id);
				widget = core.create(ListViewWidgetInterop.class, peer, screenInterop, CollectionDisplayExtensionWidget.class);
				break;
			default:
				throw new IllegalArgumentException("the stand-in core has no widget for a field of kind " + field.kind);
		}
		widget.initialize();
		fill(widget, field);
		return peer;
	}

	/** The core gives a new widget the field's states, then its value. */
	static void fill(WidgetInterop<?> widget, Definition.Field field)
	{
		widget.setEnabled(field.enabled && !field.readOnly);
		widget.setHyperlinkEnabled(field.hyperlink != null);
		if (widget instanceof EmbeddedImageWidgetInterop)
		{
			((EmbeddedImageWidgetInterop) widget).imageChanged();
		}
		widget.update();
	}
}
