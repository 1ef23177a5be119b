package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;

/**
 * The core side of a field that edits through a detail screen shown as a tile.
 */
public interface TileEditWidgetModelController extends WidgetModelController
{
    boolean isTransactionActive();

    boolean finishTransaction();

    boolean cancelTransaction();

    boolean hideOKCancelButtons();

    String finishButtonText();

    String cancelButtonText();

    DetailScreenView createTile();

    boolean consumeTileScreenChange();
}
