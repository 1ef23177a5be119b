package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;

/**
 * Spinner Adapter that can show an optional no-selection entry before the values
 */
public class NoSelSpinnerAdapter extends BaseAdapter {

    /**
     * Contract for the data source: getCount and getValue cover only the real values, and a null
     * getNoSelectionString means no extra entry is shown.
     */
    public interface NoSelSpinnerAdapterParams {
        int getCount();

        String getValue(int position);

        String getNoSelectionString();
    }

    public static class NoSelSpinnerArrayAdapterParams implements NoSelSpinnerAdapterParams {
        String[] _arr;
        String _noSelString;

        public NoSelSpinnerArrayAdapterParams(String[] arr, String noSelString) {
            // A null array is treated as empty, so the adapter then holds at most the no-selection
            // entry.
            _arr = (arr == null ? new String[0] : arr);
            _noSelString = noSelString;
        }

        @Override
        public int getCount() {
            return _arr.length;
        }

        @Override
        public String getValue(int position) {
            return _arr[position];
        }

        @Override
        public String getNoSelectionString() {
            return _noSelString;
        }
    }

    private short _maxLines = 1;
    private LayoutInflater _inflater;
    private NoSelSpinnerAdapterParams _query;
    private int _itemResId;
    private int _dropDownItemResId;
    private View _spinner;
    // The margin, in pixels, that the dropdown list should have at the right of
    // it (used to ensure that long text is not trimmed at the right)
    private int _dropdownListMargin;
    private String _style;
    private StyleInfo _labelStyleInfo;

    /**
     * This selected spinner adapter will build itself using an
     * NoSelSpinnerAdapterParams object
     *
     * @param context           - any valid context
     * @param query             - the data
     * @param itemResId         - resource ID for the view
     * @param dropDownItemResId - resource ID for the drop-down view
     * @param spinner           - the spinner we are an adapter for (used for
     *                          width calculation)
     */
    public NoSelSpinnerAdapter(
            Context context,
            NoSelSpinnerAdapterParams query,
            int itemResId,
            int dropDownItemResId,
            View spinner) {
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _query = query;
        _itemResId = itemResId;
        _dropDownItemResId = dropDownItemResId;
        _spinner = spinner;
        // retrieve the dropdown list margin from the dimension resources
        _dropdownListMargin = context.getResources().getDimensionPixelSize(R.dimen.dropdown_list_right_margin);
    }

    /**
     * This selected spinner adapter will build itself using an
     * NoSelSpinnerAdapterParams object. The android default implementation will
     * be used for the field/dropdown.
     *
     * @param context             - any valid context
     * @param spinner             - the spinner we are an adapter for (used for
     *                            width calculation)
     * @param query               - the data
     */
    public NoSelSpinnerAdapter(Context context, NoSelSpinnerAdapterParams query, View spinner) {
        this(context, query, android.R.layout.simple_spinner_item, android.R.layout.select_dialog_singlechoice,
                spinner);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource,
                                        boolean inDropDown) {
        View view;
        TextView field;

        if (convertView == null) {
            view = _inflater.inflate(resource, parent, false);
            field = (TextView) view;
            // Multi-line settings are only applied when a view is inflated, so setMaxLines affects
            // views created after it is called.
            if (_maxLines > 1) {
                field.setSingleLine(false);
                field.setMaxLines(_maxLines);
                field.setEllipsize(null);
            }
        } else {
            view = convertView;
            field = (TextView) view;
        }

        String item = (String) getItem(position);

        // Only the first item will have this additional formatting.
        // Keeping the look for the rest the same.
        if (inDropDown && position == 0 && _query.getNoSelectionString() != null) {
            // The no-selection entry still takes adapter position 0 so that every value's position
            // stays shifted by one. In the drop-down it is shrunk to 1 px and hidden so it cannot
            // be picked from the list.
            field.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            field.setVisibility(View.GONE);
        } else {
            // The layout params are reset on every bind because a recycled view may be the hidden,
            // 1 px first row.
            field.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int[] location = new int[2];
            _spinner.getLocationOnScreen(location);
            // This stops the text short of the screen's right edge. For example, a root 1080 px
            // wide, a spinner at x = 200 and a margin of 40 give a max width of 840 px.
            field.setMaxWidth(_spinner.getRootView().getWidth() - location[0] - _dropdownListMargin);
            field.setVisibility(View.VISIBLE);
        }

        field.setText(item);

        // apply style info
        if (_style != null) {
            // A fresh StyleInfo is built on every bind, and the field keeps only the last one.
            _labelStyleInfo = new StyleInfo();
            _labelStyleInfo.apply(field, _style);
        }
        return view;
    }

    @Override
    public int getCount() {
        int count = _query.getCount();
        // One extra row for the no-selection entry when it exists.
        return count + (_query.getNoSelectionString() != null ? 1 : 0);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, _dropDownItemResId, true);
    }

    /**
     * Creates a touch listener that marks this adapter as being in a touch
     * event. The flag can be checked and cleared by the owner of the spinner.
     *
     * @return the touch listener to register on the spinner
     */
    public View.OnTouchListener generateOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still handle the touch. The flag stays set
                // until the owner clears it.
                NoSelSpinnerAdapter.this._inOnTouch = true;
                return false;
            }
        };
    }

    boolean _inOnTouch;

    public boolean isInOnTouch() {
        return _inOnTouch;
    }

    public void setInOnTouch(boolean inOnTouch) {
        _inOnTouch = inOnTouch;
    }

    public void clearInOnTouch() {
        _inOnTouch = false;
    }

    @Override
    public Object getItem(int position) {
        if (_query.getNoSelectionString() != null) {
            return position == 0 ? _query.getNoSelectionString() : _query.getValue(position - 1);
        } else {
            return _query.getValue(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (_query.getNoSelectionString() != null) {
            // The ids shift down with the positions: the no-selection entry gets -1 and the first
            // value gets 0, so the ids equal indexes into the data source.
            return position - 1L;
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, _itemResId, false);
    }

    public void setSelection(Spinner spinner, int position, boolean animate) {
        if (_query.getNoSelectionString() == null) {
            // Without a no-selection entry, negative positions are ignored and the current
            // selection is kept.
            if (position >= 0) {
                spinner.setSelection(position, animate);
            }
        } else {
            // The position is a data-source index. -1 selects the no-selection entry at spinner
            // position 0.
            spinner.setSelection(position + 1, animate);
        }
    }

    public void setSelection(Spinner spinner, int position) {
        setSelection(spinner, position, false);
    }

    public int getSelectedItemPosition(Spinner spinner) {
        // Returns a data-source index, which is -1 while the no-selection entry is selected.
        return _query.getNoSelectionString() == null ? spinner.getSelectedItemPosition()
                : spinner.getSelectedItemPosition() - 1;
    }

    /**
     * @param maxLines the maximum number of lines to display, the default is 1.
     */
    public void setMaxLines(int maxLines) {
        // The value is narrowed to short, so anything above 32767 wraps.
        _maxLines = (short) maxLines;
    }

    public void setStyle(String styleString) {
        _style = styleString;
    }
}
