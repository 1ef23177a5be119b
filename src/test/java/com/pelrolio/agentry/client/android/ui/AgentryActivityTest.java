/*
 * Checks that showing a dialog fragment on an open screen removes the dialog fragment shown before
 * it, leaving only the new one.
 */
package com.pelrolio.agentry.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.Inspections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentryActivityTest
{
	@Test
	public void aDialogFragmentShownReplacesTheOneShowingBefore()
	{
		Device device = Inspections.open();
		AgentryActivity activity = (AgentryActivity) device.front();
		AgentryDialogFragment first = new AgentryDialogFragment();
		first.setupDialog("First", "one", "OK", 0);
		activity.showDialogFragment(first);
		// Pumping after each show lets the fragment transaction commit, so the second show sees
		// the first fragment in place.
		device.pump();
		AgentryDialogFragment second = new AgentryDialogFragment();
		second.setupDialog("Second", "two", "OK", 0);
		activity.showDialogFragment(second);
		device.pump();
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		// Only one fragment remains and it is the second, so the first was removed rather than
		// stacked.
		assertEquals(1, fragments.size());
		assertTrue(fragments.contains(second));
		// The first dialog is either gone or no longer showing; either case passes.
		assertFalse(first.getDialog() != null && first.getDialog().isShowing());
	}
}
