/*
 * Extends the list field with tiles. The UI asks it to create display, selected and search tiles
 * as ListTileDetailScreenView objects, and add and edit tiles as the transaction view type. It
 * runs add, edit, single-click and inline tile actions, whose enable state and outcome use
 * ActionEnableType and ActionResult.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;

/**
 * The core side of a list field whose rows are shown as tiles.
 */
public interface ListTileWidgetModelController extends ListWidgetModelController
{
    boolean hasAddAction();

    ActionEnableType getAddActionEnableType();

    ActionResult executeAddAction();

    boolean hasEditAction();

    /**
     * Unlike the add action, the edit and single-click enable types depend on a tile index.
     */
    ActionEnableType getEditActionEnableType(int iTileIndex);

    ActionResult executeEditAction();

    ActionEnableType getSingleClickActionEnableType(int iTileIndex);

    ActionResult executeSingleClickAction();

    boolean hasSingleClickAction();

    ListTileDetailScreenView createDisplayTile(int iTileIndex);

    ListTileDetailScreenView createSelectedTile(int iTileIndex);

    ListTileDetailScreenView createSearchTile(int iTileIndex);

    void dropAllNonTransactionTiles();

    /**
     * Add tiles take no index, while edit tiles take the index of the tile being edited.
     */
    ListTransactionTileDetailScreenView createAddTile();

    ListTransactionTileDetailScreenView createEditTile(int iTileIndex);

    boolean hasInlineAddTile();

    ActionResult executeInlineAddTileAsAction();

    boolean hasInlineEditTile();

    ActionResult executeInlineEditTileAsAction();

    boolean inlineAddEnabled();

    boolean inlineEditEnabled();

    /**
     * Takes the tile index of a search result.
     */
    void selectPropertyFromSearchResults(int iTileIndex);

    String getSearchFieldHintText();
}
