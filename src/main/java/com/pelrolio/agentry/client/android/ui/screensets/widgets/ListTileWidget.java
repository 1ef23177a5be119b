/*
 * Shows the model controller's rows as a scrolling list of tile screens, with an optional header
 * toolbar for add, barcode scan, search and filter buttons. The model controller reports row
 * counts, sections and search results, and builds the tile screens. MyCustomAdapter feeds those
 * counts and view types to the list. A TileHolder kept on each recycled row view decides whether
 * to build a new tile or retarget the one it already has. Click and long-click listeners send the
 * chosen row back through setSelectedRow and processInput. The shared state is the selected
 * position, the add and edit mode flags and the current search string, and createContentView must
 * run before update or any item callback because those use the list and adapter it creates.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.ListTileDetailScreen.TileType;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListViewAcceleratorTool;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ListViewOfConstantHeightRows;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TaskManager;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListControlSectionPosition;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListTileWidgetModelController;

import java.util.ArrayList;

/**
 * onActivityResult and onResume work as a pair: the first stores the scanned barcode text and the
 * second hands it to the model once the screen is active again.
 */
public class ListTileWidget extends ListWidget<ListTileWidgetModelController> 
	implements ResultCallback 
{

	/**
	 * Built by debugGetTag in the constructor; when logging is off it is just the plain _tag2
	 * text.
	 */
	final String			_tag;
	final String			_tag2 = "ListTileWidget";
	static final AGLogger 	LOGGER = AgentryAndroidClient.LOGGER;
	
	/**
	 * Each constructed widget takes the next counter value as its _id; for example the third
	 * widget built gets 2, which shows up in its debug tag.
	 */
	private static int _idCounter = 0;
	private int		_id = _idCounter++;
	
    /**
     * Created the first time setListHeaderText runs, then reused for later header updates.
     */
    private StyleInfo _headerStyleInfo;
	/**
	 * Fetched from the application in createContentView; scheduleEnsureVisible cancels its pending
	 * task before scheduling a new one.
	 */
	TaskManager				_taskManager;

	/**
	 * Set while the inline add tile is shown as the list footer and cleared only by
	 * refreshAddTile(true).
	 */
	boolean	_inAddmode = false;
	/**
	 * Set by a long click when an inline edit tile exists; cleared by refreshEditTile(true),
	 * cancelInlineEditTile, or a click that selects another row.
	 */
	boolean	_inEditmode = false;
	/**
	 * True between a touch down or move and the next other touch event; a pending ensure-visible
	 * task reschedules itself while this is set.
	 */
	boolean _isTouching;
	/**
	 * One-shot request: the next time the selected row is bound in setToPosition, the flag is
	 * cleared and a delayed scroll check is scheduled.
	 */
	boolean	_ensureSelectedItemVisible;
	/**
	 * Selection saved by searchApply before a search resets it, so clearing the search can restore
	 * the row the user had.
	 */
	private int _prevSelectedPosition = -1;

	/**
	 * These capability flags are read once from the model controller in the constructor and never
	 * change afterwards.
	 */
	final boolean	_singleClickActionSet;
	final boolean	_hasAddAction;
	final boolean	_hasInlineAddTile;
	final boolean	_hasEditAction;
	final boolean	_hasInlineEditTile;
	/**
	 * Held true only while executeSingleClickAction runs the model action; clicks and long clicks
	 * are ignored while it is set.
	 */
	boolean			_singleClickActionExecuting;
	boolean			_visible;

	MyCustomAdapter						_adapter;
	ListViewAcceleratorTool				_list;
	LinearLayout						_searchLine;
	TextView							_scannerFilterText;
	ImageButton							_clearBarcodeScan;
	/**
	 * Inline add tile added as a list footer while in add mode; refreshAddTile reads it on both
	 * save and cancel.
	 */
	ListTransactionTileDetailScreen		_addTile;
	/**
	 * The only inline edit tile; createEditTile reuses it for any holder so at most one edit
	 * transaction tile exists.
	 */
	ListTransactionTileDetailScreen		_editTile;
	
	public ListTileWidget (final ListTileWidgetModelController modelController)
	{
		// The superclass sets _modelController, which the following lines read.
		super(modelController);
		
		_singleClickActionSet 	= _modelController.hasSingleClickAction();
		_hasAddAction 			= _modelController.hasAddAction();
		_hasInlineAddTile 		= _modelController.hasInlineAddTile();
		_hasEditAction 			= _modelController.hasEditAction();
		_hasInlineEditTile 		= _modelController.hasInlineEditTile();
		_searchSupported		= _modelController.searchSupported();
		
		_editTile = null;
		
		// Computed last so the tag reflects this widget's _id and the model's caption or texts.
		_tag = debugGetTag();
	}

	/**
	 * Dump the text content of a view tree for debugging.
	 */
	static String debugGetViewString(String pre, View view)
	{
		// Walks the view tree recursively and prefixes each TextView's text with its child index
		// path; for example a group whose child 1 is a group holding a TextView "A" as child 0
		// yields "1:0:A". Returns an empty string when logging is off, so callers can call it
		// unconditionally.
		String s;
		if (LOGGER.logs())
		{
			StringBuffer sbuf = new StringBuffer();
			if (view instanceof ViewGroup)
			{
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i ++)
				{
					View child = group.getChildAt(i);
					String substring = debugGetViewString(pre + Integer.toString(i) + ":", child);
					// Empty subtrees are skipped so they add no blank lines.
					if (substring.length() > 0)
					{
						sbuf.append(substring);
						sbuf.append("\n");
					}
				}
			}
			else if (view instanceof TextView)
			{
				TextView text = (TextView) view;
				sbuf.append(pre);
				sbuf.append(text.getText().toString());
			}
			s = sbuf.toString();
		}
		else
		{
			s = "";
		}
		return s;
	}

	static String debugGetViewString(View view)
	{
		return debugGetViewString("", view);
	}

	protected boolean addSupported()
	{
		// Either a plain add action or an inline add tile turns on the add button.
		return _hasAddAction || _hasInlineAddTile;
	}
	
	@Override
	public void allItemsChanged()
	{
		// Every model change callback returns early once the activity is ending, because the list
		// and tiles may already be torn down.
		LOGGER.i(_tag, "ListTileWidget.allItemsChanged()");
		if(getScreenSetActivity().isActivityEnding() == true)
		{
			return;
		}
		
		// A scan filter takes over from text search: the search button is disabled, the search
		// line hidden and the scan line shows the filter string.
		if (_modelController.isListScanFiltered())
		{			
			if (_searchButton != null)
			{
				_searchButton.setEnabled(false);
			}
			_searchLine.setVisibility(View.GONE);

			_scanLine.setVisibility(View.VISIBLE);
			_scannerFilterText.setText(_modelController.getScanFilterString());
		}
		else
		{
			if (_searchButton != null)
			{
				_searchButton.setEnabled(true);
			}
			_scanLine.setVisibility(View.GONE);
			_searchLine.setVisibility(View.GONE);
		}
		
		super.allItemsChanged();
		// Sets every visible holder's position to -1 so the next bind treats each row as new and
		// retargets or rebuilds its tile instead of trusting stale content.
		clearPositions();

		// Filter buttons are looked up and set up only when they do not exist yet; otherwise only
		// their visibility is refreshed.
		if(_addFilterButton == null || _removeFilterButton == null)
		{
    		 setUpFilterButtons((ImageButton) getContentView().findViewById(R.id.list_tile_add_filter_button), 
    				 (ImageButton) getContentView().findViewById(R.id.list_tile_remove_filter_button));
		}
		else
		{
			updateFilterButtonVisibility();
		}
			
		// Called last so section labels are rebuilt and the list rebinds with the new state.
		_adapter.notifyDataSetChanged();
	}
	
	public void cancelInlineEditTile()
	{
		// Clearing _editTile means the next bind of the selected row builds a fresh tile instead
		// of reusing the edit tile.
		_inEditmode = false;
		_editTile = null;
	    
        _list.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
        // Setting the adapter again makes the list throw away its current row views and rebind
        // them all, so the edit tile view disappears.
        _list.setAdapter(_adapter);
        _list.setSelection(_selectedPosition);
		
        if(null != _addButton)
        {
        	_addButton.setEnabled(true);
        }
        
	}
	
	void checkIfSectionsAvailable()
	{
		// Section titles are turned off during a text search because search results are a flat
		// list.
		_showSectionTitles = _modelController.listSectionsEnabled() && !searchActive();
		// The fast-scroll index bar needs both section titles and the model's index setting.
		_list.setFastScrollIndexBarEnabled(_showSectionTitles && _modelController.listSectionIndexEnabled());
	}
	
	void clearPositions()
	{
		// Only row views currently attached to the list are reset; views in the recycler keep
		// their positions.
		for(int i = 0; i < _list.getChildCount(); i ++)
		{
				View view = _list.getChildAt(i);
				Object tag = view.getTag();
				if (tag instanceof TileHolder)
				{
					((TileHolder) tag)._position = -1;
				}
		}
	}
	
	/**
	 * Setup and create Add Button
	 * @param toolBarLayout toolBarLayout to add button to
	 */
	private void createAddButton(final LinearLayout toolBarLayout)
	{
	    // Builds the add button from the input-add drawable in two states; when toolBarLayout is
	    // null the button is created but neither added to a layout nor given a click listener.
	    final Context context 		= getContext();
	    final Resources resources 	= context.getResources();
	    
    	_addButton = new ImageView(context);

	    final Drawable addImage = resources.getDrawable(R.drawable.ic_input_add);
	    
	    final ButtonImage add = new ButtonImage(getContext());
	    _addButton.setImageDrawable(add.getTwoStateImages(addImage));
	    
		if (toolBarLayout != null)
		{
	        toolBarLayout.addView(_addButton, createButtonParams(resources));
			_addButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					forceAgentryFocus();
	
					// Inline add: the model builds a transaction tile, the activity is told about
					// the transaction, and its inline save and cancel buttons both end in
					// refreshAddTile.
					if(_hasInlineAddTile)
					{
						_inAddmode = true;
						_addTile = (ListTransactionTileDetailScreen)_modelController.createAddTile();
						_addTile.setContainingWidget(ListTileWidget.this);

						final ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController)_addTile.getModelController();
						_detailScreen.getScreenSetActivity().tileInTransaction(transactionTileMC, ListTileWidget.this);
						
						_addTile.getInLineButtonContainer().setVisibility(View.VISIBLE);
						_addTile.getInlineSaveButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (_addTile != null) _addTile.forceAgentryFocus(null);
								// finishInlineTransaction's result decides whether refreshAddTile
								// closes add mode or keeps the tile open.
								boolean finished = transactionTileMC.finishInlineTransaction();
								refreshAddTile(finished);
							}
						});
						_addTile.getInlineCancelButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (_addTile != null) _addTile.forceAgentryFocus(null);
								boolean canceled = transactionTileMC.cancelInlineTransaction();
								refreshAddTile(canceled);
							}
						});
						// The new tile follows the widget's current enabled state.
						enableDisableView(_addTile.getView(), _enabled);
						
												
				        _list.addFooterView(_addTile.getView() );
				        // The adapter is set again after adding the footer so the list rebuilds
				        // with the add tile as its last row.
				        _list.setAdapter(_adapter); 
						overlayDrawable(_addTile, R.drawable.list_item_selected);
						// The footer sits just past the last data row; with 5 display rows the
						// data rows are 0 to 4 and the add tile is at 5.
						_list.setSelection(_modelController.getDisplayRowCount());
				        _list.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
						// Disabled until refreshAddTile succeeds, so only one inline add tile can
						// be open.
						_addButton.setEnabled(false);
				        _addTile.getModelController().tileDetailScreenPostActivate(false);
					}
					else
					{
						// Without an inline add tile the add runs as an action.
						executeAddTileAction();
					}
					
				}
			});
		}
	}
	
	void createBarcodeButton(LinearLayout toolbar)
	{
		// The scan button is added to the toolbar and wired through barcodeScanSetupButton with
		// this widget as the result receiver.
		_barcodeScan = new ImageButton(getContext());
		_barcodeScan.setBackgroundResource(R.drawable.barcode); 
		toolbar.addView(_barcodeScan, createButtonParams(getResources()));
		this.barcodeScanSetupButton(_barcodeScan, this);
	}
	
	/**
	 * Create layout params for the toolbar buttons.
	 */
	LinearLayout.LayoutParams createButtonParams(Resources resources)
	{
		// Vertical margins come from one dimension and only a right margin from the other, so the
		// gap appears between buttons and after the last one.
		final int gapBetweenButtons = (int) resources.getDimension(R.dimen.tileview_toolbar_horizontal_button_gap);
		final int buttonVPadding = (int) resources.getDimension(R.dimen.tileview_toolbar_image_vgap);
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    buttonParams.topMargin = buttonVPadding;
	    buttonParams.bottomMargin = buttonVPadding;
	    buttonParams.rightMargin = gapBetweenButtons;
	    return buttonParams;
	}
	
	@Override
	public View createContentView()
	{
		// Setup order matters: the list and search views are found before createToolbar uses them,
		// and _list is assigned before MyCustomAdapter's constructor and checkIfSectionsAvailable
		// touch it.
		_taskManager = ((AgentryAndroidClient) getContext().getApplicationContext()).getTaskManager();
		
		View contentView = inflateContentView(R.layout.list_tile_widget);
		
		_list = (ListViewAcceleratorTool)contentView.findViewById(R.id.listview);
		
	    final Drawable divider = getContext().getResources().getDrawable(R.drawable.solid_listview_divider_drawable);
	    _list.setDivider(divider);		
		_searchLine = (LinearLayout)contentView.findViewById(R.id.searchLine);
		_scanLine = (LinearLayout)contentView.findViewById(R.id.scanLine);
		_searchField = (EditText)contentView.findViewById(R.id.searchField);		
		_searchCountField = (TextView)contentView.findViewById(R.id.searchCount);
		_scannerFilterText = (TextView) contentView.findViewById(R.id.scanFilter);
		_clearBarcodeScan = (ImageButton) contentView.findViewById(R.id.clearScanFilter);
		_clearBarcodeScan.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		_listHeader = (LinearLayout)contentView.findViewById(R.id.listTileHeader);
		// The header text view is shown only when the model asks for a header pane; otherwise
		// _listHeaderText stays null and setListHeaderText does nothing.
		if (_modelController.getUseHeaderPane())
		{
			_listHeaderText = (TextView)contentView.findViewById(R.id.listTileHeaderText);
			_listHeaderText.setVisibility(View.VISIBLE);
			updateListHeader();
		}
		
		createToolbar(contentView);
		
		// build adapter
		_adapter = new MyCustomAdapter();
		_list.setAdapter(_adapter);
		
		_list.setLongClickable(true);
		
		Drawable d = getResources().getDrawable(R.drawable.solid_listview_divider_drawable);
		_list.setDivider(d);
		_list.setDividerHeight(1);

		// The list-level long-click handler returns false, so the long clicks that act are handled
		// by the listeners setupTile puts on each tile view.
		_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				return false;
			}});
		
		_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				// Returning false leaves the event to the list so scrolling and clicks still work;
				// only the touching state is recorded.
				_isTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
				return false;
			}
		});
		
		_clearBarcodeScan.setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				// Clearing the scan filter in the model, the text and the scan line together
				// returns the list to its unfiltered state.
				forceAgentryFocus();
				_modelController.clearScanFilter();
				_scannerFilterText.setText("");
				_scanLine.setVisibility(View.GONE);		
			}
		});

		// Determine if this list has sections
		checkIfSectionsAvailable();
		
		// Registers this widget with the activity, which is where lifecycle calls such as onPause
		// and onResume come from.
		_detailScreen.getScreenSetActivity().registerWidgetListener(this);

		return contentView;
	}

	/**
	 * Fields used by the toolbar, header and search code; _barcodeScanString holds a scan result
	 * from onActivityResult until onResume sends it to the model.
	 */
	LinearLayout				_scanLine;
	private LinearLayout		_listHeader;
	private TextView			_listHeaderText;
	ImageView					_addButton;
	EditText					_searchField;
	ImageButton					_barcodeScan;
	CheckBox					_searchButton;
	private TextView			_searchCountField;
	String						_barcodeScanString;
	
	private void createSearchButton(final LinearLayout toolBarLayout)
	{
        // A CheckBox is used for search so its checked state can show whether the search line is
        // open; a click toggles the line and hides the keyboard when closing it.
        _searchButton = new CheckBox(this.getContext());

	    final Resources resources 	= getContext().getResources();
        final Drawable searchImage = resources.getDrawable(android.R.drawable.ic_menu_search);
        final ButtonImage search = new ButtonImage(getContext());
	    _searchButton.setButtonDrawable(search.getTwoStateImages(searchImage));

	    toolBarLayout.addView(_searchButton, createButtonParams(resources));
		
		_searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				forceAgentryFocus();
				if (_searchLine.getVisibility() == View.VISIBLE) {
					_searchLine.setVisibility(View.GONE);
					_detailScreen.dismissKeyboard();
				} else {
					_searchLine.setVisibility(View.VISIBLE);
				}				
			}
		});
	
        if(_searchSupported)
        {
			LOGGER.i(_tag, "Created search filter field");
			// Every edit of the search field re-runs searchApply, which ignores repeated identical
			// text.
			_searchField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					searchApply();
				}
			});
        }
        else
        {
  			LOGGER.i(_tag, "Hide search filter field");
  			_searchLine.setVisibility(View.GONE);
        }
	}
	
	public void createToolbar(View contentView)
	{
	    // The header becomes visible for add, header pane or search; a scan button alone does not
	    // set showLayout.
	    boolean showLayout = false;
        if (addSupported())
        {
        	showLayout = true;
            createAddButton(_listHeader);
        }
        
        if (_modelController.getAllowsScanButton() && (AgentryAndroidClient.getInstance().isBarcodeScannerAvailable()))
        {
        	createBarcodeButton(_listHeader);
        }

        if (_modelController.getUseHeaderPane())
        {
        	showLayout = true;
        }

        if(_searchSupported)
        {
        	showLayout = true;
            createSearchButton(_listHeader);
        }
                                  
		// Filter buttons are set up from the content view on every toolbar build.
		setUpFilterButtons((ImageButton)contentView.findViewById(R.id.list_tile_add_filter_button),
				(ImageButton)contentView.findViewById(R.id.list_tile_remove_filter_button));
        if ((showLayout == true))
        {
        	_listHeader.setVisibility(View.VISIBLE);
        }
		// Applies the current enabled and blocking-transaction state to the freshly created
		// buttons.
		updateToolBarEnable();
	}

	/** 
	 * Build tag string for debugging.
	 * @return custom tag for this list
	 */
	String debugGetTag()
	{
		// With logging on, the tag adds the first non-empty of caption, header, detail and display
		// text, then the instance id; for caption "Orders" and id 2 it is
		// "ListTileWidget.Orders[2]".
		String x;
		if (LOGGER.logs())
		{
			String note = "";

			if (_modelController.getCaption() != null && _modelController.getCaption().length() > 0)
			{
				note = "." + _modelController.getCaption();
			}
			else if (_modelController.getHeaderText() != null && _modelController.getHeaderText().length() > 0)
			{
				note = "." + _modelController.getHeaderText();
			}
			else if (_modelController.getDetailText() != null && _modelController.getDetailText().length() > 0)
			{
				note = "." + _modelController.getDetailText();
			}
			else if (_modelController.getDisplayText() != null && _modelController.getDisplayText().length() > 0)
			{
				note = "." + _modelController.getDisplayText();
			}
			x = _tag2 + note +  "[" + _id + "]";
		}
		else
		{
			x = _tag2;
		}
		return x;
	}
	
	protected boolean editSupported()
	{
		// Either a plain edit action or an inline edit tile counts as edit support; the long-click
		// handler branches on this.
		return _hasEditAction || _hasInlineEditTile;
	}

	void enableDisableView(View view, boolean enable)
	{
		// Sets the state on the view and its direct children only; deeper descendants keep their
		// own state.
		view.setEnabled(enable);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for(int idx = 0; idx < group.getChildCount(); idx ++)
			{
				View childView = group.getChildAt(idx);
				childView.setEnabled(enable);
			}
		}
	}

	/**
	 * Execute the add action, or the inline add tile as an action.
	 */
	protected ActionResult executeAddTileAction()
	{
		// A plain add action is preferred; the inline add tile is run as an action only when no
		// plain action exists, and Action_Error is returned when neither does.
		return _hasAddAction ? _modelController.executeAddAction() : _hasInlineAddTile ? _modelController.executeInlineAddTileAsAction() : ActionResult.Action_Error;
	}

	/**
	 * Execute an Edit for the selected tile
	 */
	protected ActionResult executeEditTileAction()
	{
		// Same preference as the add case, with the edit action and the inline edit tile.
		return _hasEditAction ? _modelController.executeEditAction() : _hasInlineEditTile ? _modelController.executeInlineEditTileAsAction() : ActionResult.Action_Error;
	}
	
	/**
	 * Execute a single click action for selected tile in the position passed to the method
	 */
	protected ActionResult executeSingleClickAction(int position)
	{
		ActionResult actionResult = ActionResult.Action_Error;
		
		// Runs only when no action is already running, an action is configured and a real row was
		// given; otherwise it logs and returns Action_Error.
		if (!_singleClickActionExecuting && _singleClickActionSet && position != -1)
		{
			// Enablement is checked per row, so the same action can run on one row and be refused
			// on another.
			ActionEnableType actionEnable = _modelController.getSingleClickActionEnableType(position);
			if (actionEnable == ActionEnableType.ActionEnable)
			{
				// The flag is raised only around the model call so clicks arriving meanwhile are
				// ignored.
				_singleClickActionExecuting = true;					
				actionResult = _modelController.executeSingleClickAction();
				_singleClickActionExecuting = false;
				
				if (LOGGER.logs())
				{
					// The switch only logs the outcome; the result is returned unchanged.
					switch(actionResult)
					{
						case Action_BackUp:
							LOGGER.i(_tag, "Single click action actionResult == Action_Backup...this shouldn't be happening");
							break;
						case Action_Cancel:
							LOGGER.i(_tag, "Single click action actionResult == Action_Cancel");
							break;
						case Action_Complete:
						case Action_Pending:
							LOGGER.i(_tag, "Single click action actionResult == SUCCESS!");
							break;
						case Action_Error:
							LOGGER.i(_tag, "Single click action actionResult == Action_Error");
							break;
					}
					
				}
			}
			else
			{
				LOGGER.i(_tag, "Single click action in not enabled...can not execute");	
				// A disabled action clears the model's current input by passing -1.
				_modelController.processInput(-1);
			}
		}
		else
		{
			LOGGER.i(_tag, "No Single click action defined");				
		}
		return actionResult;
	}

	public ListTileWidgetModelController getListTileWidgetModelController() 
	{
		return _modelController;
	}

	String getSearchHint()
	{
		// Falls back to the app's default search hint when the model gives none or an empty one.
		String text = _modelController.getSearchFieldHintText();
		if (text == null || text.length() == 0)
		{
			text = getContext().getString(R.string.search_hint);
		}
		return text;
	}

	public boolean inAddMode()
	{
		return _inAddmode;
	}
	
	public boolean inEditMode()
	{
		return _inEditmode;
	}
	
	boolean isSelectedPosition(int pos)
	{
		return pos == _selectedPosition;
	}
	
	@Override
	public void itemAdded(final int absPosition, final int section, final int position, final boolean wrapsAlready)
	{
		LOGGER.i(_tag, "ListTileWidget.itemAdded(" + absPosition + ")");
		if (getScreenSetActivity().isActivityEnding() == true){
			return;
		}

		
		// Item callbacks let the superclass update shared state, then reset holder positions and
		// rebind so no row shows a tile for a shifted index.
		super.itemAdded(absPosition, section, position, wrapsAlready);

		clearPositions();
		
		_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void itemChanged(final int absPosition, final int section, final int position)
	{
		LOGGER.i(_tag, "ListTileWidget.itemChanged(" + absPosition + ")");
		if (getScreenSetActivity().isActivityEnding() == true){
			return;
		}
		
		super.itemChanged(absPosition, section, position);
		clearPositions();

		_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void itemRemoved(final int absPosition, final int section, final int position, final boolean wrapsAlready)
	{
		LOGGER.i(_tag, "ListTileWidget.itemRemoved(" + absPosition + ")");
		if (getScreenSetActivity().isActivityEnding() == true){
			return;
		}

		super.itemRemoved(absPosition, section, position, wrapsAlready);

		clearPositions();
		_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent)
	{
		// The parsed scan text is only stored here; onResume sends it once the screen is active
		// again.
		_barcodeScanString = barcodeParseActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onPause()
	{
		_list.onPause();
	}
	
	@Override
	public void onResume()
	{
		if (_barcodeScanString != null)
		{
			// The model is told a scan happened before the data arrives, and the string is cleared
			// so one result is delivered once.
			_modelController.scanButtonClicked();
			ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData("", _barcodeScanString);
			_barcodeScanString = null;
		}
		
		// After resuming, tiles not held by a transaction are dropped and the adapter set again so
		// every row gets a fresh tile.
		_list.onResume();
		
		// Drop the tiles that are not held by a transaction.
		_modelController.dropAllNonTransactionTiles();
		
		
		_list.setAdapter(_adapter);
		// Selection is restored only when a row is selected; -1 means none.
		if (_selectedPosition >= 0)
		{
			_list.setSelection(_selectedPosition);
		}
	}

	/**
	 * The base layer is the view's current background, or the sBg drawable when it has none. When
	 * the tile screen has a valid background image, that image is stacked above the base in a
	 * LayerDrawable, since later layers draw on top; otherwise the base alone is used.
	 */
	public void overlayDrawable(ListTileDetailScreen lt, int sBg){

		if(lt == null)
		{
			LOGGER.e(_tag, "Background:List Tile Detail Screen is null");
		}
		else
		{
			Drawable dr1;
			// get original background
			dr1 = lt.getView().getBackground();

			if(dr1 == null)
				dr1 = this.getContext().getResources().getDrawable(sBg);

			// get the agentry screen background image if it exists
			AgentryImage backgroundImage = lt.getScreenBackgroundImage();

			if(backgroundImage == null)
			{
				// if it is null set screen background to the original one (possibly selector or selected)
				lt.getView().setBackgroundDrawable(dr1);
			}
			else if(!backgroundImage.isValid())
			{
				// if it is invalid set screen background to the original one (possibly selector or selected)
				lt.getView().setBackgroundDrawable(dr1);
			}
			else
			{
				// make an array of two drawables for background Layer Drawable
				Drawable[] layers = new Drawable[2];

				// set background agentry drawable
				AgentryImageDrawable agd = new AgentryImageDrawable(backgroundImage);

				// load all layers of background drawable on drawable array
				layers[0] = dr1;
				layers[1] = agd;

				// create layer for array of agentry and other drawable
				LayerDrawable layerDrawable = new LayerDrawable(layers);

				// set the background to layer drawable
				lt.getView().setBackgroundDrawable(layerDrawable);
			}
		}
	}


	public void refreshAddTile(boolean success)
	{
		LOGGER.i(_tag, "refreshAddTile(" + success + ")");
		// On success add mode ends, the footer tile is removed and the list rebuilt at the model's
		// selected row; on failure the tile stays and the list scrolls back to it at the footer
		// position.
		if (success)
		{
			_inAddmode = false;
			_addTile.getInLineButtonContainer().setVisibility(View.GONE);

			_list.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
			_list.removeFooterView(_addTile.getView());
			_list.setAdapter(_adapter);
			_adapter.notifyDataSetChanged();
			_list.setSelection(_modelController.getSelectedPosition());
			_addButton.setEnabled(true);
		}
		else
		{
			_list.setSelection(_modelController.getDisplayRowCount());				
		}
		// The keyboard is dismissed in both cases.
		_detailScreen.dismissKeyboard();
	}

	int				_searchCount;
	final boolean	_searchSupported;
	/**
	 * _searchString is null while no search is applied; _searchCount holds the model's result
	 * count for the current search.
	 */
	String			_searchString;
	
	/**
	 * Four view types let the list recycle a row view only into a row of the same kind: search
	 * results, the selected row, the selected row in edit mode, and plain rows. It also serves
	 * section positions and labels for the fast-scroll index.
	 */
	class MyCustomAdapter extends BaseAdapter implements SectionIndexer 
	{
		private static final int TYPE_DISPLAY_TILE = 0;
		private static final int TYPE_SELECT_TILE = 1;
		private static final int TYPE_EDIT_TILE = 2;
		private static final int TYPE_SEARCH_TILE = 3;
		private static final int TYPE_MAX_COUNT = TYPE_SEARCH_TILE + 1;

		public MyCustomAdapter() {
			// With rows present, the list starts with nothing highlighted.
			if (_modelController.getDisplayRowCount() > 0)
			{
				_list.setSelected(false);
			}
		}
		
	    public int getCount() {
	        // During a search the list shows only the search results, so the count switches to the
	        // result count.
	        return searchActive() ? _searchCount : _modelController.getDisplayRowCount();
	    }

	    public Object getItem(int position) {
	        // Items are identified by their position alone; tiles are built from the position by
	        // the model controller.
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public int getItemViewType(int position) {
	    	
	    	// For example with row 3 selected and no edit, row 3 is TYPE_SELECT_TILE and every
	    	// other row TYPE_DISPLAY_TILE; during a search every row is TYPE_SEARCH_TILE.
	    	return searchActive() ? TYPE_SEARCH_TILE : position == _selectedPosition ? _inEditmode ? TYPE_EDIT_TILE : TYPE_SELECT_TILE : TYPE_DISPLAY_TILE;
	    }

	    public int getPositionForSection(int section)
	    {
	    	// Maps a section index to the absolute row of its first item; 0 when sections are off.
	    	return !initSections() ? 0 : _modelController.absoluteRowForSectionRow(new ListControlSectionPosition(section, 0)); 
	    }

	    public int getSectionForPosition(int position)
	    {
	    	return !initSections() ? 0 : _modelController.sectionForAbsoluteRow(position);
	    }
	    
	    /**
	     * Cached section labels; rebuilt lazily by initSections after notifyDataSetChanged clears
	     * them.
	     */
	    ArrayList<String> _sections;
	    
	    public Object[] getSections()
	    {
	    	return !initSections() ? null : _sections.toArray();
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	TileHolder holder;
	    	// A recycled view carries its TileHolder as its tag, so the holder's tile can be
	    	// retargeted instead of rebuilt.
	    	if (convertView == null)
	    	{
	    		holder = new TileHolder();
	    	}
	    	else
	    	{
		    	holder = (TileHolder) convertView.getTag();
	    	}
	    	View view = null;
	    	view = holder.setToPosition(position, parent);
	    	// The tile view gets the holder and position before being wrapped with a section
	    	// title; the outer view returned gets them again after the wrap.
	    	if (_showSectionTitles) 
	    	{
				view.setTag(holder);
				view.setId(position);
	    		view = sectionTitleInsert(convertView, view, position);
	    	}
			// The position stored as the view id is what the click listeners read to know which
			// row was touched.
			view.setTag(holder);
			view.setId(position);
	    	
	    	LOGGER.i(_tag,"getView("+position+") [SEL=" + isSelectedPosition(position) +"]=\n-------------\n" + debugGetViewString(view) + "\n-------------");
	    	return view;
	    }
	    
	    /**
	     * Get a limited number of view types.
	     */
	    public int getViewTypeCount()
	    {
	    	return TYPE_MAX_COUNT;
	    }
	    
	    @Override
	    public void notifyDataSetChanged() 
	    {
				LOGGER.i(_tag, "MyCustomAdapter.notifyDataSetChanged()");
	    		// Dropping the cached labels and rechecking sections before notifying keeps the
	    		// index bar in step with the data and search state.
	    		_sections = null;
	    		checkIfSectionsAvailable();
	            super.notifyDataSetChanged();
	    }
	    
	    /**
	     * Rebinds the rows without clearing the section cache or rechecking sections.
	     */
	    public void notifyLimitedChange()
	    {
			LOGGER.i(_tag, "MyCustomAdapter.notifyLimitedChange()");
	        super.notifyDataSetChanged();
	    }

	    public boolean isSelectionNearEnd()
	    {
	    	// True for the last two positions of the list, footer included; with 10 list positions
	    	// that is positions 8 and 9.
	    	return _selectedPosition >= (_list.getCount() - 2);
	    }
				    
	    private boolean initSections()
	    {
	    	// Labels are built once per data change from the model's display sections, in section
	    	// order.
	    	if (_sections != null)
	    	{
	    		return true;
	    	}
	    	
	    	if (!_showSectionTitles)
	    	{
	    		return false;
	    	}
		
			final int numSections = _modelController.displaySectionCount();
			_sections = new ArrayList<String>();
			for (int section = 0; section < numSections; section ++)
			{
				_sections.add(_modelController.displayLabelForSection(section));
			}
			LOGGER.i(_tag, "Added " + _sections.size() + " SECTIONS");
			return true;
	    }
	    
	    View sectionTitleInsert(View convertView, View tileView, int position) 
	    {
	    	RelativeLayout top;
	    	TextView titleTextView;
	    	// A recycled RelativeLayout is cleared but its title TextView is found first and
	    	// reused; otherwise a new layout is made and the title inflated.
	    	if (convertView != null && convertView  instanceof RelativeLayout)
	    	{
	    		top = (RelativeLayout) convertView;
	    		titleTextView = (TextView) top.findViewById(R.id.title);
	    		top.removeAllViews();
	    	}
	    	else
	    	{
	    		top = new RelativeLayout(getContext());
	    		titleTextView = null;
	    	}
	    	
	    	
	        if (titleTextView == null ) {
	            titleTextView = (TextView) inflateContentView(R.layout.list_tile_section_title);
	        }
	        
	        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(-1,-1);

	    	int section = getSectionForPosition(position);
	    	int topOfSectionPos = getPositionForSection(section);
	    	// A title is shown only on a section's first row; for sections of 3 and 4 rows,
	    	// position 3 is in section 1, whose first row is 3, so it gets the title.
	    	if(position == topOfSectionPos){  // time to display a title
	            initSections();
	            String title = _sections.get(section);
	            titleTextView.setText(title);

				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				titleTextView.setLayoutParams(params);
	            top.addView(titleTextView);

				params= new RelativeLayout.LayoutParams(-1,-1);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            // The tile sits below the title, which relies on the inflated title view having
	            // the id title.
	            params.addRule(RelativeLayout.BELOW, R.id.title);
				tileView.setLayoutParams(params);
	            top.addView(tileView);

	        } else {

				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tileView.setLayoutParams(params);
	            // Rows inside a section fill the wrapper with no title.
	            top.addView(tileView);
	        }
	        return top;
	    }
	    
	    protected void setSelectedRow(int position, boolean notifyChange)
	    {
	    	boolean selectionChanged = false;
	    	final int wasSelectedRow = _selectedPosition;
	    	final int newSelectedRow = position;
	    	// A selection from search results is mapped back to a full-list row by the model, the
	    	// search is cleared, and the list scrolls to that row after 300 ms so the rebuilt list
	    	// is in place first.
	    	if (searchActive())
			{
	    		_modelController.selectPropertyFromSearchResults(newSelectedRow);
	    		_selectedPosition = _modelController.getSelectedPosition();
	    		searchClear();
	    		_list.postDelayed(new Runnable()
	    		{
					public void run()
					{
						_ensureSelectedItemVisible = true;
						_list.setSelection(_selectedPosition);						    														
					}
	    		}, 300);
			}
	    	else
	    	{
		    	// Outside search the list selection and the model are synced separately; the model
		    	// gets processInput only when the stored selection actually changes.
		    	if (_list.getSelectedItemPosition() != newSelectedRow)
		    	{
		    		selectionChanged = true;
					if (newSelectedRow != -1)
					{
						_list.setSelection(newSelectedRow);
					}
					else
					{
						_list.setSelected(false);
					}
				}
		    	if (_selectedPosition != newSelectedRow)
		    	{
		    		selectionChanged = true;
			    	_modelController.processInput(newSelectedRow);
					_selectedPosition = newSelectedRow;
		    	}
		    			    	
		    	// A rebind happens only when something changed and the caller asked for it; it
		    	// also requests the selected row be scrolled into view.
		    	if (selectionChanged && notifyChange)
				{
					_ensureSelectedItemVisible = true;
		    		notifyDataSetChanged();
				}
	    	}
	    	LOGGER.i(_tag, "setSelectedRow(was " + wasSelectedRow + ", new=" + newSelectedRow + ", now=" + _modelController.getSelectedPosition() +")");
	     }
	}

    /**
     * Attached as the tag of one recycled row view. _position is the row it shows, or -1 after
     * clearPositions; _tile holds display, selected or search tiles and _transactionTile the
     * inline edit tile.
     */
    class TileHolder
    {
    	int							_position;
    	ListTileDetailScreen		_tile;
    	ListTransactionTileDetailScreen		_transactionTile;

    	void createEditTile(int position)
    	{
			// Reusing the shared edit tile keeps one edit transaction open even when the row view
			// is recycled.
			if (_editTile != null)
			{
				_transactionTile = _editTile;
			}
			else
			{
				_transactionTile = (ListTransactionTileDetailScreen)_modelController.createEditTile(position);
				if (_transactionTile == null)
				{
					// When no edit tile can be built, _transactionTile stays null and getView
					// falls back to _tile.
					LOGGER.e(_tag, "Could not create an edit tile at "+ position);
				}
				else
				{		
					_transactionTile.setContainingWidget(ListTileWidget.this);
					LOGGER.i(_tag, "Creating edit tile");
					final ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController)_transactionTile.getModelController();
					// Wiring matches the inline add tile: the activity is told about the
					// transaction, and save and cancel both end in refreshEditTile with the
					// model's result.
					_detailScreen.getScreenSetActivity().tileInTransaction(transactionTileMC, ListTileWidget.this);
					
					_transactionTile.getInLineButtonContainer().setVisibility(View.VISIBLE);
					_transactionTile.getInlineSaveButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (_transactionTile != null) _transactionTile.forceAgentryFocus(null);
							boolean finished = transactionTileMC.finishInlineTransaction();
							refreshEditTile(finished);
						}
					});
					_transactionTile.getInlineCancelButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (_transactionTile != null) _transactionTile.forceAgentryFocus(null);
							boolean canceled = transactionTileMC.cancelInlineTransaction();
							refreshEditTile(canceled);
						}
					});

					enableDisableView(_transactionTile.getView(), _enabled);
					overlayDrawable(_transactionTile, R.drawable.list_item_selected);
					_transactionTile.getModelController().tileDetailScreenPostActivate(false);
					_editTile = _transactionTile;
				}
			}
    	}

    	void createNormalTile(int position)
    	{
    		_tile = (ListTileDetailScreen)_modelController.createDisplayTile(position);
    		_tile.setTileType(TileType.Normal);
    		enableDisableView(_tile.getView(), _enabled);
    		// Normal and selected tiles accept long clicks; search tiles are set up without them.
    		setupTile(_tile, position, true);
			LOGGER.i(_tag, "Creating normal tile for " + position + " (" + _position + ")");
    	}
    	
    	void createSearchTile(int position)
    	{
    		_tile = (ListTileDetailScreen)_modelController.createSearchTile(position);
    		_tile.setTileType(TileType.Search);
    		enableDisableView(_tile.getView(), _enabled);
    		setupTile(_tile, position, false);
			LOGGER.i(_tag, "Creating search tile for " + position + " (" + _position + ")");
    	}
    	
    	void createSelectedTile(int position)
    	{
    		_tile = (ListTileDetailScreen)_modelController.createSelectedTile(position);
    		_tile.setTileType(TileType.Selected);
    		enableDisableView(_tile.getView(), _enabled);
    		setupTile(_tile, position, true);
			LOGGER.i(_tag, "Creating selected tile for " + position + " (" + _position + ")");
    	}
    	
    	void ensureVisible(View view)
    	{
    		int y = 0;
    		int curY = _list.getScrollY();
    		// Scrolls by the distance the view sticks out; with list height 800, scroll 0 and view
    		// bottom 900 it scrolls down by 100, and a view whose top is above the scroll offset
    		// is scrolled up by the overlap.
    		if (view.getTop() < curY)
    		{
    			y = view.getTop() - curY;
    			_list.scrollBy(0, y);
    			
				
    		}
    		else
    		{
	    		if (view.getBottom() - curY > _list.getHeight())
	    		{
	    			y = view.getBottom() - _list.getHeight() - curY;		    			
	    			_list.scrollBy(0, y);
	    			
    			}
    		}
			LOGGER.i(_tag, "ensureVisible() y=" + y);
    	}
    	
    	View getView()
    	{
    		// In edit mode the edit transaction tile is shown when one exists; otherwise the plain
    		// tile.
    		return _inEditmode && _transactionTile != null ? _transactionTile.getView() : _tile.getView();
    	}
    	
    	boolean isVisible()
    	{
    		// True when this holder's row lies between the list's first and last visible
    		// positions.
    		return _position <= _list.getLastVisiblePosition()
    				&& _position >= _list.getFirstVisiblePosition();
    	}
		public void refreshEditTile(boolean success)
		{
			// On failure nothing changes and the edit tile stays open for correction.
			if (success)
			{
				LOGGER.i(_tag, "refreshEditTile()");
				_transactionTile.getInLineButtonContainer().setVisibility(View.GONE);
				_inEditmode = false;
		        _list.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
				_adapter.notifyDataSetChanged();
				_transactionTile = null;
				_editTile = null;
			} 
		}
    	/**
    	 * Points the existing tile screen at another row instead of creating a new one; this is
    	 * skipped while the list is measuring rows.
    	 */
    	void retargetToRow(ViewGroup parent, int position)
    	{
			// Skip retargeting while the list is measuring.
			if (parent instanceof ListViewOfConstantHeightRows)
			{
				ListViewOfConstantHeightRows lparent = (ListViewOfConstantHeightRows)parent;
				if (lparent.isInOnMeasure())
				{
					LOGGER.i(_tag, "retargetToRow(" + position + ") : ABORT #1");
					return;
				}
			}
			else if (parent instanceof ListViewAcceleratorTool)
			{
				ListViewAcceleratorTool lparent = (ListViewAcceleratorTool)parent;
				if (lparent.isInOnMeasure())
				{
					LOGGER.i(_tag, "retargetToRow(" + position + ") : ABORT #2");
					return;
				}
			}
			LOGGER.i(_tag, "retargetToRow(" + position + ")");
			if (_addButton != null)
			{
				// The add button stays disabled while either inline mode is open.
				_addButton.setEnabled(!_inEditmode && !_inAddmode);
			}
    		if (_inEditmode && _transactionTile != null)
    		{
				_transactionTile.retargetToRow(position);
    		}
    		else
    		{
	    		_tile.retargetToRow(position);	    			
    		}
			
    	}
    	
    	void scheduleEnsureVisible()
    	{
    		// Only one ensure-visible check is pending at a time; each call replaces the earlier
    		// one and runs after 500 ms.
    		_taskManager.cancel();
    		_taskManager.schedule(new Runnable() {
				
				@Override
				public void run()
				{
					// While the user is touching, the check is pushed back again so the list does
					// not jump under their finger.
					if (_isTouching)
					{
						scheduleEnsureVisible();
					}
					else if (_adapter.isSelectionNearEnd() && isVisible())
					{
						ensureVisible(getView());
					}
				}
			}, 500);
    	}

    	/**
    	 * Forces this tile holder to target a new row.  We have a few scenarios to consider
    	 * and special care is taken to use the same underlying view to avoid recycle mayhem.
    	 * @param position
    	 */
    	public View setToPosition(int position, ViewGroup parent)
    	{
    		// Three cases: a new holder builds a tile for the row; the same row rebuilds only when
    		// the tile kind no longer matches; a different row takes the new position, then
    		// rebuilds or retargets. A matching normal or selected tile is retargeted to avoid
    		// building a screen on every bind.
    		if (_tile == null && _transactionTile == null)
    		{
    			// new holder, no tile created yet
    			_position = position;
    			if (searchActive())
    			{
    				createSearchTile(position);
    			}
    			else if (isSelectedPosition(position))
    			{
    				if (_inEditmode)
    				{
    					createEditTile(position);
    				}
    				else if (_inAddmode)
    				{
    					// In add mode the selected row is shown as a normal tile, since the add
    					// tile at the footer holds the selection.
    					createNormalTile(position);
    				}
    				else
    				{
    					createSelectedTile(position);
    				}
    			}
    			else
    			{
    				createNormalTile(position);
    			}
    		}
    		// The situation when the positions are equal, we are targeting to the
    		// same row as previously reflected in this holder.
    		else if (position == _position)
    		{
    			if (searchActive())
    			{
    				createSearchTile(position);
    			}
    			else if (isSelectedPosition(position))
    			{
    				if (_inEditmode)
    				{
    					// In edit mode the edit tile is built only once for this holder; later
    					// binds of that row keep it.
    					if (_transactionTile == null)
                        {
                                createEditTile(position);
                        }
    				}
    				else if (_tile != null && _tile.getTileType() == TileType.Selected)
    				{
    					retargetToRow(parent, position);
    				}
    				else
    				{
    					createSelectedTile(position);
    				}
    			}
				else if (_tile.getTileType() != TileType.Normal)
				{
					createNormalTile(position);
				}
				else
				{
					retargetToRow(parent, position);						
				}
    		}
    		else
    		{
    			_position = position;
    			if (searchActive())
    			{
    				createSearchTile(position);
    			}
    			else if (isSelectedPosition(position))
    			{
    				if (_inEditmode)
    				{
    					createEditTile(position);
    				}
    				else
    				{
    					createSelectedTile(position);
    				}
    			}
				else if (_tile.getTileType() != TileType.Normal)
				{
					createNormalTile(position);
				}
				else
				{
					retargetToRow(parent, position);						
				}
    		}
			// Consumes the one-shot request so only one bind of the selected row schedules the
			// scroll check.
			if (_ensureSelectedItemVisible && isSelectedPosition(position))
			{
				_ensureSelectedItemVisible= false;
				scheduleEnsureVisible();
			}
			
			// Styling and the background overlay are applied after every bind, since recycled
			// tiles keep the previous row's look.
			setTileStyleAndImage(_tile, position);
    		return getView();
    	}

		private void setTileStyleAndImage(ListTileDetailScreen tile, int position)
		{
			if (tile != null)
			{
				Styles style = new Styles();
				// Odd positions are alternate rows; for example position 3 can take the alternate
				// style.
				boolean isAlternate = position % 2 == 1;
				String highlightRowStyle = null;
				if (_highlightRowStyleAvailable)
				{
					highlightRowStyle = _modelController.getRowHighlightStyleJSONString(position);
				}
				// The background is cleared first so overlayDrawable starts from the style's
				// background or from the resource drawable.
				tile.getView().setBackgroundDrawable(null);

				// Selected tiles take only the selected row style. Other tiles try the highlight,
				// alternate and base styles in that order, and a style is applied only when parse
				// returns false, otherwise the next one is tried.
				if (tile.getTileType() == TileType.Selected)
				{
					if (_selectedRowStyle != null)
					{
						if (!style.parse(_selectedRowStyle))
						{
							style.apply(tile.getView());
						}
					}
				}
				else if (highlightRowStyle != null && !style.parse(highlightRowStyle))
				{
					style.apply(tile.getView());
				}
				else if (isAlternate && _alternateRowStyle != null && !style.parse(_alternateRowStyle))
				{
					style.apply(tile.getView());
				}
				else if (_rowStyle != null && !style.parse(_rowStyle))
				{
					style.apply(tile.getView());
				}

				// Selected tiles get the fixed selected drawable beneath any screen image; others
				// get the selector drawable.
				if (tile.getTileType() == TileType.Selected)
				{
					overlayDrawable(_tile, R.drawable.list_item_selected);
				}
				else
				{
					overlayDrawable(_tile, R.drawable.list_item_selector);
				}						
			}
		}


    	/**
    	 * Setup a view tile for use by this list.
    	 * @param listTileDetailScreen
    	 * @param position
    	 */
		protected void setupTile(ListTileDetailScreen listTileDetailScreen, int position, boolean longClickOkay)
    	{
 			final View listTileDetailScreenView = listTileDetailScreen.getView();
 			
 			// The view id carries the row so click listeners can tell which row was touched.
 			listTileDetailScreenView.setId(position);
 			
			if (longClickOkay) 
			{
				listTileDetailScreenView.setLongClickable(true);
				listTileDetailScreenView.setOnLongClickListener(new MyOnLongClickListener());	
			}
			else
			{
				listTileDetailScreenView.setLongClickable(false);
			}
			listTileDetailScreenView.setOnClickListener(new MyOnClickListener());	
			// Redraws the tile so its content shows the new row's data.
			listTileDetailScreen.getModelController().uiRedraw();
    	}
		
		@Override
		public String toString()
		{
			return _tile.toString();
		}

    }

	/**
	 * -1 means no row is selected.
	 */
	int _selectedPosition = -1;
	boolean	_showSectionTitles;
	
	class MyOnClickListener implements View.OnClickListener 
	{
		/**
		 * Click on item.
		 * Poke the model controller to set the current selection.
		 */
		public void onClick(View v){
			
			// The touched row comes from the view id set in setupTile and getView.
			final int usePos = ((View)v).getId();
			
			forceAgentryFocus();
							
			// Any click closes an open search line; with text present the line first goes
			// INVISIBLE and only GONE after 600 ms.
			if (_searchSupported && !_modelController.isListScanFiltered())
			{
				_searchButton.setChecked(false);
				_detailScreen.dismissKeyboard();
				_searchLine.setVisibility(View.GONE);
				
				String searchText = _searchField.getText().toString();
				if (searchText.length() != 0)
				{
					_searchLine.setVisibility(View.INVISIBLE);
					_searchLine.postDelayed(new Runnable() {
						public void run()
						{
							_searchLine.setVisibility(View.GONE);
						}
					}, 600);
				}
			}
			
			// Clicks are ignored while a single-click action is still executing.
			if (_singleClickActionExecuting == false)
			{
				if (_hasInlineEditTile && _inEditmode)
				{
					// The selected tile built here is only tested for null: when the model can
					// build one, edit mode ends and the clicked row is selected, otherwise edit
					// mode stays and the list scrolls back to the edit row.
					if(_modelController.createSelectedTile(usePos) != null) {
						_inEditmode = false;
						_editTile = null;
						_adapter.setSelectedRow(usePos, true);
					}
					else {
						_inEditmode = true;
						_list.setSelection(_selectedPosition);
					}
				}
				else
				{
					if (_hasInlineAddTile && _inAddmode)
					{
						// A click while adding saves the inline add tile before anything else.
						if (_addTile != null) 
						{
							final ListTransactionTileDetailScreenModelController transactionTileMC = (ListTransactionTileDetailScreenModelController)_addTile.getModelController();
							boolean finished = transactionTileMC.finishInlineTransaction();
							refreshAddTile(finished);
						}
					}
					else
					{
						_adapter.setSelectedRow(usePos, true);
					}
					// The single-click action runs only when no blocking transaction is active;
					// clicks while in edit mode never run it.
					if ((ClientAppManagerInterop.getInstance().blockingTransactionActive() == false) && (_singleClickActionSet))
					{
						executeSingleClickAction(usePos);
					}
				}
			}
		}
	}
	
	class MyOnLongClickListener implements View.OnLongClickListener
	{
		/**
		 * Long click on item
		 *     without edit support, execute the single click action if one is set
		 *     with an inline edit tile, select the row and enter edit mode
		 *     otherwise select the row and offer the edit and single click actions
		 */
		public boolean onLongClick(View v) {
			boolean result = false;

			
			// Long clicks do nothing while an action runs or a blocking transaction is active, and
			// return false then.
			if (_singleClickActionExecuting == false && (ClientAppManagerInterop.getInstance().blockingTransactionActive() == false))
			{
				final int usePos = ((View)v).getId();
				forceAgentryFocus();
				
				if (!editSupported())
				{
					if (_singleClickActionSet)
					{
						executeSingleClickAction(usePos);
					}
					result = true;
				}
				else
				{
					if ( _hasInlineEditTile )
					{
						// Entering edit mode before setSelectedRow makes the rebind give the
						// selected row the edit tile view type.
						_inEditmode = true;
						_adapter.setSelectedRow(usePos, true);
						_list.setSelection(_selectedPosition);						    														
				        _list.setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
						result = true;
					}
					else 
					{
						_adapter.setSelectedRow(usePos, true);							
						
						// The dialog always offers the edit action first and adds the single-click
						// entry only when that action exists; the tapped label is matched back by
						// text.
						int numberItems = 1;
						if (_singleClickActionSet) 
						{
							numberItems ++;
						}
						final String[] items;
						items = new String[numberItems];
						int index=0;
						
						items[index++] = "Edit Action";
					
						if (_singleClickActionSet) 
						{
							items[index++] = "Single Click";
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle("Select an Action");
						builder.setItems(items, new DialogInterface.OnClickListener() {

						    public void onClick(DialogInterface dialog, int which) {
						    	if (items[which].compareToIgnoreCase("Single Click") == 0) {

						    		executeSingleClickAction(usePos);
						    	}
						    	else if (items[which].compareToIgnoreCase("Edit Action") == 0) {

						    		executeEditTileAction();
						    	}

						    }
						});
						AlertDialog alert = builder.create();
						alert.show();
						result = true;
					}
				}
			}
			return result;
		}
	}
	
    void searchApply()
    {
		// The current selection is saved before a new search clears it.
		if(_selectedPosition >= 0)
		{
			_prevSelectedPosition = _selectedPosition;
		}
    	// Text is trimmed, so "ab " and "ab" give the same search.
    	String searchString = _searchField.getText().toString().trim();
    	if (searchString.length() == 0)
    	{
    		// Empty text clears an active search and restores the saved row; empty text without an
    		// active search changes nothing.
    		if (_searchString != null)
    		{
    			searchClear();
    			if(_prevSelectedPosition >= 0)
    			{
    				_selectedPosition = _prevSelectedPosition;
    				_list.setSelection(_selectedPosition);
    			}
    		}
    	}
    	else if (_searchString == null || !_searchString.equals(searchString))
    	{
    		_searchString = searchString;
    		_searchCount = _modelController.search(searchString);
    		updateCountField();
			setFilterButtonsEnabled(false);
			_selectedPosition = -1;
    		LOGGER.i(_tag, "Search applied \"" + _searchString + "\", yieled " + _searchCount + " results.");
    	}

    	// The model always gets the resulting selection, -1 during a new search, and the list
    	// rebinds.
    	_modelController.processInput(_selectedPosition);
    	_adapter.notifyDataSetChanged();
    }
    
    void searchClear()
    {
    	LOGGER.i(_tag, "Search cleared");
    	_searchString = null;
    	_searchCount = 0;
 		// An empty search resets the model's results. Setting the field text below fires the text
 		// watcher, which re-enters searchApply; _searchString is already null then, so it does not
 		// clear again.
 		_modelController.search("");
    	_searchField.setText("");
		updateCountField();
		setFilterButtonsEnabled(true);
    	_adapter.notifyDataSetChanged();
    }
    
    boolean searchActive()
    {
    	// A scan filter overrides text search, so search is inactive while the list is
    	// scan-filtered.
    	return _searchString != null && !_modelController.isListScanFiltered();
    }
    

    @Override
    public void setEnabled(final boolean enable)
    {
    	super.setEnabled(enable);
    	if (_list != null)
    	{
			_list.setEnabled(enable);
			// Each attached row view and its direct children follow the widget's enabled state.
			for(int i = 0; i < _list.getChildCount(); i ++)
			{
					View childView = _list.getChildAt(i);
					enableDisableView(childView, enable);
			}
			
    	}
    	if (_barcodeScan != null)
    	{
    		_barcodeScan.setClickable(enable);
    	}
    	// Toolbar state also depends on blocking transactions, so it is recomputed here.
    	updateToolBarEnable();
    }
    
	@Override
	public void setListHeaderText(String headerText)
	{
		if (_listHeaderText != null)
		{
			_listHeaderText.setText(headerText);
			// Text colour is reset to the default first, then the model's header style is applied,
			// and the header background takes the style's background colour.
			_listHeaderText.setTextColor(this.getContext().getResources().getColor(R.color.agentry_text_color));
			if(_headerStyleInfo == null)
			{
				_headerStyleInfo = new StyleInfo();
			}
			_headerStyleInfo.apply(_listHeaderText, _modelController.getHeaderStyleJSONString());
			Styles style = new Styles();
			style.parse(_modelController.getHeaderStyleJSONString());	
			_listHeader.setBackgroundColor(style.getBackgroundColorAsInt());
		}
	}
    
	@Override
	/**
	 * Synchronize this with the model.
	 */
	public void update()
	{
		LOGGER.i(_tag, "update()");
		if (getScreenSetActivity().isActivityEnding() == true) return;

		super.update();
		// The model's selection becomes the widget's; the rebind then rechecks sections, turning
		// titles off again during a search.
		_showSectionTitles = _modelController.listSectionsEnabled();
		_selectedPosition = _modelController.getSelectedPosition();
		_adapter.notifyDataSetChanged();
		
		if (_searchSupported)
		{
			// Hint and result count are refreshed only when search is supported.
			_searchField.setHint(getSearchHint());
			updateCountField();
		}
	}
	
	@Override
	public void updateBlockingLogItemChange() {
		
		updateToolBarEnable();
		
	}
	
	void updateCountField()
	{
		// Shows the adapter count, so it reads the search result count during a search and the
		// full row count otherwise.
		_searchCountField.setText(Integer.toString(_adapter.getCount()));
	}
	
    public void updateToolBarEnable()
    {
		if (_listHeader != null)
		{
			// Toolbar controls are enabled only when the widget is enabled and no blocking
			// transaction is active; nothing happens before the header exists.
			final boolean enable = _enabled && !ClientAppManagerInterop.getInstance().blockingTransactionActive();
			enableDisableView(_listHeader, enable);
			_searchField.setEnabled(enable);
			if (_searchButton != null)
			{
				_searchButton.setEnabled(enable);
			}
			if (_barcodeScan != null)
			{
				_barcodeScan.setEnabled(enable);
			}
			setFilterButtonsEnabled(enable);
		}
    }
} // end ListTileWidget class
