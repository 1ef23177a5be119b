/*
 * Minimal extension adapters, one for each widget kind, for a test definition to name. Each
 * adapter keeps the model passed to initialize and a Shown that creates a TextView from the given
 * context. getView returns that view, and each value callback sends its value through Shown.show.
 * initialize must therefore run before getView or any callback, because the view is null until
 * then. StringEdit also records its hooks in Shown.calls, and ExternalDataEdit starts a content
 * picker on a tap and passes the picked path to its model.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sap.mobile.platform.client.openui.adapters.*;
import com.sap.mobile.platform.client.openui.models.*;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The least an extension of each kind is: an adapter that keeps its model and shows the value the widget
 * gives it. The test definition names them; StringEdit also takes the widget's hooks, ExternalDataEdit
 * picks its file with another app.
 */
public final class Adapters
{
	/**
	 * Not meant to be instantiated; only the nested adapter classes are used.
	 */
	private Adapters()
	{
	}

	/** The adapter's view: the last value the widget gave it, as text. */
	static final class Shown
	{
		/**
		 * Null until create runs; show and every adapter's getView need it to be set.
		 */
		TextView view;
		/**
		 * Only StringEdit's hooks add to this list, one string per call in the order of the calls,
		 * such as enabled true, or valid false followed by the message.
		 */
		final List<String> calls = new ArrayList<>();

		void create(Context context)
		{
			view = new TextView(context);
		}

		void show(Object value)
		{
			// Calendars are formatted with a fixed pattern in the US locale, so the text does not
			// depend on the device's locale. Locations are shown as latitude,longitude, so
			// 19.07609 and 72.87742 give 19.07609,72.87742. Any other value, null included, goes
			// through String.valueOf, and null shows as the text null.
			String text = value instanceof GregorianCalendar
					? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(((GregorianCalendar) value).getTime())
					: value instanceof AgentryLocation ? ((AgentryLocation) value).getLatitude() + "," + ((AgentryLocation) value).getLongitude()
					: String.valueOf(value);
			view.setText(text);
		}
	}

	public static class StringDisplay extends StringDisplayAdapter
	{
		/**
		 * The model field is public, so code outside the class can read the model that initialize
		 * received.
		 */
		public StringDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(StringDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(String value) { shown.show(value); }
	}

	/** Also takes the widget's hooks, shows its label and sizes the field to its content. */
	public static class StringEdit extends StringEditAdapter
	{
		public StringEditModel model; final Shown shown = new Shown();
		@Override public void initialize(StringEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(String value) { shown.show(value); }
		/**
		 * Each hook only records its call in shown.calls and leaves the view unchanged, so a test
		 * can check the order and arguments of the calls.
		 */
		@Override public void setEnabled(boolean enabled) { shown.calls.add("enabled " + enabled); }
		@Override public void setVisible(boolean visible) { shown.calls.add("visible " + visible); }
		@Override public void updateLabel(String label) { shown.calls.add("label " + label); }
		@Override public void setValid(boolean valid, String message) { shown.calls.add("valid " + valid + " " + message); }
		/**
		 * Reports that the label is displayed for this field. Content autosizing with a fixed 90
		 * asks for a height of 90 whatever the width.
		 */
		@Override public boolean isAgentryDisplayingLabel() { return true; }
		@Override public AutosizeBehavior getAutosizeBehavior() { return AutosizeBehavior.Autosize_Content; }
		@Override public int getContentHeightForAutosizing(int width) { return 90; }
	}

	public static class LabelDisplay extends LabelDisplayAdapter
	{
		public LabelDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(LabelDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(String value) { shown.show(value); }
	}

	public static class IntegerDisplay extends IntegerDisplayAdapter
	{
		public IntegerDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(IntegerDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * The int is boxed and goes through String.valueOf, so 4 shows as 4.
		 */
		@Override public void valueChanged(int value) { shown.show(value); }
	}

	public static class IntegerEdit extends IntegerEditAdapter
	{
		public IntegerEditModel model; final Shown shown = new Shown();
		@Override public void initialize(IntegerEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(int value) { shown.show(value); }
	}

	public static class DecimalDisplay extends DecimalDisplayAdapter
	{
		public DecimalDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(DecimalDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(double value) { shown.show(value); }
	}

	public static class DecimalEdit extends DecimalEditAdapter
	{
		public DecimalEditModel model; final Shown shown = new Shown();
		@Override public void initialize(DecimalEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * The double goes through String.valueOf, so 2.5 shows as 2.5, not with the two decimals
		 * the built-in decimal field shows.
		 */
		@Override public void valueChanged(double value) { shown.show(value); }
	}

	public static class DurationDisplay extends DurationDisplayAdapter
	{
		public DurationDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(DurationDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * Both callbacks write to the same view, so the text is whichever of the two values
		 * arrived last: whole seconds, or fractional hours as a double.
		 */
		@Override public void valueChanged(int seconds) { shown.show(seconds); }
		@Override public void fractionalHourValueChanged(double hours) { shown.show(hours); }
	}

	public static class DurationEdit extends DurationEditAdapter
	{
		public DurationEditModel model; final Shown shown = new Shown();
		@Override public void initialize(DurationEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(int seconds) { shown.show(seconds); }
		@Override public void fractionalHourValueChanged(double hours) { shown.show(hours); }
	}

	public static class DateDisplay extends DateDisplayAdapter
	{
		public DateDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(DateDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class DateEdit extends DateEditAdapter
	{
		public DateEditModel model; final Shown shown = new Shown();
		@Override public void initialize(DateEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * The calendar goes through Shown's full date and time pattern, so the date adapters, the
		 * time adapters and the combined adapters all show both date and time.
		 */
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class TimeDisplay extends TimeDisplayAdapter
	{
		public TimeDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(TimeDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class TimeEdit extends TimeEditAdapter
	{
		public TimeEditModel model; final Shown shown = new Shown();
		@Override public void initialize(TimeEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class DateAndTimeDisplay extends DateAndTimeDisplayAdapter
	{
		public DateAndTimeDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(DateAndTimeDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class DateAndTimeEdit extends DateAndTimeEditAdapter
	{
		public DateAndTimeEditModel model; final Shown shown = new Shown();
		@Override public void initialize(DateAndTimeEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(GregorianCalendar value) { shown.show(value); }
	}

	public static class BooleanDisplay extends BooleanDisplayAdapter
	{
		public BooleanDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(BooleanDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(boolean value) { shown.show(value); }
	}

	public static class BooleanEdit extends BooleanEditAdapter
	{
		public BooleanEditModel model; final Shown shown = new Shown();
		@Override public void initialize(BooleanEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(boolean value) { shown.show(value); }
	}

	public static class LocationDisplay extends LocationDisplayAdapter
	{
		public LocationDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(LocationDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * The location goes through Shown.show, which turns it into latitude,longitude.
		 */
		@Override public void valueChanged(AgentryLocation value) { shown.show(value); }
	}

	public static class LocationEdit extends LocationEditAdapter
	{
		public LocationEditModel model; final Shown shown = new Shown();
		@Override public void initialize(LocationEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(AgentryLocation value) { shown.show(value); }
	}

	public static class ExternalDataDisplay extends ExternalDataDisplayAdapter
	{
		public ExternalDataDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(ExternalDataDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		@Override public void valueChanged(String value) { shown.show(value); }
	}

	/** A tap on its view lets another app pick the file, whose path it gives the field. */
	public static class ExternalDataEdit extends ExternalDataEditAdapter
	{
		/**
		 * Request code that links onActivityResult back to the pick started from getView.
		 */
		static final int PICK = 7;
		public ExternalDataEditModel model; final Shown shown = new Shown();
		@Override public void initialize(ExternalDataEditModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView()
		{
			// setOnClickListener replaces any earlier listener, so repeated calls to getView never
			// stack several pickers on one tap.
			shown.view.setOnClickListener(v -> launchActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK));
			return shown.view;
		}
		@Override public void valueChanged(String value) { shown.show(value); }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Results for other request codes, and cancelled picks, are ignored. On success, the
			// path of the returned URI, not the whole URI, becomes the field's input.
			if (requestCode == PICK && resultCode == Activity.RESULT_OK)
			{
				model.processInput(data.getData().getPath());
			}
		}
	}

	public static class ButtonDisplay extends ButtonDisplayAdapter
	{
		public ButtonDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(ButtonDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * Shows the model's button text followed by (on) or (off) for the new state, rather than a
		 * value.
		 */
		@Override public void selectedStateChanged(boolean selected) { shown.show(model.getButtonText() + (selected ? " (on)" : " (off)")); }
	}

	public static class CollectionDisplay extends CollectionDisplayAdapter
	{
		public CollectionDisplayModel model; final Shown shown = new Shown();
		@Override public void initialize(CollectionDisplayModel model, Context context) { this.model = model; shown.create(context); }
		@Override public View getView() { return shown.view; }
		/**
		 * Shows the model's row count with the chosen row, so 5 rows with row 2 chosen gives 5
		 * rows, row 2 selected.
		 */
		@Override public void itemSelected(int row) { shown.show(model.getDisplayRowCount() + " rows, row " + row + " selected"); }
	}
}
