// Stand-in for the native core library: a tile screen set field, a screen set shown inside a screen.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetInterop;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/** The field's screen set (definition's screenSet), built as a tile set when its tile UI is initialised. */
public class TileScreenSetPeer extends WidgetPeer
{
	ScreenSetPeer _set;

	public TileScreenSetPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	/** The tile screen set, once its tile was created. */
	public ScreenSetPeer tileSet()
	{
		return _set;
	}

	public TabbedScreenSetView createScreenSetTile()
	{
		if (_set == null)
		{
			_set = new ScreenSetPeer(_field.screenSet, definition().screenSets.get(_field.screenSet));
			_set._tile = true;
			_core.create(TabbedScreenSetInterop.class, _set);
		}
		return ClientUIManagerInterop.getInstance().createTileScreenSetUI(_set.object());
	}

	public boolean displaySingleScreen()
	{
		return definition().screenSets.get(_field.screenSet).screens.size() == 1;
	}

	public String getTabStyleJSONString()
	{
		return text("style.tabs");
	}

	public String getScreenSetHeaderStyleJSONString()
	{
		return text("style.screenSetHeader");
	}

	@Override
	void destroy()
	{
		if (_set != null)
		{
			_set.screenSet().destroyUI();
			_set.destroy();
		}
		super.destroy();
	}
}
