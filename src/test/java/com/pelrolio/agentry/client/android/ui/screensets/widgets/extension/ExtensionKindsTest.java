/*
 * Checks, one test per field kind, that each extension adapter on the Extensions screen shows the
 * core's value through its model, and that input given to the model lands in the session's pending
 * changes. Each test finds its adapters with Extensions.adapter and reads the displayed text with
 * shown. It then drives the model's process methods and compares the change pending under the
 * field's name with the model's new value. open starts a logged-in device on the module before
 * every test, and reset runs TestDefinition.reset after each one, pairing with the
 * TestDefinition.use call inside Extensions.open.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import static com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.Extensions.adapter;
import static com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.Extensions.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.sap.mobile.platform.core.dataapi.AgentryProperty;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each extension kind on the screen of the core: its adapter shows the core's value through its model, and
 * the input it gives back reaches the core.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionKindsTest
{
	/**
	 * Fresh device for each test; every adapter lookup, click and answer goes through it.
	 */
	private Device _device;

	@Before
	public void open()
	{
		_device = Extensions.open();
	}

	@After
	public void reset()
	{
		TestDefinition.reset();
	}

	/**
	 * Reads the adapter's own declared field named shown by reflection and returns the text of its
	 * view, which is what the user sees for the field.
	 */
	private static String shown(Object adapter)
	{
		try
		{
			return ((Adapters.Shown) adapter.getClass().getDeclaredField("shown").get(adapter)).view.getText().toString();
		}
		catch (ReflectiveOperationException e)
		{
			// A reflective failure, such as an adapter without a shown field, becomes an
			// AssertionError, so the test fails without needing a throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void string()
	{
		Adapters.StringDisplay display = adapter(_device, Adapters.StringDisplay.class);
		assertEquals("Fan replaced", display.model.getValue());
		assertEquals("Fan replaced", shown(display));
		assertTrue(display.model.isWordWrapAllowed());
		assertFalse(display.model.isCarriageReturnAllowed());
		Adapters.StringEdit edit = adapter(_device, Adapters.StringEdit.class);
		assertEquals(3, edit.model.getMinimumLength());
		assertEquals(20, edit.model.getMaximumLength());
		assertFalse(edit.model.isPasswordInput());
		// Input goes to the model, not the view; the change pending under the field name is what
		// waits for the next transmit, and the model's value follows it.
		edit.model.processInput("Belt changed");
		assertEquals("Belt changed", pending("Remarks"));
		assertEquals("Belt changed", edit.model.getValue());
	}

	@Test
	public void label()
	{
		Adapters.LabelDisplay label = adapter(_device, Adapters.LabelDisplay.class);
		assertEquals("Cabinet 17", label.model.getValue());
		assertEquals("Cabinet 17", shown(label));
	}

	@Test
	public void integer()
	{
		Adapters.IntegerDisplay display = adapter(_device, Adapters.IntegerDisplay.class);
		assertEquals(12, display.model.getValue());
		assertEquals("12", shown(display));
		Adapters.IntegerEdit edit = adapter(_device, Adapters.IntegerEdit.class);
		// The edit field has its own value of 4, separate from the display's 12.
		assertEquals("4", shown(edit));
		assertEquals(0, edit.model.getMinimumValue());
		assertEquals(100, edit.model.getMaximumValue());
		// Integer input reaches the core as text: 42 is pending as "42".
		edit.model.processIntegerInput(42);
		assertEquals("42", pending("Count"));
		assertEquals(42, edit.model.getValue());
	}

	@Test
	public void decimal()
	{
		Adapters.DecimalDisplay display = adapter(_device, Adapters.DecimalDisplay.class);
		assertEquals(2.5, display.model.getValue(), 0);
		assertEquals("2.5", shown(display));
		Adapters.DecimalEdit edit = adapter(_device, Adapters.DecimalEdit.class);
		assertEquals(-50, edit.model.getMinimumValue(), 0);
		assertEquals(50, edit.model.getMaximumValue(), 0);
		edit.model.processInput(12.25);
		assertEquals("12.25", pending("Offset"));
		assertEquals(12.25, edit.model.getValue(), 0);
	}

	@Test
	public void duration()
	{
		Adapters.DurationDisplay display = adapter(_device, Adapters.DurationDisplay.class);
		assertEquals(DurationDisplayFormat.HourMinSec, display.model.getDurationDisplayFormat());
		assertEquals(5400, display.model.getValue());
		// The display shows the raw seconds, 5400, even though its format is hours, minutes and
		// seconds.
		assertEquals("5400", shown(display));
		Adapters.DurationEdit edit = adapter(_device, Adapters.DurationEdit.class);
		assertEquals(DurationDisplayFormat.DecHour, edit.model.getDurationDisplayFormat());
		// In decimal-hour format the edit shows 5400 seconds as 5400 / 3600 = 1.5.
		assertEquals("1.5", shown(edit));
		assertEquals(10, edit.model.getMaximumFractionalHour(), 0);
		edit.model.processDecimalInput(2.25);
		// Input is in decimal hours but the core gets seconds: 2.25 × 3600 = 8100.
		assertEquals("8100", pending("Hours"));
		assertEquals(2.25, edit.model.getFractionalHourValue(), 0);
	}

	@Test
	public void date()
	{
		Adapters.DateDisplay display = adapter(_device, Adapters.DateDisplay.class);
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 31), display.model.getValue());
		// The display shows year-month-day with a zero time.
		assertEquals("2024-05-31 00:00:00", shown(display));
		Adapters.DateEdit edit = adapter(_device, Adapters.DateEdit.class);
		assertEquals("2024-06-03 00:00:00", shown(edit));
		edit.model.processInput(new GregorianCalendar(2024, Calendar.JUNE, 10));
		// The pending change uses month/day/year and no time, unlike the shown text.
		assertEquals("06/10/2024", pending("NextVisit"));
		assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 10), edit.model.getValue());
	}

	@Test
	public void time()
	{
		Adapters.TimeDisplay display = adapter(_device, Adapters.TimeDisplay.class);
		assertEquals(8, display.model.getValue().get(Calendar.HOUR_OF_DAY));
		// Only the time suffix is checked, so the date part of the shown text is not pinned.
		assertTrue(shown(display).endsWith(" 08:30:00"));
		Adapters.TimeEdit edit = adapter(_device, Adapters.TimeEdit.class);
		assertTrue(shown(edit).endsWith(" 16:00:00"));
		edit.model.processInput(new GregorianCalendar(2024, Calendar.MAY, 31, 17, 15, 0));
		// A time field's pending change keeps only hours, minutes and seconds of the calendar
		// passed in.
		assertEquals("17:15:00", pending("End"));
		assertEquals(17, edit.model.getValue().get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void dateAndTime()
	{
		Adapters.DateAndTimeDisplay display = adapter(_device, Adapters.DateAndTimeDisplay.class);
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 31, 9, 15, 0), display.model.getValue());
		assertEquals("2024-05-31 09:15:00", shown(display));
		Adapters.DateAndTimeEdit edit = adapter(_device, Adapters.DateAndTimeEdit.class);
		assertEquals("2024-05-31 17:45:00", shown(edit));
		edit.model.processInput(new GregorianCalendar(2024, Calendar.MAY, 31, 18, 5, 0));
		// For date and time, the pending change has month/day/year followed by the 24-hour time.
		assertEquals("05/31/2024 18:05:00", pending("Left"));
	}

	@Test
	public void booleans()
	{
		Adapters.BooleanDisplay display = adapter(_device, Adapters.BooleanDisplay.class);
		assertTrue(display.model.getValue());
		assertEquals("true", shown(display));
		Adapters.BooleanEdit edit = adapter(_device, Adapters.BooleanEdit.class);
		assertEquals("false", shown(edit));
		edit.model.processInput(true);
		assertEquals("true", pending("Earthed"));
		assertTrue(edit.model.getValue());
	}

	@Test
	public void location()
	{
		Adapters.LocationDisplay display = adapter(_device, Adapters.LocationDisplay.class);
		assertEquals(72.8777, display.model.getValue().getLongitude(), 0);
		// Shown as latitude,longitude; the latitude 19.0760 loses its trailing zero and appears as
		// 19.076.
		assertEquals("19.076,72.8777", shown(display));
		Adapters.LocationEdit edit = adapter(_device, Adapters.LocationEdit.class);
		// The edit field starts with no valid position.
		assertFalse(edit.model.getValue().isValid());
		edit.model.processInput(new AgentryLocation(true, 19.1, 72.9, 7, 1.2));
		// Only latitude and longitude go into the pending change; the satellite count is kept on
		// the model alone.
		assertEquals("19.1,72.9", pending("Fix"));
		assertEquals(7, edit.model.getValue().getSatellites());
	}

	/** The edit adapter has another app pick the file: FieldAdapter.launchActivity brings the result back. */
	@Test
	public void externalData() throws Exception
	{
		Adapters.ExternalDataDisplay display = adapter(_device, Adapters.ExternalDataDisplay.class);
		assertEquals("/sdcard/manuals/cabinet17.pdf", display.model.getFilePath());
		assertEquals("/sdcard/manuals/cabinet17.pdf", shown(display));
		// Installs an app answering ACTION_GET_CONTENT for any type, so that the edit adapter's
		// pick request has somewhere to go.
		IntentFilter picker = new IntentFilter(Intent.ACTION_GET_CONTENT);
		picker.addCategory(Intent.CATEGORY_DEFAULT);
		picker.addDataType("*/*");
		_device.install("com.example.files", picker);
		// A real file in the app's files directory, so the answered file URI points at something
		// that exists.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cabinet17.jpg");
		assertTrue(photo.createNewFile());

		Adapters.ExternalDataEdit edit = adapter(_device, Adapters.ExternalDataEdit.class);
		// Tapping the shown view sends the pick request out of the app, as the outgoing intent's
		// action confirms.
		_device.click(edit.shown.view);
		assertEquals(Intent.ACTION_GET_CONTENT, _device.outside().get(0).getAction());
		// Answering OK with the file URI brings the result back through the adapter; the file's
		// path becomes the pending change and the model's file path.
		_device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(photo.getPath(), pending("Photo"));
		assertEquals(photo.getPath(), edit.model.getFilePath());
	}

	@Test
	public void button()
	{
		Adapters.ButtonDisplay button = adapter(_device, Adapters.ButtonDisplay.class);
		assertEquals(ButtonType.ButtonStyleCheckbox, button.model.getButtonType());
		assertTrue(button.model.hasAction());
		// A checkbox-style button shows its label with its selection state, off at first.
		assertEquals("Finished (off)", shown(button));
		// processInput toggles the selection, so the core gets "true" and the label turns to on.
		button.model.processInput();
		assertEquals("true", pending("Finished"));
		assertTrue(button.model.isButtonSelected());
		assertEquals("Finished (on)", shown(button));
		// The button has an action, and running it changes the string display's text on the same
		// screen.
		assertEquals("Work finished", shown(adapter(_device, Adapters.StringDisplay.class)));
	}

	@Test
	public void collection()
	{
		Adapters.CollectionDisplay parts = adapter(_device, Adapters.CollectionDisplay.class);
		// Row -1 means no row is selected yet.
		assertEquals("3 rows, row -1 selected", shown(parts));
		assertEquals(3, parts.model.getCollection().getDescendantCount());
		// Index 1 is the second of the three rows; its properties carry a name, a display name and
		// a typed value.
		List<AgentryProperty> row = parts.model.getDisplayedItemAt(1).getProperties();
		assertEquals("Part", row.get(0).getName());
		assertEquals("Filter mat", row.get(0).asString());
		assertEquals("Quantity", row.get(1).getDisplayName());
		assertEquals(1, row.get(1).asLong());
		parts.model.selectRow(1);
		// Selecting a row makes that row's Part value, "Filter mat", the pending change for the
		// collection field.
		assertEquals("Filter mat", pending("Parts"));
		assertEquals(1, parts.model.getSelectedRow());
	}
}
