package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TreeWidgetPopupDialog;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

/**
 * Tree selection field: a button showing the selected node that opens the tree picker.
 */
public class TreeWidget extends ListWidget<TreeWidgetModelController> implements View.OnClickListener
{
    private Button _button;
    private TreeWidgetPopupDialog _dialog;

    public TreeWidget(TreeWidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        View buttonLayout = inflateContentView(R.layout.pop_up_button_layout);
        _button = (Button) buttonLayout.findViewById(R.id.pop_up_button);
        _button.setOnClickListener(this);
        return buttonLayout;
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _button };
    }

    @Override
    public void onClick(View v)
    {
        // A tap while the picker is open does not open a second one.
        if (!_enabled || (_dialog != null && _dialog.isShowing()))
            return;
        forceAgentryFocus();
        openDialog("");
    }

    /**
     * Opens the picker with the core standing at the picked node's parent, as the tree expects; a
     * list that searches gets the search line, whose button hands the text to the core.
     */
    void openDialog(String search)
    {
        _modelController.resetToSelection();
        _dialog = new TreeWidgetPopupDialog(getContext(), R.style.PopUpWindowDialog, _modelController);
        _dialog.setListener(new TreeWidgetPopupDialog.TreeWidgetListener()
        {
            @Override
            public void pressedOk()
            {
                update();
            }

            @Override
            public void pressedCancel()
            {
            }
        });
        if (_modelController.searchSupported())
        {
            final TreeWidgetPopupDialog dialog = _dialog;
            final EditText searchText = (EditText) dialog.findViewById(R.id.searchText);
            searchText.setText(search);
            dialog.findViewById(R.id.searchLine).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.setSearchString(searchText.getText().toString());
                }
            });
        }
        _dialog.show();
    }

    @Override
    public void performClickActions()
    {
        if (_enabled)
            _button.performClick();
    }

    @Override
    public void setEnabled(boolean enabledstate)
    {
        super.setEnabled(enabledstate);
        _button.setEnabled(enabledstate);
    }

    /**
     * The tree's nodes changed (after a search, say): an open picker is built again over them.
     */
    @Override
    public void allItemsChanged()
    {
        if (_dialog != null && _dialog.isShowing())
        {
            String search = ((EditText) _dialog.findViewById(R.id.searchText)).getText().toString();
            _dialog.dismiss();
            openDialog(search);
        }
    }
}
