// Stand-in for the tree view list library (pl.polidea.treeview): list adapter over a TreeStateManager's visible nodes, each row indented by level with a +/- marker that expands or collapses the node.
package pl.polidea.treeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Context context;
    private final TreeStateManager<T> treeStateManager;
    private final int viewTypeCount;

    public AbstractTreeViewAdapter(Context context, TreeStateManager<T> treeStateManager, int viewTypeCount) {
        this.context = context;
        this.treeStateManager = treeStateManager;
        this.viewTypeCount = viewTypeCount;
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T id = getTreeId(position);
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row;
        TextView marker;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            marker = (TextView) row.getChildAt(0);
            View child = row.getChildAt(1);
            View updated = updateView(child, info);
            if (updated != child) {
                row.removeViewAt(1);
                row.addView(updated, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            marker = new TextView(context);
            marker.setGravity(Gravity.CENTER);
            marker.setMinWidth((int) (32 * density));
            row.addView(marker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            row.addView(getNewChildView(info),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.setPadding((int) (info.getLevel() * 16 * density), 0, 0, 0);
        // The stub marks rows with "+" and "-" text, where the library shows expanded and
        // collapsed indicator drawables in an image view.
        marker.setText(info.isWithChildren() ? (info.isExpanded() ? "-" : "+") : "");
        marker.setOnClickListener(info.isWithChildren() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(id);
            }
        } : null);
        marker.setClickable(info.isWithChildren());
        return row;
    }

    /** Expands a collapsed node with children, collapses an expanded one. */
    void toggle(T id) {
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
        if (!info.isWithChildren()) {
            return;
        }
        if (info.isExpanded()) {
            treeStateManager.collapseChildren(id);
        } else {
            treeStateManager.expandDirectChildren(id);
        }
    }
}
