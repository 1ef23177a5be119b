/*
 * Extends ListView with an optional FastScrollerIndexBar that is drawn over the list and gets
 * first claim on touch events, and is also told of size changes and scroll positions. The bar
 * exists only between calls to setFastScrollIndexBarEnabled with true and with false; every hook
 * checks it for null, so otherwise the list acts as a plain ListView. onPause and onResume are not
 * View callbacks and only forward to the bar, so the owning screen has to call them.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with an optional fast scroll index bar.
 */
public class ListViewAcceleratorTool extends ListView {
    static final String TAG = "ListViewAcceleratorTool";
        
    FastScrollerIndexBar _fastScroller;
    
    /**
     * True only while super.onMeasure runs, so code called during measuring can tell through
     * isInOnMeasure.
     */
    private boolean _inOnMeasure;

    public ListViewAcceleratorTool(Context context) {
        super(context);
    }

    public ListViewAcceleratorTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAcceleratorTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(final Canvas canvas) {
        // The bar is drawn after the list so it appears over the rows.
        super.draw(canvas);
        if (_fastScroller != null) {
            _fastScroller.draw(canvas);
        }
    }

    public boolean isFastScrollIndexBarEnabled() {
        return _fastScroller != null;
    }

    public boolean isInOnMeasure() {
        return _inOnMeasure;
    }

    /**
     * Lets the fast scroller intercept touch events before the parent ListView does.
     * 
     * @param ev The touch event to process.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (_fastScroller != null) {
            // When the bar claims the gesture, the list's own interception is skipped.
            final boolean intercept = _fastScroller.onInterceptTouchEvent(ev);
            if (intercept) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        _inOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        _inOnMeasure = false;
    }

    public void onPause() {
        if (_fastScroller != null) {
            _fastScroller.onPause();
        }
    }

    public void onResume() {
        if (_fastScroller != null) {
            _fastScroller.onResume();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (_fastScroller != null) {
            _fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * FastScroller needs to intercept some touch events.
     * 
     * @param ev The motion event.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // While the list is disabled, touches skip the bar and go straight to ListView.
        if (isEnabled() && _fastScroller != null) {
            final boolean intercept = _fastScroller.onTouchEvent(ev);
            if (intercept) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Enable or disable the fast scroller.
     * 
     * @param enabled True to enable, false to disable.
     */
    public void setFastScrollIndexBarEnabled(final boolean enabled) {
        if (enabled) {
            // Enabling again keeps the existing bar and listener.
            if (_fastScroller == null) {
                _fastScroller = new FastScrollerIndexBar(getContext(), this);
                // This replaces any scroll listener set earlier; each scroll position is forwarded
                // to the bar, and scroll-state changes are ignored.
                setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScroll(final AbsListView view, final int firstVisibleItem,
                            final int visibleItemCount, final int totalItemCount)
                    {
                        _fastScroller.onScroll(view, firstVisibleItem, visibleItemCount,
                                totalItemCount);
                    }

                    @Override
                    public void onScrollStateChanged(final AbsListView view, final int scrollState)
                    {
                    }
                });
            }
        }
        else if (_fastScroller != null) {
            _fastScroller.stop();
            _fastScroller = null;
            // Clearing the listener also removes any other listener set since enabling.
            setOnScrollListener(null);
        }
    }
}
