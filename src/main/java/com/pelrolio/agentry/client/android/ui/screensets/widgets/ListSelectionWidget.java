/*
 * Shows the model's rows in a dropdown Spinner backed by NoSelSpinnerAdapter. If the model has a
 * special value, a button row for it is added first. getCount, getValue, onItemSelected and
 * updateListSelection all shift positions the same way: adapter position 0 is the special value,
 * and position n is model row n-1. A selection goes to the model only while the adapter's touch
 * flag is set, and updateListSelection then copies the model's selection back into the spinner.
 * Model change callbacks, update, style changes and configuration changes all resynchronize
 * through updateListSelection.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetModelController;

public class ListSelectionWidget extends ListWidget<ListSelectionWidgetModelController>
{
    /**
     * Logging tag for this class
     */
    final static String TAG = "ListSelectionWidget";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Created in createContentView; updateFieldStyle checks it for null, but
     * onConfigurationChanged and updateListSelection assume it exists.
     */
    NoSelSpinnerAdapter _adapter;

    private Spinner _list;

    /**
     * Placeholder returned by the adapter's getNoSelectionString. It is set only if the model
     * reports no selection when the view is created; otherwise it stays null.
     */
    String _noSelection;

    /*
     * Constructor
     */
    public ListSelectionWidget(final ListSelectionWidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        final LinearLayout layout = (LinearLayout) inflateContentView(R.layout.list_selection_widget);

        _list = (Spinner) layout.findViewById(R.id.list_selection_spinner);

        _list.setBackgroundResource(android.R.drawable.btn_default);
        
        if (_modelController.getSelectedPosition() == -1)
        {
            // no selected row
            _noSelection = _modelController.getPlaceholderText();
        }
        
        _adapter = new NoSelSpinnerAdapter(getContext(), new NoSelSpinnerAdapter.NoSelSpinnerAdapterParams() {

            @Override
            public int getCount()
            {
                // Example: 4 display rows with a special value give 5 spinner entries.
                int total = _modelController.getDisplayRowCount();

                if (_modelController.hasSpecialValue())
                {
                    // if widget supports the special value feature,
                    // we have to add a row for it!
                    total++;
                }

                return total;
            }

            @Override
            public String getValue(int position)
            {
                // Only column 0 is shown. With a special value, position 0 is the button label and
                // position 3 shows row 2; without one, position 3 shows row 3.
                String val = "";
                if (_modelController.hasSpecialValue())
                {
                    if (position == 0)
                    {
                        val = _modelController.getSpecialValueButtonLabel();
                    }
                    else
                    {
                        val = _modelController.getDisplayStringForRowAndColumn(position - 1, 0);
                    }
                }
                else
                {
                    val = _modelController.getDisplayStringForRowAndColumn(position, 0);
                }
                return val;
            }

            @Override
            public String getNoSelectionString()
            {
                return _noSelection;
            }
        }, _list);

        _adapter.setMaxLines(3);
        
        // The wrapper calls forceAgentryFocus before the adapter's own touch handling and passes
        // the adapter's return value through, so the widget gains focus first.
        final View.OnTouchListener adapterOnTouchListener = _adapter.generateOnTouchListener();
        
        _list.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                forceAgentryFocus();
                return adapterOnTouchListener.onTouch(v, event);
            }
        });
        _list.setAdapter(_adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Padding comes from dimension resources, truncated to whole pixels.
        _list.setPadding((int) getContext().getResources().getDimension(R.dimen.list_sel_padding_left),
                         (int) getContext().getResources().getDimension(R.dimen.list_sel_padding_top),
                         (int) getContext().getResources().getDimension(R.dimen.list_sel_padding_right),
                         (int) getContext().getResources().getDimension(R.dimen.list_sel_padding_bottom));
        _list.setLayoutParams(params);

        _list.setOnItemSelectedListener(new ListSelectionOnItemSelectedListener());
        // The model's caption doubles as the dropdown prompt.
        _list.setPrompt(_modelController.getCaption());

        LOGGER.i(TAG, "ListSelectionWidget " + _modelController.getCaption() + " NO SELECTION=" + _noSelection + ", " + _modelController.getDisplayText());

        return layout;
    }

    public class ListSelectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // The touch flag is cleared before updateListSelection runs, so any selection event
            // caused by that resync is ignored rather than sent back to the model.
            if (_adapter.isInOnTouch() && id >= 0)
            {
                _adapter.clearInOnTouch();
                // Selected a row
                if (_modelController.hasSpecialValue())
                {
                    // id is treated as the adapter position. With a special value, id 0 calls
                    // processInputSpecialValue and id 3 calls processInput(2).
                    if (id == 0)
                    {
                        _modelController.processInputSpecialValue();
                    }
                    else
                    {
                        _modelController.processInput((int) (id - 1));
                    }
                }
                else
                {
                    // Not a list with the special value feature, or a special value
                    // button not pressed,
                    // so process the id normally
                    _modelController.processInput((int) id);
                }
                updateListSelection();
            }
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // Clears the touch flag so that a later programmatic selection is not mistaken for a
            // user pick.
            _adapter.clearInOnTouch();
        }
    }

	/**
	 * ListSelectionWidget Updates the list selection in the adapter
	 */
	public void updateListSelection()
	{
		// Converts the model's selection to an adapter position. With a special value, the special
		// value maps to 0 and a selected row r maps to r+1, so row 2 becomes 3. A position of -1
		// (no selection) is left as it is.
		int position = _modelController.getSelectedPosition();

		if (_modelController.hasSpecialValue())
		{
			if (_modelController.isSpecialValue())
			{
				position = 0;
			}
			else
			{
				if (position >= 0)
				{
					position++;
				}
			}
		}
		// A single-row list with no selection is auto-selected. The model gets row 0, and the
		// adapter gets that row's position (1 when the special value is present, otherwise 0).
		if (_modelController.getDisplayRowCount() == 1
			&& position == -1)
		{
			_modelController.processInput(0);
			position = _modelController.hasSpecialValue() ? 1 : 0;
		}
		// The adapter is told its data changed after the selection is set, so the spinner's views
		// are rebuilt to match.
		_adapter.setSelection(_list, position);
		_adapter.notifyDataSetChanged();
	}
    
    /**
     * Performed the widget click actions
     */
    @Override
    public void performClickActions()
    {
        // The flag is set after performClick, so the item chosen from the opened list passes the
        // listener's touch check and reaches the model.
        if (_enabled)
        {
            // Show the list of choices
            _list.performClick();
            _adapter.setInOnTouch(true);
        }
    }
    
    /**
     * Enable or disable this component based on enabledstate
     * 
     * @param enabledstate 
     */
    @Override
    public void setEnabled(boolean enabledstate)
    {
        super.setEnabled(enabledstate);
        _list.setEnabled(enabledstate);
        if (!enabledstate)
        {
            // The disabled color is applied to the view the spinner currently shows for its
            // selected item.
            setDisabledForegroundColor((TextView) _list.getSelectedView(), _hasHyperlink);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
        _list.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void update()
    {
        // Skipped while the activity is ending. super.update reloads the row style strings before
        // the selection is resynced.
        if (!getScreenSetActivity().isActivityEnding())
        {
            super.update();
            updateListSelection();
        }
    }

    /* (non-Javadoc)
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#updateFieldStyle()
     */
    @Override
    public void updateFieldStyle()
    {
        String fieldStyleJSONString = _modelController.getFieldStyleJSONString();
        
        // The adapter is reattached after restyling, so the spinner rebuilds its item views; the
        // selection is then reapplied from the model.
        if (_adapter != null)
        {
            _adapter.setStyle(fieldStyleJSONString);
            _list.setAdapter(_adapter);
            updateListSelection();
        }
        
        // adjust the background color as well
        Styles style = new Styles();
        // A background color is used only when parse returns false and a color is set; otherwise
        // the default button drawable comes back, and opacity follows the detail screen's
        // background image.
        if (!style.parse(fieldStyleJSONString) && style.isBgColorSet())
        {
            setBackgroundColor(style.getBackgroundColorAsInt());
            _list.setBackgroundColor(style.getBackgroundColorAsInt());
        }
        else 
        {
            _list.setBackgroundResource(android.R.drawable.btn_default);
            setOpaque(_detailScreen.backgroundImageObscuredByControls());
        }
    }

    @Override
    public void allItemsChanged()
    {
        if (!getScreenSetActivity().isActivityEnding())
        {
            updateListSelection();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // The touch flag is still set while the dropdown is open; only then are the widget
        // reinitialized and both styles reapplied.
        if (_adapter.isInOnTouch())
        {
            // the dropdown view is still open, make sure to reset height on configuration change.
            initialize();
            updateFieldStyle();
            updateLabelStyle();
        }
    }

    @Override
    public void itemAdded(int absPosition, int section, int position, boolean newSection)
    {
        // The positions are ignored; any change to the list resyncs the whole selection from the
        // model.
        updateListSelection();
    }
    
    @Override
    public void itemRemoved(int absPosition, int section, int position, boolean newSection)
    {
        updateListSelection();
    }
    
    @Override
    public void itemChanged(int absPosition, int section, int position)
    {
        updateListSelection();
    }

}
