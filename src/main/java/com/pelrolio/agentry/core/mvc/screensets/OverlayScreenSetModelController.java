package com.pelrolio.agentry.core.mvc.screensets;

/**
 * The core side of a screen set shown over another one; its size is in percent of the screen.
 */
public interface OverlayScreenSetModelController extends ScreenSetModelController
{
    int getHeight();

    int getWidth();
}
