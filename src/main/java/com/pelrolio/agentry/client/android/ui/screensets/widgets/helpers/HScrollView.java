package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that leaves to its content the gestures starting above a y threshold (the
 * column header, where columns are resized and moved), and runs a listener after each layout.
 */
public class HScrollView extends HorizontalScrollView {

    private Runnable _onLayoutListener;
    private int _yThreshold;
    private boolean _gestureInHeader;

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutListener(Runnable listener) {
        _onLayoutListener = listener;
    }

    public void setYThreshold(int yThreshold) {
        _yThreshold = yThreshold;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (_onLayoutListener != null) {
            _onLayoutListener.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _gestureInHeader = ev.getY() < _yThreshold;
        }
        return !_gestureInHeader && super.onInterceptTouchEvent(ev);
    }
}
