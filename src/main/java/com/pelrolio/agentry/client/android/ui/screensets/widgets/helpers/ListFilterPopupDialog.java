/*
 * Builds a full-screen popup where the user picks a filter, a comparison operator and one or two
 * values, then hands the choice to the list widget's controller through applyFilter. The layout
 * may supply either spinners or plain list views for the filter and operator selectors. A null
 * findViewById result picks the branch, and usingSpinners later routes every read to the matching
 * kind. Choosing a filter enables the operator and value selectors and refills the value spinners,
 * while clearAllSelections resets and disables them. _filterPosition, shared by the listeners,
 * remembers the current filter, and a filter already applied is restored during construction.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;

public class ListFilterPopupDialog extends Dialog {
    private static final String TAG = "";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Source of every label and value list shown here, and the receiver of the final applyFilter
     * call.
     */
    final ListWidgetModelController _modelController;

    private TextView _dialogMessageTextView;

    private TextView _filterHeaderTextView;
    /**
     * _filterList and _filterSpinner are alternatives: when the layout has the filter spinner, the
     * constructor never looks up the list, so it stays null, and the same holds for the operator
     * pair.
     */
    ListView _filterList;
    Spinner _filterSpinner;
    private TextView _operatorHeaderTextView;
    ListView _operatorList;
    Spinner _operatorSpinner;

    private TextView _andTextView;

    /**
     * Both value spinners use NoSelSpinnerAdapter with a header item in either layout variant.
     */
    Spinner _value1Spinner;
    Spinner _value2Spinner;

    private Button _setButton;
    private Button _clearButton;
    private Button _cancelButton;

    /**
     * Filter index currently in effect, counted without any header item; -1 means no filter, which
     * filterSelected and clearAllSelections rely on to skip redundant work.
     */
    private int _filterPosition = -1;

    public ListFilterPopupDialog(final Context context, final ListWidgetModelController controller)  {
        super(context, R.style.PopUpWindowDialog);
        setContentView(R.layout.list_filter_popup_dialog);
        // Stretches the dialog window to fill the screen both ways; setCancelable lets the back
        // key dismiss it without applying anything.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        _modelController = controller;

        // set the "message" text
        _dialogMessageTextView = (TextView)findViewById(R.id.list_filter_popup_message);
        _dialogMessageTextView.setText(_modelController.getFilterDialogMessage());

        // filter
        final CharSequence[] filterStrings = _modelController.getDisplayStringsForFilters();
        final String filterHeaderString = _modelController.getFilterHeaderText();
        // A null spinner means the layout uses the list-view variant, handled in the else branch.
        _filterSpinner = (Spinner)findViewById(R.id.list_filter_popup_filter_spinner);
        if (_filterSpinner != null) {
            final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams filterParams
                = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams((String[])filterStrings, filterHeaderString);
            _filterSpinner.setAdapter(new NoSelSpinnerAdapter(getContext(), filterParams,
                R.layout.list_filter_spinner_item,
                R.layout.list_filter_spinner_drop_down_item,
                _filterSpinner));
            // when a filter is selected, enable and populate the value spinners appropriately
            _filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                    // account for the header item in the spinner that is not in the listview
                    filterSelected(arg2 - 1);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {
                    // nothing selected, so clear everything
                    clearAllSelections();
                    }
            });
        }
        else {
            _filterHeaderTextView = (TextView)findViewById(R.id.list_filter_popup_filter_header);
            _filterHeaderTextView.setText(filterHeaderString);

            _filterList = (ListView)findViewById(R.id.list_filter_popup_filter_list);

            _filterList.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R.layout.list_filter_list_item, filterStrings));
            _filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // List rows carry no header, so the click position is already the filter
                    // index, unlike the spinner branch.
                    filterSelected(arg2);
                }
            });
        }

        // filter operator
        final FilterOperatorType[] operatorTypes = FilterOperatorType.values();
        final CharSequence[] operatorStrings = new String[operatorTypes.length - 1]; // skip the last operator type
        // Display index i equals the operator's ordinal, which getSelectedOperatorType and the
        // restore code depend on; with five enum values, for example, only ordinals 0 to 3 are
        // shown.
        for (int i = 0; i < operatorStrings.length; i++) {
            operatorStrings[i] = _modelController.getDisplayStringForFilterOperator(operatorTypes[i]);
        }
        final String operatorHeaderString = _modelController.getFilterOperatorHeaderText();

        _operatorSpinner = (Spinner)findViewById(R.id.list_filter_popup_operator_spinner);
        if (_operatorSpinner != null) {
            final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams operatorParams
                = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams((String[])operatorStrings, operatorHeaderString);
            _operatorSpinner.setAdapter(new NoSelSpinnerAdapter(getContext(), operatorParams,
                R.layout.list_filter_spinner_item,
                R.layout.list_filter_spinner_drop_down_item,
                _operatorSpinner));
            _operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                    // account for the header item in the spinner that is not in the listview
                    operatorSelected(arg2 - 1);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {
                    // no operator selected, so the second value is not needed
                    _value2Spinner.setEnabled(false);
                    }
            });
            // The operator selector stays disabled until a filter is picked in filterSelected or
            // an applied filter is restored below.
            _operatorSpinner.setEnabled(false);
        }
        else {
            _operatorHeaderTextView = (TextView)findViewById(R.id.list_filter_popup_operator_header);
            _operatorHeaderTextView.setText(operatorHeaderString);

            _operatorList = (ListView)findViewById(R.id.list_filter_popup_operator_list);

            _operatorList.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R.layout.list_filter_list_item, operatorStrings));
            _operatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    operatorSelected(arg2);
                }
            });
            _operatorList.setEnabled(false);
        }


        // value spinners
        _value1Spinner = (Spinner)findViewById(R.id.list_filter_popup_value1_spinner);
        // Value spinners start with an empty, header-only adapter and disabled, because their
        // values depend on which filter is chosen.
        _value1Spinner.setAdapter(createValueAdapter(false, _value1Spinner));
        _value1Spinner.setEnabled(false);

        _andTextView = (TextView)findViewById(R.id.list_filter_popup_and);
        _andTextView.setText(_modelController.getFilterAndLabelText());

        _value2Spinner = (Spinner)findViewById(R.id.list_filter_popup_value2_spinner);
        _value2Spinner.setAdapter(createValueAdapter(false, _value2Spinner));
        _value2Spinner.setEnabled(false);

        // buttons
        _setButton = (Button)findViewById(R.id.list_filter_popup_set_button);
        _setButton.setText(_modelController.getFilterSetButtonText());
        _setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Indices are read from the widgets themselves, not from _filterPosition.
                final int filterIndex = getFilterSelectedPosition();
                final FilterOperatorType operatorType = getSelectedOperatorType();
                // TODO: make sure null packaged in the adapter doesn't factor in, here
                final int value1Index = ((NoSelSpinnerAdapter)_value1Spinner.getAdapter()).getSelectedItemPosition(_value1Spinner);
                final int value2Index = ((NoSelSpinnerAdapter)_value2Spinner.getAdapter()).getSelectedItemPosition(_value2Spinner);

                // must have all elements selected, except possibly second value
                if ((filterIndex >= 0) && (operatorType != null) && (value1Index >= 0) &&
                    ( ! operatorType.getAcceptsTwoOperands() || (value2Index >= 0) ))
                {
                    // value2Index is passed even for single-operand operators, where it may be
                    // negative; when any requirement fails the dialog simply stays open.
                    controller.applyFilter(filterIndex, operatorType, value1Index, value2Index);
                    dismiss();
                }
                // should create some visual affordance indicating what has not been selected that is required
            }});

        _clearButton = (Button)findViewById(R.id.list_filter_popup_clear_button);
        _clearButton.setText(_modelController.getFilterClearButtonText());
        _clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing only resets the widgets; it neither calls the controller nor dismisses,
                // so Set or Cancel is still needed.
                clearAllSelections();
            }});

        _cancelButton = (Button)findViewById(R.id.list_filter_popup_cancel_button);
        _cancelButton.setText(_modelController.getFilterCancelButtonText());
        _cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel closes without calling the controller, so the applied filter is left as
                // it was.
                dismiss();
            }});

        // initialize selections correctly
        final FilterParameters filterParams = _modelController.getAppliedFilter();
        if (filterParams != null) {
            // The position is stored before the spinner selection is set, so a selection callback
            // for the same position is treated as a repeat by filterSelected and does not rebuild
            // the value adapters restored below.
            _filterPosition = filterParams.getFilterIndex();
            if ( usingSpinners() ) {
                if (_filterSpinner != null && _filterSpinner.getAdapter() != null) {
                    ((NoSelSpinnerAdapter)_filterSpinner.getAdapter()).setSelection(_filterSpinner, _filterPosition, true);
                }
                if (_operatorSpinner != null && _operatorSpinner.getAdapter() != null) {
                    ((NoSelSpinnerAdapter)_operatorSpinner.getAdapter()).setSelection(_operatorSpinner, filterParams.getOperatorType().ordinal(), true);
                    _operatorSpinner.setEnabled(true);
                }
            }
            else {
                // Lists have no header row, so the stored indices are used directly.
                _filterList.setItemChecked(_filterPosition, true);
                _operatorList.setItemChecked(filterParams.getOperatorType().ordinal(), true);
                _operatorList.setEnabled(true);
            }
            // The value adapters are rebuilt with the applied filter's values before the stored
            // value indices are selected; the second spinner is filled but stays disabled unless
            // the operator takes two operands.
            _value1Spinner.setAdapter(createValueAdapter(true, _value1Spinner));
            ((NoSelSpinnerAdapter)_value1Spinner.getAdapter()).setSelection(_value1Spinner, filterParams.getValue1Index(), true);
            _value1Spinner.setEnabled(true);
            _value2Spinner.setAdapter(createValueAdapter(true, _value2Spinner));
            if ( filterParams.getOperatorType().getAcceptsTwoOperands() ) {
                ((NoSelSpinnerAdapter)_value2Spinner.getAdapter()).setSelection(_value2Spinner, filterParams.getValue2Index(), true);
                _value2Spinner.setEnabled(true);
            }
        }
    }

    /**
     * Handles a filter choice given as a header-free index. A negative index, which is the spinner
     * header, clears everything only if a filter was set. A new index enables the operator
     * selector and the first value spinner, enables the second one only when the operator already
     * selected takes two operands, and refills both value spinners with the new filter's unique
     * values. Choosing the current filter again does nothing, so existing value selections
     * survive.
     */
    void filterSelected(final int position) {
        if (position < 0) {
            if (_filterPosition >= 0) {
                clearAllSelections();
            }
            return;
        }
        if (position != _filterPosition) {
            _filterPosition = position;
            getOperatorSelector().setEnabled(true);
            _value1Spinner.setEnabled(true);
            _value1Spinner.setClickable(true);
            final FilterOperatorType operatorType = getSelectedOperatorType();
            if (operatorType != null && operatorType.getAcceptsTwoOperands()) {
                _value2Spinner.setEnabled(true);
                _value2Spinner.setClickable(true);
            }
            _value1Spinner.setAdapter(createValueAdapter(true, _value1Spinner));
            _value2Spinner.setAdapter(createValueAdapter(true, _value2Spinner));
        }
    }

    /**
     * Sets the second value spinner's enabled state from the operator's getAcceptsTwoOperands; a
     * negative index, the spinner header, leaves it unchanged. Position 0, for example, maps to
     * the first FilterOperatorType.
     */
    void operatorSelected(final int position) {
        if (position >= 0) {
            _value2Spinner.setEnabled(FilterOperatorType.values()[position].getAcceptsTwoOperands());
            if (_value2Spinner.isEnabled()) {
                _value2Spinner.setClickable(true);
            }
        }
    }

    /**
     * Returns the selected filter index from whichever selector the layout has; the list view
     * gives -1 when nothing is checked.
     */
    int getFilterSelectedPosition() {
        return usingSpinners()
            ? ((NoSelSpinnerAdapter)_filterSpinner.getAdapter()).getSelectedItemPosition(_filterSpinner)
                : _filterList.getCheckedItemPosition();
    }
    FilterOperatorType getSelectedOperatorType() {
        int index;
        if ( usingSpinners() ) {
            index = ((NoSelSpinnerAdapter)_operatorSpinner.getAdapter()).getSelectedItemPosition(_operatorSpinner);
        }
        else {
            index = _operatorList.getCheckedItemPosition();
        }
        // The index maps straight to the enum ordinal; a negative index yields null, which the Set
        // button treats as an incomplete choice.
        return index >= 0 ? FilterOperatorType.values()[index] : null;

    }

    /**
     * Returns whichever operator widget exists, so callers can enable or disable it without
     * knowing the layout variant.
     */
    View getOperatorSelector() {
        return _operatorSpinner == null ? _operatorList : _operatorSpinner;
    }

    boolean usingSpinners() {
        // Logs, without throwing, whenever the filter and operator selectors are not the same kind
        // or one is missing; the result still depends on the operator spinner alone.
        if ((_operatorSpinner == null && (_operatorList == null || _filterSpinner != null))
            || (_filterSpinner == null && (_filterList == null || _operatorSpinner != null))) {
            LOGGER.e(TAG, "", new IllegalStateException("Mismatched list and spinners for filter or operator selection"));
        }
        return _operatorSpinner != null;
    }

    /**
     * Builds a value adapter with the header item. With populate false the list is empty; with
     * true it fetches the unique display values for the filter currently selected in the widget,
     * so that selection must already be in place.
     */
    NoSelSpinnerAdapter createValueAdapter(final boolean populate, final View spinner) {
        final String headerString = _modelController.getFilterValueHeaderText();
        final String[] values = populate
            ? _modelController.getDisplayStringsForUniqueFilterValues(getFilterSelectedPosition())
                : new String[0];
        final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams params = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams(values, headerString);
        return new NoSelSpinnerAdapter(getContext(), params,
            R.layout.list_filter_spinner_item,
            R.layout.list_filter_spinner_drop_down_item,
            spinner);
    }

    void clearAllSelections() {
        if ( usingSpinners() ) {
            // Position 0 is the header item, meaning no choice.
            _filterSpinner.setSelection(0);
            _operatorSpinner.setSelection(0);
        }
        else {
            _filterList.clearChoices();
            _operatorList.clearChoices();
            // requestLayout makes the lists redraw their rows without check marks.
            _filterList.requestLayout();
            _operatorList.requestLayout();
        }
        // Once this is -1, a later header callback from the filter spinner makes filterSelected
        // return at once instead of clearing a second time.
        _filterPosition = -1;
        _value1Spinner.setAdapter(createValueAdapter(false, _value1Spinner));
        _value2Spinner.setAdapter(createValueAdapter(false, _value2Spinner));
        getOperatorSelector().setEnabled(false);
        _value1Spinner.setEnabled(false);
        _value2Spinner.setEnabled(false);
    }
}
