package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.ui.helpers.TwoButtonDialog;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListFilterPopupDialog;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView;

import java.util.ArrayList;

/**
 * The class extends Widget and contains specific implementations for ListWidget
 */
public abstract class ListWidget<MC extends ListWidgetModelController> extends Widget<MC> implements ListWidgetView
{
    /**
     * Both stay null until setUpFilterButtons is called.
     */
    ImageButton _addFilterButton;
    ImageButton _removeFilterButton;

    String _rowStyle;
    String _alternateRowStyle;
    String _selectedRowStyle;
    String _selectedNoFocusRowStyle;
    /**
     * Collects every view styled as selected, so setRowStyleOnlistFocusChange can restyle them
     * when the list loses focus.
     */
    ArrayList<TextView> _selectedRowTextViews = new ArrayList<TextView>();
    /**
     * Read once in the constructor; later model changes are not picked up.
     */
    final boolean _highlightRowStyleAvailable;

    public ListWidget(MC interop)
    {
        super(interop);
        _highlightRowStyleAvailable = _modelController.isRowHighlightStyleAvailable();
    }

    /**
     * Updates the widget by pulling the data form the model
     */
    public void update()
    {
        // Refreshes the row style strings that setRowStyle reads; rows drawn before this use the
        // previous strings.
        super.update();
        // apply row styles here

        _rowStyle = _modelController.getRowStyleJSONString();
        _alternateRowStyle = _modelController.getRowAlternateStyleJSONString();
        _selectedRowStyle = _modelController.getRowSelectedStyleJSONString();
        _selectedNoFocusRowStyle = _modelController.getRowSelectedNoFocusStyleJSONString();
    }

    
    @Override
    public void allItemsChanged()
    {
    }

    
    @Override
    public void itemAdded(int absPosition, int section, int position, boolean newSection)
    {
        // default do nothing -- subclasses may wish to update their view
    }

    
    @Override
    public void itemRemoved(int absPosition, int section, int position, boolean newSection)
    {
        // default do nothing -- subclasses may wish to update their view
    }

    
    @Override
    public void itemChanged(int absPosition, int section, int position)
    {
        // default do nothing -- subclasses may wish to update their view
    }

    /**
     * @param columnPosition
     * @param isAscending
     */
    public void itemsSortChanged(int columnPosition, final boolean isAscending)
    {
        // default do nothing -- subclasses may wish to update their view
    }

    @Override
    public void headerChanged()
    {
        updateListHeader();
    }

    /**
     * Update the list header (if the list is using a header)
     */
    public final void updateListHeader()
    {
        // Lists without a header pane skip this. The default setListHeaderText does nothing.
        if (_modelController.getUseHeaderPane())
        {
            // build an update the header string
            String hdr = _modelController.getHeaderText();
            setListHeaderText(hdr);
        }
    }

    protected void setListHeaderText(String header)
    {
    }

    /**
     * Show either the add or the remove filter button depending on the
     * filtered state from the model
     */
    protected void updateFilterButtonVisibility()
    {
        // Does nothing until both buttons are set. When filtering is supported, exactly one button
        // is visible: remove while filtered, add otherwise.
        if ((_addFilterButton != null) && (_removeFilterButton != null))
        {
            if (_modelController.isFilterSupported())
            {
                if (_modelController.isFiltered())
                {
                    _addFilterButton.setVisibility(View.GONE);
                    _removeFilterButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    _addFilterButton.setVisibility(View.VISIBLE);
                    _removeFilterButton.setVisibility(View.GONE);
                }
            }
            else
            {
                // filtering not supported, don't show buttons anywhere
                _addFilterButton.setVisibility(View.GONE);
                _removeFilterButton.setVisibility(View.GONE);
            }
        }
    }

    protected void setUpFilterButtons(ImageButton addFilterButton, ImageButton removeFilterButton)
    {
        _addFilterButton = addFilterButton;
        _removeFilterButton = removeFilterButton;
        
        updateFilterButtonVisibility();

        _addFilterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Make sure focus is set before we show the popup.
                forceAgentryFocus();

                ListFilterPopupDialog lfpd = new ListFilterPopupDialog(getContext(), _modelController);
                lfpd.show();
            }
        });
        // Labels are read once, when the buttons are set up, and reused by every dialog.
        final String editLabel = _modelController.getFilterEditButtonText();
        final String removeLabel = _modelController.getFilterRemoveButtonText();

        _removeFilterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Make sure focus is set before we show the popup.
                forceAgentryFocus();

                // Button 1 reopens the filter popup to edit the filter, button 2 clears it, and
                // cancel leaves it as is.
                TwoButtonDialog.TwoButtonDialogListener listener = new TwoButtonDialog.TwoButtonDialogListener()
                {
                    @Override
                    public void onButton1Click()
                    {
                        ListFilterPopupDialog lfpd = new ListFilterPopupDialog(getContext(), _modelController);
                        lfpd.show();
                    }

                    @Override
                    public void onButton2Click()
                    {
                        _modelController.clearFilter();
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                };

                TwoButtonDialog tbd = new TwoButtonDialog(getContext(), editLabel, removeLabel, listener, true);
                tbd.show();
            }
        });
    }

    /**
     * Requires setUpFilterButtons to have been called first. Alpha 127 draws disabled buttons at
     * about half opacity.
     */
    protected void setFilterButtonsEnabled(boolean enable)
    {
        _addFilterButton.setEnabled(enable);
        _removeFilterButton.setEnabled(enable);
        int alpha = enable ? 255 : 127;
        _addFilterButton.setAlpha(alpha);
        _removeFilterButton.setAlpha(alpha);
    }

    /**
     * Called when the filtered state of the list changes.
     * 
     * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#isFiltered()
     */
    @Override
    public void filteredStateChanged(boolean filtered, boolean scanFiltered)
    {
        updateFilterButtonVisibility();
    }

    protected void setFocusAndDismissKeyboard()
    {
        // The focus widget is only recorded on a DetailScreen, but the keyboard is dismissed on
        // any screen.
        if (_detailScreen instanceof DetailScreen)
        {
            DetailScreen screen = (DetailScreen) _detailScreen;
            screen.setCurrentFocusWidget(this);
        }
        _detailScreen.dismissKeyboard();
    }
    
    /**
     * 
     * @param textView
     * @param selected
     * @param alternate
     */
    protected void setRowStyle(TextView textView, boolean selected, boolean alternate, String highlightRowStyle)
    {
        // Styles are applied in this order: keyword styles, row, alternate, highlight, selected.
        // Each later style overrides earlier ones for the same attributes.
        StyleInfo rowStyleInfo = new StyleInfo();
        StyleInfo selectedRowStyleInfo = new StyleInfo();
        StyleInfo alternateRowStyleInfo = new StyleInfo();
        StyleInfo highlightStyleInfo = new StyleInfo();
        // checks for any keyword styles
        Styles style = new Styles();
        style.apply(textView);
        _selectedRowTextViews.remove(textView);
        
        if (_rowStyle != null)
        {
            rowStyleInfo.apply(textView, _rowStyle);
        }

        if (alternate)
        {
            if (_alternateRowStyle != null)
            {
                // As elsewhere, the style string is applied only when parse returns false.
                if (!style.parse(_alternateRowStyle))
                {
                    alternateRowStyleInfo.apply(textView, _alternateRowStyle);
                }
            }
        }
        
        if (highlightRowStyle != null)
        {
            if (!style.parse(highlightRowStyle))
            {
                highlightStyleInfo.apply(textView, highlightRowStyle);
            }
        }

        if (selected)
        {
            if (_selectedRowStyle != null)
            {
                if (!style.parse(_selectedRowStyle))
                {
                    selectedRowStyleInfo.apply(textView, _selectedRowStyle);
                    // A selected style replaces the row background with transparent so the style's
                    // colors show.
                    textView.setBackgroundResource(android.R.color.transparent);
                }
            }

            // Recorded even when no selected style is applied, so the no-focus style can still
            // reach the view.
            _selectedRowTextViews.add(textView);
        }
    }

    /**
     * List Highlight style should be set when a spinner/listview loses the focus
     *
     */
    protected void setRowStyleOnlistFocusChange()
    {
        StyleInfo selectedRowStyle = new StyleInfo();
        // checks for any keyword styles
        Styles style = new Styles();

        // Restyles every recorded selected view with the no-focus style and a transparent
        // background.
        if (_selectedNoFocusRowStyle != null)
        {
            if (!style.parse(_selectedNoFocusRowStyle))
            {
                // on losing focus, apply the selected-no-focus row style to the selected rows
                for(TextView view : _selectedRowTextViews)
                {
                    selectedRowStyle.apply(view, _selectedNoFocusRowStyle);
                    view.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }
}
