/*
 * Sizes a ListView to the total height of its rows when its height is only bounded (MeasureSpec
 * AT_MOST), rather than using ListView's own result. It measures one row for each view type and
 * assumes every row of that type has the same height. Other height modes fall through to
 * ListView's own measuring, and _inOnMeasure marks the measuring span for callers of
 * isInOnMeasure.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewOfConstantHeightRows extends ListView {

    /**
     * Set only inside the non-empty branch of onMeasure and read through isInOnMeasure.
     */
    boolean _inOnMeasure;

    public ListViewOfConstantHeightRows(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewOfConstantHeightRows(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewOfConstantHeightRows(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final ListAdapter adapter = getAdapter();
        final int rows = adapter.getCount();
        // An empty adapter measures as 0 by 0 without calling super.
        if ( rows == 0 ) {
            setMeasuredDimension(0, 0);
        } else {
            _inOnMeasure = true;
            final int viewTypes = adapter.getViewTypeCount();
            final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == View.MeasureSpec.AT_MOST) {
                // measure unconstrained, then size to the summed height of all rows
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = 0;
                int height = 0;
                // With one view type a single row stands for all; for example, 3 rows of 40 px
                // with a 2 px divider give 40*3 + 2*2 = 124.
                if (viewTypes == 1) {
                    View mes = adapter.getView(0, null, this);
                    // A height spec of 0 is UNSPECIFIED, so the row reports its natural height.
                    mes.measure(widthMeasureSpec, 0);
                    width = mes.getMeasuredWidth();
                    height = mes.getMeasuredHeight()*rows + getDividerHeight()*(rows - 1);
                }
                else {
                    final int dividerHeight = getDividerHeight();
                    // A zero entry means the type is not measured yet, so a type whose row
                    // measures 0 high is measured again each time it appears.
                    final int[] arrViewTypeHeights = new int[viewTypes];
                    for (int i = 0; i < rows; i++) {
                        final int iViewTypeIndex = adapter.getItemViewType(i);
                        if (arrViewTypeHeights[iViewTypeIndex] == 0) { // not yet measured
                            View view = adapter.getView(i, null, this);
                            view.measure(widthMeasureSpec, 0);
                            width = Math.max(width, view.getMeasuredWidth());
                            arrViewTypeHeights[iViewTypeIndex] = view.getMeasuredHeight();
                        }
                        // Each row adds its type's height plus one divider; for example, types of
                        // 40 and 60 px in rows A, B, A with a 2 px divider give 42 + 62 + 42 - 2 =
                        // 144.
                        height += arrViewTypeHeights[iViewTypeIndex] + dividerHeight;
                    }
                    height -= dividerHeight; // no divider after the last row
                }
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            _inOnMeasure = false;
        } // else
    } // onMeasure(int, int)

    /**
     * If true, current event is in onMeasure().
     * 
     * @return true while onMeasure() is running
     */         
    public boolean isInOnMeasure() {
        return _inOnMeasure;
    }
}
