package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.View;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

/**
 * Tile of a list tile widget in which a row is added or edited in place. Below the tile's fields
 * it has a Save and Cancel bar, hidden until the widget shows it and wires the buttons to the
 * transaction.
 */
public class ListTransactionTileDetailScreen extends ListTileDetailScreen implements ListTransactionTileDetailScreenView
{
    public ListTransactionTileDetailScreen(ListTransactionTileDetailScreenModelController coreMC, ScreenSetView screenSetView)
    {
        super(coreMC, screenSetView, R.layout.list_transaction_tile_detail_screen);
    }

    public View getInLineButtonContainer()
    {
        return getView().findViewById(R.id.inline_button_container);
    }

    public View getInlineSaveButton()
    {
        return getView().findViewById(R.id.inline_save_button);
    }

    public View getInlineCancelButton()
    {
        return getView().findViewById(R.id.inline_cancel_button);
    }
}
