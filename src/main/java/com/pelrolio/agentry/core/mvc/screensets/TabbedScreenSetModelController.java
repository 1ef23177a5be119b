package com.pelrolio.agentry.core.mvc.screensets;

/**
 * The core side of a screen set whose screens are shown as tabs.
 */
public interface TabbedScreenSetModelController extends ScreenSetModelController
{
}
