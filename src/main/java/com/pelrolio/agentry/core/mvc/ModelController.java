package com.pelrolio.agentry.core.mvc;

/**
 * The core side of a screen; the UI reports its life cycle to it.
 */
public interface ModelController
{
    void createUI();

    void onUIInitialized();

    void onUIVisible();

    void onUIHidden();

    void onUIDestroyed();
}
