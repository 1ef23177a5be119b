/*
 * Shows a modal tree picker driven by a TreeWidgetModelController. The constructor inflates the
 * layout, connects a TreeWidgetAdapter backed by a TreeAgentryStateManager, and sets up the
 * header, the Done and Cancel buttons, an optional special-value button and an optional detail
 * pane from the controller. Picking a node enables Done and refreshes the detail text. Done
 * applies the adapter's selection and Cancel restores it; each then notifies the optional listener
 * and dismisses. The search line starts hidden, and setSearchString passes text to the controller
 * and then refreshes the tree manager.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeAgentryStateManager;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeNodeId;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeWidgetAdapter;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import pl.polidea.treeview.TreeViewList;

public class TreeWidgetPopupDialog extends Dialog implements View.OnClickListener {
    
    private TextView _headerTextView;
    private TreeWidgetAdapter _treeAdapter;
    TreeAgentryStateManager _treeManager;
    private TreeViewList _treeView;
    private LinearLayout _searchLine;
    private EditText _searchText;
    
    private ImageButton _searchButton;
    
    Button _doneButton;
    Button _cancelButton;
    Button _special;
    TextView _detailText;
    boolean _useDetail;

    final TreeWidgetModelController _modelController;
    
    TreeWidgetListener _listener;
    
    public interface TreeWidgetListener {
        void pressedOk();
        void pressedCancel();
    }
    
    public TreeWidgetPopupDialog(
            Context context,
            int theme,
            TreeWidgetModelController interop) {
        super(context, theme);
        this.setContentView(R.layout.tree_widget_dialog);
        _modelController = interop;
        
        _treeManager = new TreeAgentryStateManager(interop);
        
        // This callback may run before the buttons are looked up, for example if the adapter's
        // initSelection call below fires it. That is why _doneButton is null-checked. At that
        // point _useDetail is still false, so updateDetailText returns without doing anything.
        _treeAdapter = new TreeWidgetAdapter(context, _treeManager, interop, new TreeWidgetAdapter.OnSelectListener() {
            @Override
            public void onSelect(TreeNodeId id) {
                if (_doneButton != null) {
                    _doneButton.setEnabled(true);
                }
                updateDetailText(id);
            }
        });
        _treeAdapter.initSelection();
        
        this.setCancelable(true);
        // Back and a touch outside cancel as the Cancel button does.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing _cancelButton routes to the Cancel branch of onClick by its view id. The
                // Cancel branch restores the selection, calls pressedCancel and dismisses.
                // _cancelButton is assigned later in this constructor, before the dialog can be
                // shown and canceled.
                onClick(_cancelButton);
            }
        });
        
        _treeView = (TreeViewList) findViewById(R.id.mainTreeView);
        _treeView.setAdapter(_treeAdapter);
        
        Drawable divider = this.getContext().getResources().getDrawable(R.drawable.solid_listview_divider_drawable);
        _treeView.setDivider(divider);
        _treeView.setDividerHeight(1);

        _headerTextView = (TextView) findViewById(R.id.header_text);
        _headerTextView.setText(_modelController.getCaption());
        
        _doneButton = (Button) findViewById(R.id.Done_button);
        String doneLabel = _modelController.doneButtonText();
        if (doneLabel != null) {
            _doneButton.setText(doneLabel);
        }
        _cancelButton = (Button) findViewById(R.id.Cancel_button);
        
        String cancelLabel = _modelController.cancelButtonText();
        if (cancelLabel != null) {
            _cancelButton.setText(cancelLabel);
        }
        
        _doneButton.setOnClickListener(this);
        _cancelButton.setOnClickListener(this);
        
        _special = (Button) findViewById(R.id.tree_widget_special_button);
        if (_modelController.hasSpecialValue()) {
            _special.setVisibility(View.VISIBLE);
            _special.setText(_modelController.getSpecialValueButtonLabel());
            _special.setOnClickListener(this);
        }
        
        _searchLine = (LinearLayout) findViewById(R.id.searchLine);
        _searchButton = (ImageButton) findViewById(R.id.searchButton);
        _searchText = (EditText) findViewById(R.id.searchText);
        _detailText = (TextView) findViewById(R.id.tree_detail_text);
        
        _useDetail = _modelController.getUseDetailPane();
        if (_useDetail) {
            _detailText.setVisibility(View.VISIBLE);
            _detailText.setHeight(_modelController.getDetailPaneHeight());
            // Seeds the pane with the manager's initial selection. A null result leaves the text
            // unchanged.
            updateDetailText(_treeManager.initSelection());
        } else {
            _detailText.setVisibility(View.GONE);
        }
        
        _searchLine.setVisibility(View.GONE);
        
        // Runs last, so Done's final enabled state comes from the controller's selected position.
        // This overrides any enabling done by an early select callback.
        checkButtons();
    }
    
    void checkButtons() {
        if (_doneButton != null) {
            // -1 means nothing is selected
            _doneButton.setEnabled(_modelController.getSelectedPosition() != -1);
        }
    }
    
    /**
     * The new barcode button is appended to the search line and has no click handler, so the
     * caller must attach one. The search line is set to GONE in the constructor and stays hidden
     * unless made visible elsewhere.
     */
    public ImageButton createScanButton() {
        ImageButton b = new ImageButton(getContext());
        b.setImageResource(R.drawable.barcode);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        b.setLayoutParams(lp);
        _searchLine.addView(b);
        return b;
    }
    
    public void notifyDataSetChanged() {
        _treeManager.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(android.view.View v) {
        // Branches on view id, so it works for both real clicks and the cancel listener's direct
        // call. The special-value branch skips both the adapter and the listener and leaves the
        // selection to the controller. Any other id is ignored.
        int id = v.getId();
        if (id == R.id.Done_button) {
            if( _treeAdapter != null ){
                _treeAdapter.applySelection();
            }
            if (_listener != null) {
                _listener.pressedOk();
            }
            dismiss();
        } else if (id == R.id.Cancel_button) {
            if( _treeAdapter != null ){
                _treeAdapter.restoreSelection();
            }
            if (_listener != null) {
                _listener.pressedCancel();
            }
            dismiss();
        } else if (id == R.id.tree_widget_special_button) {
            _modelController.processInputSpecialValue();
            dismiss();
        }
    }


    public void setListener(TreeWidgetListener listener) {
        this._listener = listener;
    }
    
    /**
     * The order matters. The field shows the text, the controller filters with it, and only then
     * is the manager told to refresh, so the tree redraws with the filtered data.
     */
    public void setSearchString(String text) {
        _searchText.setText(text);
        _modelController.search(text);
        notifyDataSetChanged();
    }
    
    /**
     * Does nothing when the pane is off, the manager is missing, or no node is selected. Otherwise
     * the shown text is whatever the controller returns for the id's leaf.
     */
    void updateDetailText(TreeNodeId selectedId) {
        if (!_useDetail || _treeManager == null) {
            return;
        }
        if (selectedId == null) {
            return;
        }
        _treeManager.resetAsLeaf(selectedId); //make it a leaf node for setting selected
        _detailText.setText(_modelController.getDetailTextForRow(selectedId.getLeaf()));
    }

}
