/*
 * Drives the Inspections screen set through its tabs, record buttons, swipe, toolbar and menu
 * actions, navigation drawer and button images, with each test starting from Inspections.open. The
 * assertions read both the front activity's views and the core's session, so each step checks that
 * the UI and the core agree. fling builds the three-event swipe that the record navigation test
 * uses.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.ScreenSetPeer;
import com.pelrolio.agentry.standin.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TabbedScreenSetActivityTest
{
	@Test
	public void eachEnabledScreenHasATabAndATabTellsTheCoreItsScreenIsActive()
	{
		Device device = Inspections.open();
		TabLayout tabs = device.front().findViewById(R.id.tabLayout);
		// The set has four enabled screens and each gets one tab; the first screen, Inspection, is
		// active at the start.
		assertEquals(4, tabs.getTabCount());
		assertEquals("Inspection", Inspections.top().active().getInternalName());
		device.click("Readings");
		assertEquals("Readings", Inspections.top().active().getInternalName());
		assertTrue(device.texts().contains("M-100"));
	}

	@Test
	public void recordNavigationMovesBetweenTheScreensRecordsByButtonAndByFling()
	{
		Device device = Inspections.open();
		device.click("Readings");
		ViewGroup buttons = device.front().findViewById(R.id.buttonContainer);
		// Child 0 of the button container is the previous-record button and child 1 the
		// next-record button; on the first record, previous is disabled.
		View previous = buttons.getChildAt(0);
		View next = buttons.getChildAt(1);
		assertFalse(previous.isEnabled());
		device.click(next);
		assertTrue(device.texts().contains("M-200"));
		// A swipe of -400 px, right to left, moves forward one record, from M-200 to M-300, just
		// as the next button does.
		fling(((TabbedScreenSetActivity) device.front()).getActiveScreen().getView(), -400);
		device.pump();
		assertTrue(device.texts().contains("M-300"));
		buttons = device.front().findViewById(R.id.buttonContainer);
		// At the last record, M-300, the next button is disabled, and previous leads back to
		// M-200.
		assertFalse(buttons.getChildAt(1).isEnabled());
		device.click(buttons.getChildAt(0));
		assertTrue(device.texts().contains("M-200"));
	}

	@Test
	public void toolbarActionAndApplicationMenuButtonsRunTheirActionsInTheCore()
	{
		Device device = Inspections.open();
		ScreenSetPeer inspection = Inspections.top();
		ViewGroup buttons = device.front().findViewById(R.id.buttonContainer);
		// On the Inspection screen, child 0 of the button container runs the action that opens the
		// Survey wizard; Cancel must return to the very same peer, hence assertSame.
		device.click(buttons.getChildAt(0));
		assertTrue(device.front() instanceof WizardScreenSetActivity);
		assertEquals("Survey", Inspections.top().getCaption());
		device.click("Cancel");
		assertSame(inspection, Inspections.top());
		// The first Sign Off leaves the set open; only after Allow Sign Off does Sign Off close
		// it.
		device.menu("Sign Off");
		assertSame(inspection, Inspections.top());
		device.type(Inspections.field(device, "Title"), "Pier 9");
		// Focus moves from Title to Remarks before the menu actions run.
		Inspections.field(device, "Remarks").requestFocus();
		device.menu("Allow Sign Off");
		device.menu("Sign Off");
		assertFalse(device.front() instanceof TabbedScreenSetActivity);
		assertFalse(com.pelrolio.agentry.standin.Core.get().session().screenSets().contains(inspection));
		// a set closed by its action cancels its open transaction: nothing waits for the next transmit
		List<Transaction> transactions = Core.get().session().transactions();
		// The newest transaction in the session is the one that the closed set owned.
		assertEquals(Transaction.State.CANCELLED, transactions.get(transactions.size() - 1).state());
		assertFalse(Core.get().session().pendingChanges().containsKey("Inspections.Inspection.Title"));
	}

	@Test
	public void screensTheCoreDisablesDropOutAndALoneScreenShowsAsTheSubtitle()
	{
		Device device = Inspections.open();
		device.menu("Inspection Only");
		TabLayout tabs = device.front().findViewById(R.id.tabLayout);
		// When the core disables all but one screen there are no tabs, and the lone screen's name
		// fills the subtitle instead.
		assertEquals(0, tabs.getTabCount());
		assertEquals("Inspection", ((TextView) device.front().findViewById(R.id.subtitle)).getText().toString());
		assertTrue(device.texts().contains("Remarks"));
	}

	@Test
	public void theNavigationDrawerListsTheScreensAndSwitchesBetweenThem()
	{
		Device device = Inspections.open();
		TabbedScreenSetActivity inspection = (TabbedScreenSetActivity) device.front();
		device.menu("Sites");
		// The Sites action opens another activity; the wait ends once that activity is in front.
		device.pumpUntil(() -> device.front() != inspection);
		// The expected titles keep a leading space, so North and South are compared with it.
		assertEquals(" North", ((TextView) device.front().findViewById(R.id.title)).getText().toString());
		device.click(device.front().findViewById(R.id.navDrawer));
		ListView drawer = device.front().findViewById(R.id.left_drawer);
		// The drawer has one row for each screen of the Sites set, North and South.
		assertEquals(2, drawer.getCount());
		// Clicking row 1 with no view selects the second screen, South, which the core then
		// reports as active and the title shows.
		drawer.performItemClick(null, 1, drawer.getItemIdAtPosition(1));
		device.pump();
		assertEquals("South", Inspections.top().active().getInternalName());
		assertEquals(" South", ((TextView) device.front().findViewById(R.id.title)).getText().toString());
		assertTrue(device.texts().contains("Harbour"));
	}

	/** Under native graphics, where images have their pixels: each image-only button's shape carries a word in a second colour. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageOnlyButtonsCarryAWord()
	{
		Device device = Inspections.open();
		List<Drawable> images = new ArrayList<>();
		ViewGroup buttons = device.front().findViewById(R.id.buttonContainer);
		for (int i = 0; i < buttons.getChildCount(); i++)
		{
			// Here only Spinner children are image-only buttons, and exactly two are expected.
			if (buttons.getChildAt(i) instanceof Spinner)
			{
				images.add(buttons.getChildAt(i).getBackground()); // the actions and the application menu
			}
		}
		assertEquals(2, images.size());
		// Two drawables from resources join the two button backgrounds, so four images are
		// checked.
		images.add(device.front().getDrawable(R.drawable.barcode));
		images.add(device.front().getDrawable(R.drawable.ic_input_add));
		for (Drawable image : images)
		{
			// Each image must be a BitmapDrawable; any other kind fails the cast with a
			// ClassCastException.
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			Set<Integer> colours = new HashSet<>();
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				for (int y = 0; y < bitmap.getHeight(); y++)
				{
					// Only fully opaque pixels count, so edges blended into the background cannot
					// add a colour.
					if (Color.alpha(bitmap.getPixel(x, y)) == 255)
					{
						colours.add(bitmap.getPixel(x, y));
					}
				}
			}
			// More than one distinct opaque colour means the shape holds something drawn in a
			// second colour.
			assertTrue(colours.size() > 1);
		}
	}

	/** A horizontal swipe of dx pixels over the free part of the view, below its fields. */
	static void fling(View view, int dx)
	{
		long t = SystemClock.uptimeMillis();
		// The swipe is centred on the view: for a width of 480 and dx of -400 it moves from x =
		// 440 through 240 to 40, with the events 20 ms apart.
		int x = view.getWidth() / 2 - dx / 2;
		// y is 10 px above the bottom edge, where the view has no fields.
		int y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
