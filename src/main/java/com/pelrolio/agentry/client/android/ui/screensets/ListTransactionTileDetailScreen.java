package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
    private final LinearLayout _inlineButtonContainer;
    private final Button _inlineSaveButton;
    private final Button _inlineCancelButton;

    public ListTransactionTileDetailScreen(ListTransactionTileDetailScreenModelController coreMC, ScreenSetView screenSetView)
    {
        super(coreMC, screenSetView);
        _inlineButtonContainer = new LinearLayout(getView().getContext());
        _inlineButtonContainer.setGravity(Gravity.END);
        _inlineButtonContainer.setVisibility(View.GONE);
        _inlineCancelButton = addInlineButton("Cancel");
        _inlineSaveButton = addInlineButton("Save");
        // The list tile layout's root is a LinearLayout whose first child holds the widgets.
        ((LinearLayout) getView()).addView(_inlineButtonContainer);
    }

    private Button addInlineButton(String text)
    {
        Button button = new Button(getView().getContext());
        button.setText(text);
        _inlineButtonContainer.addView(button);
        return button;
    }

    public View getInLineButtonContainer()
    {
        return _inlineButtonContainer;
    }

    public View getInlineSaveButton()
    {
        return _inlineSaveButton;
    }

    public View getInlineCancelButton()
    {
        return _inlineCancelButton;
    }
}
