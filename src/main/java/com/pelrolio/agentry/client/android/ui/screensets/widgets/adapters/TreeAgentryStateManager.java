/*
 * Tracks which nodes of a tree widget are expanded and derives the flat list of visible node
 * paths, while row counts, child counts, display strings and selection come from a core model
 * controller. TreeNode objects mirror only the parts of the tree that have been expanded, built
 * lazily from the top node; getVisibleList walks them depth first and caches the result until an
 * expand or collapse marks it out of date and notifies the registered observers. NodeInfoManager
 * wraps the controller, which answers queries relative to one current parent, so most queries
 * first move it there with resetAsParent or resetAsLeaf. Add, remove and clear requests only log
 * an error.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.database.DataSetObserver;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import java.util.ArrayList;
import java.util.List;

import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

/**
 * Tree state manager that keeps track of expanded tree nodes, using the core
 * model controller for the node data
 */
public class TreeAgentryStateManager implements TreeStateManager<TreeNodeId> {
	@SuppressWarnings("unused")
	private final static long serialVersionUID = 99L;
	@SuppressWarnings("unused")
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	@SuppressWarnings("unused")
	final static String TAG = "TreeAgentryStateManager";

	/**
	 * In-memory mirror of one node; _id is its path of row indexes from the top, null only for the
	 * top node, and _children stays null until expand reads the rows under it.
	 */
	class TreeNode {
		private final TreeNodeId _id;
		private boolean _isExpanded;
		private ArrayList<TreeNode> _children;

		public TreeNode(TreeNodeId id) {
			_id = id;
		}

		/**
		 * Collapses this node and every populated descendant but keeps their child lists, so a
		 * later expand of this node shows its old children, all collapsed.
		 */
		public void collapseChildren() {
			_isExpanded = false;
			if (_children != null) {
				for (TreeNode child : _children) {
					child.collapseChildren();
				}
			}
		}

		/**
		 * Reads children only the first time; once populated, expanding again keeps the existing
		 * child nodes and their states instead of re-reading the row count.
		 */
		public void chkExpand() {
			if (_children == null) {
				expand(); // children not yet populated
			}
		}

		/**
		 * Moves the controller to this node and turns its selected row into a child path built the
		 * same way expand builds child ids; -1 from the controller means nothing is selected.
		 */
		TreeNodeId getSelectedChild() {
			_nodeManager.resetAsParent(_id);
			int row = _nodeManager.getSelectedRow();
			if (row == -1) { // None selected
				return null;
			}
			if (_id == null) {
				return new TreeNodeId(row);
			} else {

				return _id.appendNew(row);
			}
		}

		/**
		 * The reset to this node must come first, because the row count read next is relative to
		 * the controller's current parent; any previous children and their expanded states are
		 * replaced.
		 */
		public void expand() {

			_nodeManager.resetAsParent(_id);
			_isExpanded = true;
			_children = new ArrayList<TreeNode>();
			int nRows = _nodeManager.getNumRows();
			for (int i = 0; i < nRows; i++) {
				TreeNodeId id = null;
				if (_id != null) {
					id = _id.appendNew(i);
				} else {
					id = new TreeNodeId(new Integer(i).intValue());
				}
				_children.add(new TreeNode(id));
			}
		}

		/**
		 * Descends one level per path entry, getLevel(0) picking a child here and each later level
		 * picking within that child; for path [1, 3] it returns child 3 of child 1. Every node
		 * along the way must already be populated.
		 */
		TreeNode getNode(TreeNodeId rowHier) {
			TreeNode node = getNode(rowHier, 0);
			for (int depth = 1; depth < rowHier.getDepth(); depth++) {
				node = node.getNode(rowHier, depth);
			}
			return node;
		}

		private TreeNode getNode(TreeNodeId rowHier, int i) {

			return _children.get(rowHier.getLevel(i));
		}

		public int getNumChildren() {
			return _children.size();
		}

		/**
		 * Counts this node plus every populated descendant, expanded or not; the top node counts
		 * itself too.
		 */
		public int getNumNodes() {
			int n = 1;
			if (_children != null) {
				for (TreeNode child : _children) {
					n += child.getNumNodes();
				}
			}
			return n;
		}

		public boolean isExpanded() {
			return _isExpanded;
		}

		public void setExpanded(boolean expanded) {
			_isExpanded = expanded;
		}

		/**
		 * Preorder walk: a node's path is added before its children, and children of a collapsed
		 * node are skipped even when populated.
		 */
		public void walkThrough(ArrayList<TreeNodeId> list) {
			if (_id != null) { // Top node is null and common to all
				list.add(_id);
			}
			if (_isExpanded && _children != null) {
				for (TreeNode child : _children) {
					child.walkThrough(list);
				}
			}
		}
	}

	TreeNode _topNode;
	/**
	 * Cached result of walkThrough from the top node, valid only while _visibleListOutOfDate is
	 * false.
	 */
	ArrayList<TreeNodeId> _visibleList = new ArrayList<TreeNodeId>();
	boolean _visibleListOutOfDate = true;
	ArrayList<DataSetObserver> _observers = new ArrayList<DataSetObserver>();
	final NodeInfoManager _nodeManager;

	/**
	 * Two nulls count as equal and one null as unequal; otherwise only the depths are compared,
	 * not the row indexes.
	 */
	public static boolean equalDepth(TreeNodeId t1, TreeNodeId t2) {
		boolean result = true;
		if (t1 == null) {
			if (t2 != null) {
				result = false;
			}
		} else {
			if (t2 == null) {
				result = false;
			} else {
				if (t1.getDepth() != t2.getDepth()) {
					result = false;
				}
			}
		}
		return result;
	}

	public TreeAgentryStateManager(TreeWidgetModelController mc) {
		_nodeManager = new NodeInfoManager(mc);
	}

	/**
	 * Node addition and removal are handled by the core.
	 */

	@Override
	public void addAfterChild(TreeNodeId parent, TreeNodeId newChild, TreeNodeId afterThisChild) {
		LOGGER.e(TAG, "addAfterChild() not implemented: CORE handles node management.");
	}

	@Override
	public void addBeforeChild(TreeNodeId parent, TreeNodeId newChild, TreeNodeId beforeThisChild) {
		LOGGER.e(TAG, "addBeforeChild() not implemented: CORE handles node management.");
	}

	/**
	 * Reconstruct the visible list of nodes when it is out of date, by walking
	 * through all expanded nodes from the top node.
	 */
	void buildList() {

		// Rebuilds only after an expand or collapse set the flag, so repeated getVisibleCount and
		// getVisibleList calls reuse one walk.
		if (_visibleListOutOfDate) {
			_visibleList.clear();

			getTopNode().walkThrough(_visibleList);

			_visibleListOutOfDate = false;
		}
	}

	@Override
	// CORE variant handles this
	public void clear() {
		LOGGER.e(TAG, "clear() not implemented: CORE handles node management.");
	}

	@Override
	public void collapseChildren(final TreeNodeId rowHier) {
		LOGGER.i(TAG, getLogString("collapseChildren", rowHier));
		// A null path means the top node; collapsing it leaves the top unexpanded, so walkThrough
		// then lists no nodes at all.
		TreeNode parent = rowHier == null ? getTopNode() : getTopNode().getNode(rowHier);
		parent.collapseChildren();
		_visibleListOutOfDate = true;
		notifyDataSetChanged();
	}

	@Override
	public void expandDirectChildren(final TreeNodeId rowHier) {
		LOGGER.i(TAG, getLogString("expandDirectChildren", rowHier));

		// Only nodes the controller reports as having children are expanded; the flag is set
		// before chkExpand because chkExpand does nothing when the children were read earlier, yet
		// the node must still be marked expanded.
		if (hasChildren(rowHier)) {
			TreeNode parent = getTopNode().getNode(rowHier);
			parent.setExpanded(true);
			parent.chkExpand();
			_visibleListOutOfDate = true;
			notifyDataSetChanged();
		}
	}

	@Override
	public void expandEverythingBelow(final TreeNodeId rowHier) {
		LOGGER.e(TAG, "expandedEverythingBelow() DENIED: this could potentially cause too severe a burden on MEMORY.");
	}

	@Override
	public List<TreeNodeId> getChildren(final TreeNodeId rowHierId) {
		// Child paths come from the controller's child count for this node's row, not from the
		// in-memory TreeNode, so they exist even for nodes never expanded.
		ArrayList<TreeNodeId> children = new ArrayList<TreeNodeId>();
		_nodeManager.resetAsLeaf(rowHierId);
		int nChild = _nodeManager.getNumChildren(rowHierId.getLeaf());
		if (nChild > 0) {
			for (int i = 0; i < nChild; i++) {
				children.add(rowHierId.appendNew(i));
			}
		}
		return children;
	}

	@Override
	public Integer[] getHierarchyDescription(final TreeNodeId rowHier) {
		return rowHier.getNodes();
	}

	@Override
	public int getLevel(final TreeNodeId rowHier) {

		return rowHier.getDepth();
	}

	private String getLogString(final String message, TreeNodeId id) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(message);
		sbuf.append("(");
		if (id != null) {
			sbuf.append(id.toString());
		}
		sbuf.append(")");
		return sbuf.toString();
	}

	@Override
	public TreeNodeId getNextSibling(final TreeNodeId id) {
		_nodeManager.resetAsLeaf(id);
		int curLevelCount = _nodeManager.getNumRows();
		TreeNodeId result = null;
		// A next sibling exists only below the parent's row count; with 4 rows, leaf 3 has none.
		if (id.getLeaf() + 1 < curLevelCount) {
			result = id.getNextSibling();
		}
		return result;
	}

	@Override
	public TreeNodeInfo<TreeNodeId> getNodeInfo(TreeNodeId id) {
		
		// hasChildren asks the controller, while visibility and expansion come from the in-memory
		// tree, which needs the node's ancestors populated.
		boolean hasChildren = hasChildren(id);
		TreeNodeInfo<TreeNodeId> info = new TreeNodeInfo<TreeNodeId>(id, id.getDepth(), hasChildren, isVisible(id),
				isExpanded(id));
		LOGGER.i(TAG, "getNodeInfo(" + info.toString() + ")");
		return info;
	}

	@Override
	public TreeNodeId getParent(TreeNodeId node) {

		return node.getParent();
	}

	@Override
	public TreeNodeId getPreviousSibling(final TreeNodeId id) {

		if (id.getLeaf() > 0) {
			return id.getPreviousSibling();
		} else {
			return null;
		}
	}

	/**
	 * accesses the current row, if supported, to generate the set of expanded
	 * nodes
	 */
	public TreeNodeId initSelection() {
		
		// Ancestors are expanded from the shallowest, getNode(1) up to getNode(depth - 1), the
		// same paths isVisible checks, so each parent is populated before the next expand looks it
		// up.
		TreeNodeId selNode = _nodeManager.getInitialSelectedNode();
		if (selNode != null) {
			for (int i = 1; i < selNode.getDepth(); i++) {
				expandDirectChildren(selNode.getNode(i));
			}
		}
		
		return selNode;
	}

	TreeNode getTopNode() {
		if (_topNode == null) {
			// Populated on first use from the controller's top-level rows.
			_topNode = new TreeNode(null);
			_topNode.expand(); // Populates top node
		}
		return _topNode;
	}

	@Override
	public int getVisibleCount() {
		
		buildList();
		int n = _visibleList.size();
		return n;
	}

	@Override
	public List<TreeNodeId> getVisibleList() {
		
		buildList();
		return _visibleList;
	}

	boolean hasChildren(final TreeNodeId node) {
		_nodeManager.resetAsLeaf(node);
		return _nodeManager.getNumChildren(node.getLeaf()) > 0;
	}

	boolean isExpanded(final TreeNodeId rowHier) {
		return  (rowHier == null ? getTopNode() : getTopNode().getNode(rowHier)).isExpanded();
	}

	// all nodes are considered to be in the tree
	@Override
	public boolean isInTree(final TreeNodeId node) {
		return true;
	}

	boolean isVisible(final TreeNodeId rowHier) {
		
		boolean result = true;
		// Depth-1 nodes sit directly under the top and count as visible; deeper nodes need every
		// ancestor expanded.
		if (rowHier.getDepth() > 1) { // Immediate children are always visible
			for (int i = 1; i < rowHier.getDepth(); i++) {
				if (!isExpanded(rowHier.getNode(i))) {// use rowHierId to retrieve
														// visibility of parent
					result = false;
					break;
				}
			}
		}
		
		return result;
	}

	public void notifyDataSetChanged() {
		for (DataSetObserver observer : _observers) {
			observer.onChanged();
		}
	}

	/**
	 * Only notifies the registered observers; the node data itself is held by
	 * the core.
	 */

	@Override
	public void refresh() {

		notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		_observers.add(observer);
	}

	@Override
	public void removeNodeRecursively(final TreeNodeId node) {
		LOGGER.e(TAG, "removeNodeRecursively() not implemented: CORE handles node management.");
	}

	public String requestDisplayString(final TreeNodeId node) {
		String displayString = _nodeManager.requestDisplayString(node);
		return displayString;
	}

	public void resetAsLeaf(final TreeNodeId node) {
		_nodeManager.resetAsLeaf(node);
	}

	public void sendSelection(final TreeNodeId node) {
		_nodeManager.sendSelection(node);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		_observers.remove(observer);
	}

	/**
	 * The model controller behaves like a cursor positioned at one parent. _lastParent records that
	 * parent, with null meaning the top, and every row query must be preceded by a reset to the
	 * right parent.
	 */
	class NodeInfoManager {

		/**
		 * Parent the controller is currently positioned at; null means the top.
		 */
		private TreeNodeId _lastParent;
		private final TreeWidgetModelController _modelController;

		NodeInfoManager(TreeWidgetModelController mc) {
			
			_modelController = mc;
			
		}

		/**
		 * The row paths are compared. A null query or a depth of 0 both count as
		 * the top.
		 */
		boolean atThisParent(final TreeNodeId query) {
			// A null query or one of depth 0 or less matches a null _lastParent; otherwise the
			// paths must be equal.
			boolean result = false;
			
			
			if (_lastParent == null) {
				if (query == null || query.getDepth() <= 0) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (query == null) {
					result = false;
				} else {
					if (!_lastParent.equals(query)) {
						result = false;
					} else {
						result = true;
					}
				}
			}
			return result;
		}

		/**
		 * To be called with selected leaf node
		 */
		public void sendSelection(final TreeNodeId node) {
			LOGGER.i(TAG, "sendSelection(" + node.toString() + ")");
			resetAsLeaf(node);
			// The controller is first positioned at the leaf's parent so the leaf index names the
			// right row.
			_modelController.processInput(node.getLeaf());

		}

		public String requestDisplayString(final TreeNodeId node) {
			
			TreeNodeId parent = node.getParent();
			if (!atThisParent(parent)) {
				resetAsParent(parent);
			}
			// Column 0 of the node's row within its parent gives the text shown for it.
			return _modelController.getDisplayStringForRowAndColumn(node.getLeaf(), 0);
		}

		/**
		 * Get ready for requests related to the parent of the given node
		 * 
		 * @param node
		 */
		public void resetAsLeaf(final TreeNodeId node) {

			// A null node stays null, which positions the controller at the top.
			resetAsParent(node != null ? node.getParent() : node);
		}

		/**
		 * Moves the model controller to the given parent node, unless it is
		 * already the last parent set.
		 */
		public void resetAsParent(TreeNodeId node) {
			
			
			// Skips all navigation when the controller already sits at the requested parent.
			if ((_lastParent == null && node == null) || (_lastParent != null && node != null && _lastParent.equals(node))) {
				// rows list for parent already set up
			} else {

				LOGGER.i(TAG, "resetAsParent(" + (node == null ? "NULL" : node.toString()) + ")");
				// back up to the top node
				if (_lastParent != null) {
					// Climbs once per level of the previous parent, then descends one
					// selectNodeForRow per level; moving from [0, 2] to [1] takes two
					// selectParentNode calls and then selectNodeForRow(1).
					for (int i = 0; i < _lastParent.getDepth(); i++) {
						_modelController.selectParentNode();
					}
				}
				// Go down to new node
				if (node != null) {
					for (int i = 0; i < node.getDepth(); i++) {
						_modelController.selectNodeForRow(node.getLevel(i));
					}
				}
				_lastParent = node;
			}
			
		}

		public int getSelectedRow() {
			return _modelController.getSelectedPosition();
		}

		public int getNumRows() {
			return _modelController.getDisplayRowCount();
		}

		public int getNumChildren(int row) {
			return _modelController.getChildrenCountForRow(row);
		}
		
		public TreeNodeId getInitialSelectedNode() {
			
			// inventory potential nodes to locate selected node
			int nLevels = _modelController.getNodeSelectionDepth();
			// Records the display string of the controller's current selection at each depth,
			// climbs to the top, then at each level searches the rows for the matching string and
			// descends into it, finally appending the selected row.
			String[] sels = new String[nLevels];
			int initialSelectedNodeRow = _modelController.getSelectedPosition();
			int i = 0;
			for (i = 0; i < nLevels; i++) {
				sels[i] = _modelController.getDisplayStringForNodeAtDepth(i);
			}
			// Navigate back to top node
			for (i = 0; i < nLevels; i++) {
				_modelController.selectParentNode();
			}
			// Get to  node that corresponds to selected leaf
			TreeNodeId leaf = new TreeNodeId(null);
			for (i = 0; i < nLevels; i++) {
				String find = sels[i];
				int nrows = _modelController.getDisplayRowCount();
				String rowString = null;
				int row = 0;
				for (row = 0; row < nrows; row++) {
					rowString = _modelController.getDisplayStringForRowAndColumn(row, 0);
					if (find.equals(rowString)) {
						// found it

						if (_lastParent != null) {
							// Before descending, climbs from the last parent back to the top and
							// then re-descends along the path found so far.
							for (int h = 0; h < _lastParent.getDepth(); h++) {
								_modelController.selectParentNode();
							}
						}
						leaf.append(row);

						if (leaf != null) {
							// Go down to new node
							for (int j = 0; j < leaf.getDepth(); j++) {
								_modelController.selectNodeForRow(leaf.getLevel(j));
							}

						}
						_lastParent = leaf;
						break;
					}
				}
				// The row loop ending without a break means the recorded string was not found at
				// this level, so no initial node is returned.
				if (row >= nrows) {
					LOGGER.e(TAG, "Failed to locate '" + find + "\"");
					return null;
				}
			}
			
			if (leaf != null) {
				// A negative selected row adds no final index, leaving the path of the deepest
				// matched node.
				if (initialSelectedNodeRow >= 0) {
					leaf = leaf.appendNew(initialSelectedNodeRow);
				}
				LOGGER.i(TAG,"getInitialSelectedNode() -->"+leaf.toString());
				// A path of depth 0 means no level matched anything, which is reported as no
				// selection.
				if (leaf.getDepth() > 0) {
					return leaf;
				}
			}
			return null;
		}


	}

}
