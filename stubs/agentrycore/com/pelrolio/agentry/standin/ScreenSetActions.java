// Stand-in for the native core library: the action steps that ask the user or change a screen set.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonInterop;

/**
 * {@code message:<text key>}: a message (texts key.title, key.message, key.ok and, for a question,
 * key.cancel); Cancel stops the action. {@code prompt:<text key>:<field>}: asks for a text that the
 * active screen's field takes; Cancel stops the action. {@code enable:<name>}, {@code disable:<name>}:
 * a screen of the set, or a button of its screens.
 */
final class ScreenSetActions
{
	private ScreenSetActions()
	{
	}

	static boolean run(Session session, String kind, String argument, ScreenSetPeer from)
	{
		Definition definition = session._core._definition;
		ClientUIManagerInterop ui = ClientUIManagerInterop.getInstance();
		switch (kind)
		{
			case "message":
			{
				boolean question = definition.texts.containsKey(argument + ".cancel");
				return ui.displayMessageDialog(definition.text(argument + ".title"), definition.text(argument + ".message"),
						question ? 2 : 1, definition.text(argument + ".ok"), question ? definition.text(argument + ".cancel") : "",
						0) == ScreenResult.UI_OK;
			}
			case "prompt":
			{
				String[] keyAndField = argument.split(":");
				String key = keyAndField[0];
				if (ui.displayInputPrompt(definition.text(key + ".title"), definition.text(key + ".message"),
						definition.text(key + ".cancel"), definition.text(key + ".ok")) != ScreenResult.UI_OK)
				{
					return false;
				}
				String input = ui.getPromptInput();
				WidgetPeer widget = from._active.widget(keyAndField[1]);
				widget.accept(input);
				widget.widget().update();
				return input.equals(widget._value);
			}
			default:
				enable(from, argument, "enable".equals(kind));
				return true;
		}
	}

	private static void enable(ScreenSetPeer set, String name, boolean enabled)
	{
		for (ScreenPeer screen : set._screens)
		{
			if (screen._def.name.equals(name))
			{
				screen._enabled = enabled;
				set.screenSet().setScreenEnabledStates(set.enabledStates());
				set.screenSet().updateScreenSetUI();
				return;
			}
			for (AgentryButtonInterop button : screen._buttons)
			{
				ButtonPeer peer = set._core.peerOf(button);
				if (peer._button.name.equals(name))
				{
					peer.enable(enabled);
					return;
				}
			}
		}
		throw new IllegalArgumentException("the screen set " + set._name + " has no screen or button " + name);
	}
}
