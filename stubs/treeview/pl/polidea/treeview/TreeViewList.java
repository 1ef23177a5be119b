// Stand-in for the tree view list library (pl.polidea.treeview): a ListView of tree rows; clicking a row expands or collapses its node.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof AbstractTreeViewAdapter<?>) {
            toggle((AbstractTreeViewAdapter<?>) adapter, position);
        }
        return super.performItemClick(view, position, id);
    }

    private static <T> void toggle(AbstractTreeViewAdapter<T> adapter, int position) {
        adapter.toggle(adapter.getTreeId(position));
    }
}
