package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

/**
 * A screen set whose screens are shown as tabs
 *
 */
public class TabbedScreenSetInterop extends ScreenSetInterop<TabbedScreenSetView> implements TabbedScreenSetModelController, TabbedScreenSetView
{
    @Override
    public void createUI()
    {
        ClientUIManagerInterop.getInstance().createTabbedScreenSetUI(this);
    }
}
