// Stand-in for the tree view list library (pl.polidea.treeview): the tree state a TreeViewList shows.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

public interface TreeStateManager<T> {
    void addAfterChild(T parent, T newChild, T afterThisChild);

    void addBeforeChild(T parent, T newChild, T beforeThisChild);

    void clear();

    void collapseChildren(T id);

    void expandDirectChildren(T id);

    void expandEverythingBelow(T id);

    List<T> getChildren(T id);

    Integer[] getHierarchyDescription(T id);

    int getLevel(T id);

    T getNextSibling(T id);

    TreeNodeInfo<T> getNodeInfo(T id);

    T getParent(T id);

    T getPreviousSibling(T id);

    int getVisibleCount();

    List<T> getVisibleList();

    boolean isInTree(T id);

    void refresh();

    void registerDataSetObserver(DataSetObserver observer);

    void removeNodeRecursively(T id);

    void unregisterDataSetObserver(DataSetObserver observer);
}
