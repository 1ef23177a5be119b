// Stand-in for the native core library: the screen sets it shows.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetInterop;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetInterop;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetInterop;

/** Opens the definition's screen sets: the Interop of the set's kind, whose UI builds its screens. */
public final class ScreenSets
{
	private ScreenSets()
	{
	}

	/** Opens the screen set of the name. */
	public static ScreenSetPeer open(Session session, String name)
	{
		Definition.ScreenSet def = session._core._definition.screenSets.get(name);
		if (def == null)
		{
			throw new IllegalArgumentException("the definition has no screen set " + name);
		}
		ScreenSetPeer peer = "wizard".equals(def.kind) ? new WizardPeer(name, def) : new ScreenSetPeer(name, def);
		ScreenSetInterop<?> set;
		switch (def.kind)
		{
			case "wizard":
				set = session._core.create(WizardScreenSetInterop.class, peer);
				break;
			case "overlay":
				set = session._core.create(OverlayScreenSetInterop.class, peer);
				break;
			default:
				set = session._core.create(TabbedScreenSetInterop.class, peer);
				break;
		}
		session._screenSets.add(peer);
		set.createUI();
		return peer;
	}
}
