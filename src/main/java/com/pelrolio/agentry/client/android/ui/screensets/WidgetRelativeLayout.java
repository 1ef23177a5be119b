/*
 * Lays out a detail screen's widgets and reports each meaningful change in its measured size to
 * the screen's model controller. Inside a ScrollDetailView whose height is unspecified, it uses
 * the scroll view's specified height instead. A hide-on-phone value of Yes forces the reported
 * height to 0 on phones. It also steers descendant focus to the detail screen's current focus
 * widget, so setDetailScreen must be called before the layout is measured with children or asked
 * for focus.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.ScrollDetailView;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * RelativeLayout that reports visible size changes to its detail screen and
 * gives focus to the detail screen's current focus widget.
 */
public class WidgetRelativeLayout extends RelativeLayout {

    private DetailScreenModelController _detailScreenModelController;
    private DetailScreenBase<? extends DetailScreenModelController> _detailScreen;
    private String _hideOnPhone = "";

    /**
     * The last size reported to the controller; null until the first report.
     */
    private Integer _cachedVisibleWidth;
    private Integer _cachedVisibleHeight;

    public WidgetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
        // The hide-on-phone text is read from index 0 of the WidgetRelativeLayout styleable, and
        // the TypedArray is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetRelativeLayout, defStyleAttribute, 0);
        _hideOnPhone = a.getString(0);
        a.recycle();
    }

    public WidgetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetRelativeLayout);
        _hideOnPhone = a.getString(0);
        a.recycle();
    }

    /**
     * Built from code, the layout keeps the empty setting and is never hidden on phones.
     */
    public WidgetRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An empty layout measures normally and reports nothing.
        if (getChildCount() == 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = View.MeasureSpec.getSize(heightSpec);

            // See if the height is not specified we are in a scrollview context
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) {
                // We will use the scrollView context height instead.
                if (getParent() instanceof ScrollDetailView) {
                    ScrollDetailView scrollView = (ScrollDetailView) getParent();
                    height = scrollView.getSpecifiedHeight();
                }
            }

            if (!AgentryAndroidClient.getInstance().isDeviceTablet() && (_hideOnPhone != null)
                    && _hideOnPhone.equalsIgnoreCase("Yes")) {
                height = 0;
            }

            // Only perform action on a difference of more than 2 pixels.
            int widthDiff = 3;
            // Starting both differences at 3 forces a report on the first pass. For example, with
            // 480 x 800 cached, 482 x 800 gives differences of 2 and 0 and no report, while 483 x
            // 800 reports.
            int heightDiff = 3;
            if (_cachedVisibleWidth != null)
                widthDiff = Math.abs(_cachedVisibleWidth.intValue() - width);
            if (_cachedVisibleHeight != null)
                heightDiff = Math.abs(_cachedVisibleHeight.intValue() - height);

            if (_cachedVisibleWidth == null || _cachedVisibleHeight == null || widthDiff > 2 || heightDiff > 2) {
                // visible size changed
                _cachedVisibleWidth = width;
                _cachedVisibleHeight = height;

                // The reported size is the spec size, possibly adjusted above; the normal
                // measurement still runs afterwards.
                _detailScreenModelController.onVisibleLayoutSizeChanged(width, height);
            }
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * Also caches the screen's model controller, which onMeasure needs.
     */
    public void setDetailScreen(DetailScreenBase<? extends DetailScreenModelController> detailScreen) {
        _detailScreen = detailScreen;
        _detailScreenModelController = _detailScreen.getModelController();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Force the current focus widget to be focused instead of whatever
        // Android defaults to.
        Widget<? extends WidgetModelController> currentlyFocusedWidget = _detailScreen.getCurrentFocusWidget();
        // When there is no focus widget or it refuses focus, the default descendant search runs.
        if (currentlyFocusedWidget != null
                && currentlyFocusedWidget.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
