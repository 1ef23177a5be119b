package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/**
 * The core side of a field that shows a screen set as a tile.
 */
public interface TileScreenSetWidgetModelController extends WidgetModelController
{
    TabbedScreenSetView createScreenSetTile();

    boolean displaySingleScreen();

    String getTabStyleJSONString();

    String getScreenSetHeaderStyleJSONString();
}
