/*
 * ImageButton with a checked flag. setChecked stores the flag and refreshes drawable state only on
 * a change. onCreateDrawableState then adds state_checked so the image and background selectors
 * can show it; toggle simply flips the flag through setChecked.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * ImageButton that shows a checked state (state_checked in its drawables), set from the model's
 * selection.
 */
public class CheckableImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean _checked;

    public CheckableImageButton(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return _checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (_checked != checked) {
            _checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!_checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds state_checked; without it mergeDrawableStates would find no free
        // place in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (_checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
