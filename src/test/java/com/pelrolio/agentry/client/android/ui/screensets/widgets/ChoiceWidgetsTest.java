/*
 * Drives the check box and button fields on the Choices screen and reads back what the core holds
 * pending for each field. One test covers a writable and a read-only check box; the other covers
 * radio buttons, a toggle, an image button and an action button.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoiceWidgetsTest
{
	@Test
	public void aCheckBoxFieldGivesTheCoreItsStateAndAReadOnlyOneShowsItsValueDisabled()
	{
		Device device = Fields.open();
		device.click("Choices");
		CheckBox done = (CheckBox) device.find("Work done");
		assertTrue(Fields.widget(device, "Done") instanceof BooleanEditWidget);
		assertFalse(done.isChecked());
		device.click(done);
		assertTrue(done.isChecked());
		// Pending values reach the core as the strings "true" and "false".
		assertEquals("true", Fields.pending("Choices", "Done"));

		CheckBox checked = (CheckBox) device.find("Checked by supervisor");
		assertTrue(checked.isChecked());
		// The read-only field still shows its checked value but cannot be clicked.
		assertFalse(checked.isEnabled());
	}

	@Test
	public void buttonFieldsPushSelectAndToggleAndAnActionButtonWaitsWhileABlockingTransactionIsOpen()
	{
		Device device = Fields.open();
		device.click("Choices");
		RadioButton normal = (RadioButton) device.find("Normal");
		RadioButton urgent = (RadioButton) device.find("Urgent");
		assertTrue(normal.isChecked());
		// Normal and Urgent form one group: selecting Urgent unchecks Normal, and both fields get
		// a pending value.
		device.click(urgent);
		assertTrue(urgent.isChecked());
		assertFalse(normal.isChecked());
		assertEquals("true", Fields.pending("Choices", "Urgent"));
		assertEquals("false", Fields.pending("Choices", "Normal"));

		CheckBox followUp = (CheckBox) device.find("Follow-up");
		device.click(followUp);
		assertTrue(followUp.isChecked());
		assertEquals("true", Fields.pending("Choices", "FollowUp"));

		// The image button's drawable must be loaded and have a nonzero intrinsic width.
		CheckableImageButton snapshot = Fields.first(device, CheckableImageButton.class);
		assertNotNull(snapshot.getDrawable());
		assertTrue(snapshot.getDrawable().getIntrinsicWidth() > 0);

		CheckableButton submit = (CheckableButton) device.find("Submit");
		assertTrue(submit.isEnabled());
		device.click(submit);
		// After the click the Submit action button is disabled, while the Follow-up field on the
		// same screen stays enabled.
		assertFalse(submit.isEnabled());
		assertTrue(followUp.isEnabled());
	}
}
