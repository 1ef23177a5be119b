/*
 * Adapts the tree view library's adapter to TreeNodeId keys. Each row is inflated from a layout,
 * labelled with text from the TreeAgentryStateManager and made clickable. The inner
 * SelectionManager tracks one selected id and the label showing it. A click only changes that
 * local state and its highlight, and notifies the optional listener. applySelection sends the
 * current id to the manager, and restoreSelection sends back the copy taken by initSelection, so
 * initSelection has to run first.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;

public class TreeWidgetAdapter extends AbstractTreeViewAdapter<TreeNodeId>
	{
	public interface OnSelectListener
		{
		void onSelect(TreeNodeId id);
		}
	
	static final String TAG = "TreeWidgetAdapter";

	/**
	 * Every row uses this single view type.
	 */
	private static final int NUMOFVIEWTYPES = 1;
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Sets the unselected row background; select sets the highlighted one.
	 */
	public static void clear(TextView label)
		{
		label.setBackgroundResource(R.drawable.list_item_selector);
		}

	public static void select(TextView label)
		{
		label.setBackgroundResource(R.drawable.list_item_selected);
		}

	/**
	 * Supplies display text and receives the selections that are applied or restored.
	 */
	final TreeAgentryStateManager _manager;
	final LayoutInflater _layoutInflater;
	SelectionManager _selectionManager;
	OnSelectListener _selectListener;

	/**
	 * selectListener may be null; clicks then only move the highlight.
	 */
	public TreeWidgetAdapter(Context context, TreeAgentryStateManager treeStateManager, TreeWidgetModelController interop, OnSelectListener selectListener)
		{
		super(context, treeStateManager, NUMOFVIEWTYPES);
		_selectionManager = new SelectionManager();
		_manager = treeStateManager;
		_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_selectListener = selectListener;
		}

	public void applySelection()
		{
		_selectionManager.apply();
		}

	@Override
	public long getItemId(int position)
		{
		// Row ids are the nodes' serial numbers, not values derived from their paths.
		return getTreeId(position).toLong();
		}

	@Override
	public View getNewChildView(TreeNodeInfo<TreeNodeId> treeNodeInfo)
		{
		LOGGER.i(TAG, "getNewChildView(" + treeNodeInfo.getId().toString() + ")");
		final View view = _layoutInflater.inflate(R.layout.tree_widget_list_item, null);
		return updateView(view, treeNodeInfo);
		}

	public void initSelection()
		{
		_selectionManager.initSelection();
		}

	public void restoreSelection()
		{
		_selectionManager.restoreSelection();
		}

	@Override
	public View updateView(View view, TreeNodeInfo<TreeNodeId> treeNodeInfo)
		{
		LOGGER.i(TAG, "updateView(" + treeNodeInfo.toString() + ")");
		final TextView label = (TextView) view.findViewById(R.id.label);
		// The display text is requested again on every bind.
		label.setText(_manager.requestDisplayString(treeNodeInfo.getId()));
		final TreeNodeId id = treeNodeInfo.getId();
		// The listener captures this label and id; a later bind of the same view installs a new
		// one.
		label.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
					{
					_selectionManager.setSelection(label, id);
					if (_selectListener != null)
						_selectListener.onSelect(id);
					}
			});
		
		// Resets the highlight on every bind, so a view that showed another node before reflects
		// this node's state.
		if (_selectionManager.isSelected(id))
			_selectionManager.selectLabel(label);
		else
			_selectionManager.clearLabel(label);
		return view;
		}

		class SelectionManager {
			/**
			 * The id chosen at init or by the last click; null when nothing is selected.
			 */
			private TreeNodeId _currentSelection;

			/**
			 * A duplicate taken at initSelection, kept apart from later clicks so restoreSelection
			 * can send it back.
			 */
			private TreeNodeId _originalSelection;

			/**
			 * The label currently highlighted, kept so the next click can clear it.
			 */
			private TextView _lastSelectedLabel;

			public void apply() {
				// Sends nothing when no id is selected.
				if (_currentSelection != null)
					_manager.sendSelection(_currentSelection);
			}

			void clearLabel(final TextView label) {
				TreeWidgetAdapter.clear(label);
				// Forgets the tracked label only when it is this one, so clearing another row
				// keeps tracking intact.
				if (_lastSelectedLabel == label)
					_lastSelectedLabel = null;
			}

			void clearLast() {
				// Also drops the current selection. When no label is tracked, _currentSelection is
				// left as it is.
				if (_lastSelectedLabel != null) {
					TreeWidgetAdapter.clear(_lastSelectedLabel);
					_currentSelection = null;
					_lastSelectedLabel = null;
				}
			}

			public void initSelection() {
				_currentSelection = _manager.initSelection();
				// dup gives an equal path with a fresh serial.
				_originalSelection = (_currentSelection == null) ? null : _currentSelection.dup();
			}

			public boolean isSelected(final TreeNodeId id) {
				// Compares by path, so a different instance with the same path counts as selected.
				return (_currentSelection != null) && _currentSelection.equals(id);
			}

			public void restoreSelection() {
				// Sends nothing when init found no selection.
				if (_originalSelection != null)
					_manager.sendSelection(_originalSelection);
			}

			void selectLabel(final TextView label) {
				TreeWidgetAdapter.select(label);
				_lastSelectedLabel = label;
			}

			public void setSelection(final TextView label, final TreeNodeId id) {
				// Clears the old highlight before taking the new label, so at most one tracked
				// label stays highlighted.
				clearLast();
				_lastSelectedLabel = label;
				_currentSelection = id;
				TreeWidgetAdapter.select(_lastSelectedLabel);
			}
		}
	}
