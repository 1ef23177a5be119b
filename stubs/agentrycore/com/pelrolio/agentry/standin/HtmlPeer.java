// Stand-in for the native core library: HTML display fields (HTML text, or a URL and the pages visited from it).
package com.pelrolio.agentry.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTML field: HTML text, or a URL with the history of the pages the user went to from it (back and
 * forward move in it). A page under a blocked prefix of the definition is refused and the core's
 * blocked text shows instead.
 */
public class HtmlPeer extends FieldPeer
{
	private final List<String> _history = new ArrayList<String>();
	private int _position;
	private String _blocked;

	public HtmlPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
		_history.add(field.value == null ? "" : field.value);
	}

	public boolean isDisplayValueHTML()
	{
		return _history.get(0).trim().startsWith("<");
	}

	public String valueAsStringForDisplay()
	{
		return _history.get(_position);
	}

	public boolean showNavigationBar()
	{
		return !isDisplayValueHTML();
	}

	public boolean canMoveBack()
	{
		return _position > 0;
	}

	public boolean canMoveForward()
	{
		return _position < _history.size() - 1;
	}

	public void moveBack()
	{
		move(-1);
	}

	public void moveForward()
	{
		move(1);
	}

	private void move(int step)
	{
		_position += step;
		widget().update();
	}

	/** A page the user went to in the view: refused under a blocked prefix, else the next page of the history. */
	public boolean gotoURL(String url)
	{
		for (String prefix : _field.blocked)
		{
			if (url.startsWith(prefix))
			{
				_blocked = url;
				return false;
			}
		}
		_blocked = null;
		if (!url.equals(valueAsStringForDisplay()))
		{
			_history.subList(_position + 1, _history.size()).clear();
			_history.add(url);
			_position++;
		}
		widget().update();
		return true;
	}

	public boolean isBlockedURL()
	{
		return _blocked != null;
	}

	public String blockingURL()
	{
		return _blocked == null ? "" : _blocked;
	}

	public String getWebsiteIsBlockedText()
	{
		return String.format(text("widget.blocked"), blockingURL());
	}
}
