// Stand-in for the native core library: data from the alternate input channel (a scanner) landing in a field.
package com.pelrolio.agentry.standin;

import android.util.Log;

/**
 * Scanned data goes to the field whose scan button was tapped; without one (a scanner that sends on its
 * own), to the focused field that takes scans, else to the first field that does on the active screen.
 * The field takes it as its kind does (a text field as input, a list as its scan filter).
 */
final class AlternateInput
{
	private AlternateInput()
	{
	}

	static void receive(Session session, String source, String data)
	{
		WidgetPeer target = session._scanTarget;
		ScreenSetPeer set = session._screenSets.isEmpty() ? null : session._screenSets.get(session._screenSets.size() - 1);
		if (target == null && set != null && set.active() != null)
		{
			for (WidgetPeer widget : set.active().widgets())
			{
				if (widget._field.scan && (target == null || widget._focused))
				{
					target = widget;
				}
			}
		}
		if (target == null)
		{
			Log.w(Core.TAG, "no field takes the scanned " + data + " from " + source);
			return;
		}
		target.scanned(data);
	}
}
