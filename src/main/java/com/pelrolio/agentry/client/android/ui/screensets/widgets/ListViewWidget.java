/*
 * Shows a model controller's rows as a scrollable multi-column table, with a header row of column
 * labels, sort icons and spacers, plus an optional header pane, detail pane and barcode scan
 * filter line. createContentView loads the saved column order and widths, attaches
 * ListViewWidgetAdapter and builds the header row. On the header, a pinch resizes a column, a tap
 * sorts it and a long press starts a drag that reorders columns; each change is saved to the model
 * controller and the header and rows are redrawn. Each column has an initial position, which is
 * the model's column index, the header view id and the storage key, and a current display
 * position; _columnOrder maps between the two. Model callbacks such as itemAdded and
 * allItemsChanged restore the selection and refresh the adapter, which shifts rows down by one
 * when a special value row is present.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageBitmap;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.HScrollView;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.utils.Permutation;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListViewWidgetModelController;

public class ListViewWidget extends ListWidget<ListViewWidgetModelController> implements ResultCallback {
	static final String TAG = "ListViewWidget";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * Time a header press must be held, 1400 ms, before LongPressDetector runs and starts a column
	 * drag.
	 */
	static final int LONG_PRESS_TIMEOUT_MS = 1400;

	ListViewWidgetAdapter _adapter;

	HScrollView _scrollH;
	LinearLayout _columnHeaderLayout;
	ScaleGestureDetector _gestureDetector;
	/**
	 * Column widths in pixels, indexed by current display position; rebuilt by columnWidthSetup
	 * whenever the column order changes.
	 */
	int[] _columnWidth;
	/**
	 * Display position of the column being pinch-resized, or -1 when none; while it is 0 or more,
	 * drops on header labels are ignored.
	 */
	int _columnPosResizing = -1;
	boolean _isColumnSortAscending;
	/**
	 * Display position whose header shows the sort arrow; itemsSortChanged converts the model's
	 * initial position into this.
	 */
	int _currentSortColumnPosition;
	/**
	 * Row last passed to setSelectedRow, or -1 before any; generalView compares it with
	 * adapterRow(position) to style the selected row.
	 */
	int _currentSelectedRow = -1;
	/**
	 * Set on detach so that onAttachedToWindow attaches the adapter to the list again.
	 */
	boolean _needToAttachAdapter;
	ListView _list;
	/**
	 * Header label under the finger; set by the label's own touch listener before the header
	 * layout's listener sees the same event.
	 */
	TextView _touching;
	/**
	 * Set when LongPressDetector fires, so the release that ends a long press does not also sort
	 * the column.
	 */
	boolean _longPress;
	LongPressDetector _longPressDetector;
	/**
	 * Maps a column's initial position to its current display position and back; loaded from the
	 * saved order, or built from the column count when none is saved.
	 */
	Permutation _columnOrder;
	final boolean _allowColumnSort;
	private final boolean _allowColumnReorder;
	/** TextView for the list header */
	private TextView _listHeaderText;
	/** TextView for the detail text if detail pane is enabled */
	private TextView _detailText;
	LinearLayout _scanLine;
	TextView _scannerFilterTextView;
	ImageButton _clearBarcodeScan;
	ImageButton _barcodeScan;
	String _barcodeScanString;

	StyleInfo _detailPaneStyleInfo;
	private StyleInfo _headerStyleInfo;
	StyleInfo _columnLabelStyleInfo;
	Styles _listScreenStyle;

	public ListViewWidget(ListViewWidgetModelController interop) {
		super(interop);

		_allowColumnSort = _modelController.sortSupported();
		_allowColumnReorder = _modelController.canReorderColumns();
	}

	/**
	 * Refreshes the detail pane from the model; does nothing when the detail pane is off, because
	 * _detailText stays null. The StyleInfo is created once and reused. Linkify runs after setText
	 * because it scans the text the view holds at that moment.
	 */
	void updateDetailText() {
		if (_detailText != null) {
			_detailText.setText(_modelController.getDetailText());
			if (_detailPaneStyleInfo == null) {
				_detailPaneStyleInfo = new StyleInfo();
			}
			_detailPaneStyleInfo.apply(_detailText, _modelController.getListDetailPaneStyleJSONString());
			if (_modelController.enableContentHyperlinkRecongitionByOS()) {
				Linkify.addLinks(_detailText, Linkify.ALL);
			}
		}
	}

	/**
	 * Callers pass _columnPosResizing, so the width is stored under that column's initial position
	 * and a later reorder keeps it. Notifying the adapter makes generalView apply the new width to
	 * each row. The header is then repopulated without forcing, so the existing views are resized
	 * in place.
	 */
	void setColumnWidth(int col) {
		_modelController.saveColumnWidth(columnCurrentPositionToInitialPosition(_columnPosResizing), _columnWidth[col]); // save
		_adapter.notifyDataSetChanged();
		columnHeadersPopulate(getContentView(), false);
	}

	/**
	 * A built header holds three children per column (label, sort image, spacer), except the last
	 * column, which has no spacer, so it has count*3-1 children; for example, 4 columns give 11.
	 * The children are rebuilt when that count does not match or forceCreate is true; otherwise
	 * the existing views are only relabelled and resized.
	 */
	void columnHeadersPopulate(View contentView, boolean forceCreate) {
		_columnHeaderLayout = (LinearLayout) contentView.findViewById(R.id.list_view_column_header);

		int headerColor = getContext().getResources().getColor(R.color.medium_agentry_grey);
		int spacerWidth = (int) (getContext().getResources().getDimension(R.dimen.list_search_header_spacer));
		// Stays 0 when sorting is off, so each label gets the whole column width.
		int sortIconWidth = 0;
		if (_allowColumnSort) {
			sortIconWidth = (int) getContext().getResources().getDimension(R.dimen.list_sort_icon_width);
		}

		/** True if individual column header views should be created */
		boolean needToCreateColumns;
		// A mismatch covers both the first build and a change in the number of display columns.
		if (_columnHeaderLayout.getChildCount() != _modelController.getDisplayColumnCount() * 3 - 1 || forceCreate) {
			_columnHeaderLayout.removeAllViews();
			needToCreateColumns = true;
		} else
			needToCreateColumns = false;

		// Pinch, tap and long press on the header share this listener. The scale detector is fed
		// only while a label is touched. A scale in progress records which column is resizing;
		// once it ends, setColumnWidth saves the width. Any event that is not handled here falls
		// through to tap-to-sort and long-press logic. The listener always returns true, so the
		// ListView never scrolls or clicks from header touches.
		_columnHeaderLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				boolean removeCallback = false;
				if (_touching != null && _gestureDetector.onTouchEvent(event)) {
					if (_gestureDetector.isInProgress()) {
						forceAgentryFocus();
						// The label's id is its initial position, so it is converted back to the
						// display position that _columnWidth uses.
						_columnPosResizing = columnInitialPositionToCurrentPosition(_touching.getId());
						handled = true;
						LOGGER.d(TAG, "onTouch(" + event.getAction() + "): start progress col=" + _columnPosResizing);
					} else if (_columnPosResizing >= 0) {
						LOGGER.d(TAG, "onTouch(" + event.getAction() + "): column resizing=" + _columnPosResizing);
						setColumnWidth(_columnPosResizing);
						_columnPosResizing = -1;
						_touching = null;
						handled = true;
					} else {
						LOGGER.d(TAG, "onTouch(" + event.getAction() + "): nothing?");
					}
				} else {
					LOGGER.d(TAG, "onTouch(" + event.getAction() + "): ignored");
					// Clears any resize state so that a resize never carries over into a touch
					// that has no label.
					_columnPosResizing = -1;
				}
				if (handled) {
					removeCallback = true;
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// A release sorts by the touched label's initial position, unless a long
						// press has already turned the gesture into a drag.
						if (!_longPress && _allowColumnSort) {
							if (_touching != null) {
								_detailScreen.forceAgentryFocus(ListViewWidget.this);
								_modelController.sortList(_touching.getId());
							}
						}
						removeCallback = true;
						_touching = null;
						_longPress = false;
						break;
					case MotionEvent.ACTION_DOWN:
						// The long-press check is armed only when columns may be reordered; it
						// fires after LONG_PRESS_TIMEOUT_MS unless it is cancelled below.
						if (_allowColumnReorder) {
							_longPressDetector = new LongPressDetector(event);
							postDelayed(_longPressDetector, LONG_PRESS_TIMEOUT_MS);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Horizontal travel of more than 4 pixels since the press cancels the
						// pending long press.
						if (_longPressDetector != null && _longPressDetector.tooMuchMotion(event)) {
							removeCallback = true;
						}
					}
				}
				// A handled resize, a release or too much motion removes the pending callback, so
				// a drag cannot start after the gesture has ended.
				if (removeCallback && _longPressDetector != null) {
					removeCallbacks(_longPressDetector);
					_longPressDetector = null;
				}
				return true; // we handled this list, don't let ListView get
								// scrolled/clicked
			}
		});

		for (int colPos = 0; colPos < _modelController.getDisplayColumnCount(); colPos++) {
			final int inColumn = colPos; // it has to be final for keeping the
											// CURRENT value for inner class
			TextView headerText;
			ImageView headerSortImage = null;
			if (needToCreateColumns) {
				// set up the column header
				headerText = new TextView(getContext());
				headerText.setTextColor(getContext().getResources().getColor(R.color.agentry_text_color));
				headerText.setEllipsize(TextUtils.TruncateAt.END);
				headerText.setBackgroundColor(headerColor);
				headerText.setPadding(spacerWidth, 0, 0, 0);
				// The id is the column's initial position; it is used as the sort key, as the drag
				// source id and by ResizeGestureListener's findViewById.
				headerText.setId(columnCurrentPositionToInitialPosition(colPos));
				headerText.setSingleLine(true);
				int paddingL = (int) getResources().getDimension(R.dimen.list_view_padding_item_left);
				int paddingR = (int) getResources().getDimension(R.dimen.list_view_padding_column_header_right);
				int paddingV = (int) getResources().getDimension(
						R.dimen.list_view_padding_column_header_top_bottom);
				headerText.setPadding(paddingL, paddingV, paddingR, paddingV);
				headerText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only records the label; returning false leaves the event for the header
						// layout's listener, which does the real work.
						_touching = (TextView) v;
						return false; // let others decide what to do with this
										// event
					}
				});

				if (Build.VERSION.SDK_INT >= 11) {
					headerText.setOnDragListener(new View.OnDragListener() {
						@Override
						public boolean onDrag(View source, DragEvent event) {
							// While a pinch resize is active, drag events are refused, so a drag
							// cannot move a column that is being resized.
							if (_columnPosResizing >= 0) {
								return false;
							}
							switch (event.getAction()) {
							case DragEvent.ACTION_DRAG_STARTED:
								// Accepting DRAG_STARTED is what lets this label receive the later
								// DROP.
								return true;
							case DragEvent.ACTION_DROP:
								// The local state is the dragged label set in
								// LongPressDetector.run; its id is the dragged column's initial
								// position, and inColumn is the display position of the label it
								// was dropped on.
								final View v = (View) event.getLocalState(); // the one dragged
								LOGGER.i(TAG, "DROPPED item " + v.getId() + " ON column " + inColumn);
								forceAgentryFocus();
								_columnOrder.move(inColumn, v.getId());
								_modelController.saveColumnOrder(_columnOrder.toArray()); // save
								// Widths are recomputed because _columnWidth is indexed by display
								// position, which the move has just changed; the header is then
								// force-rebuilt so the label order and ids match.
								columnWidthSetup();
								_adapter.notifyDataSetChanged(); // it will redraw the contents of the list
								columnHeadersPopulate(getContentView(), true);
								_touching = null;
								break;
							}
							return true;
						}
					});
				}

				if (_allowColumnSort) {
					// set up the sort image if it's needed
					_currentSortColumnPosition = columnInitialPositionToCurrentPosition(_modelController
							.currentSortColumnPosition());
					_isColumnSortAscending = _modelController.isAscending();
					headerSortImage = new ImageView(getContext());
					headerSortImage.setScaleType(ImageView.ScaleType.FIT_XY);

					headerSortImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sorts by the initial position of whichever column now sits in this
							// display slot.
							_modelController.sortList(columnCurrentPositionToInitialPosition(inColumn));
						}
					});

					if (_currentSortColumnPosition == colPos) {
						if (_isColumnSortAscending) {
							headerSortImage.setImageDrawable(getResources().getDrawable(R.drawable.sort_ascending));
						} else {
							headerSortImage.setImageDrawable(getResources().getDrawable(R.drawable.sort_descending));
						}
					} else {
						headerSortImage.setImageDrawable(null);
					}
				} else {
					// A hidden image is still added when sorting is off, so the reuse path and
					// itemsSortChanged can find each column's children at col*3, col*3+1 and
					// col*3+2.
					headerSortImage = new ImageView(getContext());
					headerSortImage.setVisibility(View.GONE);
				}
			} else {
				// just update the existing column
				headerText = (TextView) _columnHeaderLayout.getChildAt(colPos * 3);
				if (_allowColumnSort) {
					headerSortImage = (ImageView) _columnHeaderLayout.getChildAt(colPos * 3 + 1);
					if (_currentSortColumnPosition == colPos) {
						if (_isColumnSortAscending) {
							headerSortImage.setImageDrawable(getResources().getDrawable(R.drawable.sort_ascending));
						} else {
							headerSortImage.setImageDrawable(getResources().getDrawable(R.drawable.sort_descending));
						}
					} else {
						headerSortImage.setImageDrawable(null);
					}

				}
			}
			// the column text
			headerText.setText(_modelController.getDisplayLabelForColumn(columnCurrentPositionToInitialPosition(colPos)));

			// the width left for the text after the sort image
			int width = getColumnWidth(colPos) - sortIconWidth;

			if (_columnLabelStyleInfo == null) {
				_columnLabelStyleInfo = new StyleInfo();
			}
			_columnLabelStyleInfo.apply(headerText, _modelController.getColumnLabelStyleJSONString());

			if (colPos == _modelController.getDisplayColumnCount() - 1) {
				if (needToCreateColumns) {
					// last column text modify
					LinearLayout.LayoutParams headerTextParams;
					// A single column fills the row by weight, 0.9 for the text and 0.1 for the
					// icon, instead of taking a fixed width.
					if (_modelController.getDisplayColumnCount() == 1) {
						headerTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.9);
						if (headerSortImage != null)
							headerSortImage.setLayoutParams(new LinearLayout.LayoutParams(sortIconWidth, sortIconWidth,
									(float) .1));
					} else {
						headerTextParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
						if (headerSortImage != null)
							headerSortImage
									.setLayoutParams(new RelativeLayout.LayoutParams(sortIconWidth, sortIconWidth));
					}
					// put the text and the image together
					_columnHeaderLayout.addView(headerText, headerTextParams);
					_columnHeaderLayout.addView(headerSortImage);

				}

			} else {
				width -= spacerWidth;
				if (needToCreateColumns) {
					View spacer = new View(getContext());
					spacer.setBackgroundColor(Color.WHITE);
					spacer.setLayoutParams(new RelativeLayout.LayoutParams(spacerWidth, ViewGroup.LayoutParams.MATCH_PARENT));

					LinearLayout.LayoutParams headerTextParams = new LinearLayout.LayoutParams(width,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					// put the text and the image together
					_columnHeaderLayout.addView(headerText, headerTextParams);
					if (headerSortImage != null) {
						headerSortImage.setLayoutParams(new RelativeLayout.LayoutParams(sortIconWidth, sortIconWidth));
						_columnHeaderLayout.addView(headerSortImage);
					}
					_columnHeaderLayout.addView(spacer);

				} else {
					// Existing label, image and spacer are resized in place through their layout
					// params instead of being recreated.
					int childIndex = colPos * 3;
					headerText.getLayoutParams().width = width;
					_columnHeaderLayout.getChildAt(childIndex + 1).getLayoutParams().width = sortIconWidth;
					_columnHeaderLayout.getChildAt(childIndex + 2).getLayoutParams().width = spacerWidth;
				}
			}
		}
		// After layout, the measured header height is given to the horizontal scroll view as its Y
		// threshold.
		_scrollH.setOnLayoutListener(new Runnable() {
			@Override
			public void run() {
				_scrollH.setYThreshold(_columnHeaderLayout.getMeasuredHeight());
			}
		});
	}

	/**
	 * Fills _columnWidth for each display position, trying the width saved under the column's
	 * initial position, then the model's default, then the resource default; 0 means "not set" at
	 * each step. For example, if display slot 0 holds initial column 2 and both lookups return 0,
	 * it gets list_view_default_column_width.
	 */
	public void columnWidthSetup() {

		_columnWidth = new int[_modelController.getDisplayColumnCount()];

		for (int i = 0; i < _modelController.getDisplayColumnCount(); i++) {

			// widths are stored by the column's initial position
			_columnWidth[i] = _modelController.loadColumnWidth(columnCurrentPositionToInitialPosition(i));

			if (_columnWidth[i] == 0) {
				_columnWidth[i] = _modelController.getDefaultWidthForColumn(columnCurrentPositionToInitialPosition(i));

				if (_columnWidth[i] == 0) {
					_columnWidth[i] = getContext().getResources().getDimensionPixelSize(
							R.dimen.list_view_default_column_width);
				} else {
					LOGGER.i(TAG, "Default column width for column " + i + " was " + _columnWidth[i]);
				}
			} else {
				LOGGER.i(TAG, "Stored column width for column " + i + " was " + _columnWidth[i]);
			}
		}
	}

	/**
	 * Gets the adapter.
	 * 
	 * @return adapter
	 */
	public ListViewWidgetAdapter getAdapter() {
		return _adapter;
	}

	/**
	 * Gets the column count.
	 * 
	 * @return column count.
	 */
	public int getColumnCount() {
		return _modelController.getDisplayColumnCount();
	}

	/**
	 * Gets the column width.
	 * 
	 * @return column width.
	 */
	public int getColumnWidth(int col) {
		// col is a display position; a value outside 0..count-1 throws
		// ArrayIndexOutOfBoundsException.
		return _columnWidth[col];

	}

	/**
	 * Gets the list view.
	 * 
	 * @return list view
	 */
	public ListView getListView() {
		return _list;
	}

	/**
	 * Gets the row count.
	 * 
	 * @return row count.
	 */
	public int getRowCount() {
		return _modelController.getDisplayRowCount();
	}

	/**
	 * Builds the whole widget. The column order must be loaded before columnWidthSetup, which maps
	 * widths through it, and both must happen before the adapter and columnHeadersPopulate read
	 * widths. Optional panes and the scan button are shown only when the model enables them.
	 */
	@Override
	public View createContentView() {
		View contentView = inflateContentView(R.layout.list_view_widget);
		_list = (ListView) contentView.findViewById(R.id.list_view_widget_listview);
		_scrollH = (HScrollView) contentView.findViewById(R.id.list_view_scroll_horizontal);


		// load the saved column order, if any
		int[] userOrder = _modelController.loadColumnOrder();
		_columnOrder = (userOrder == null) ? new Permutation(_modelController.getDisplayColumnCount())
				: new Permutation(userOrder);
		columnWidthSetup();

		if (_modelController.getUseHeaderPane()) {
			_listHeaderText = (TextView) contentView.findViewById(R.id.list_view_header_text);
			_listHeaderText.setVisibility(View.VISIBLE);
			int paddingH = (int) getResources().getDimension(R.dimen.list_view_padding_header_left_right);
			int paddingV = (int) getResources().getDimension(R.dimen.list_view_padding_header_top_bottom);
			_listHeaderText.setPadding(paddingH, paddingV, paddingH, paddingV);
			updateListHeader();
		}
		// The scan button appears only when the model allows it and the client reports that a
		// scanner is available.
		if (_modelController.getAllowsScanButton() && (AgentryAndroidClient.getInstance().isBarcodeScannerAvailable())) {
			_barcodeScan = (ImageButton) contentView.findViewById(R.id.list_view_barcode_scan);
			_barcodeScan.setVisibility(View.VISIBLE);
			barcodeScanSetupButton(_barcodeScan, this);
		}

		_scanLine = (LinearLayout) contentView.findViewById(R.id.list_view_scan_line);
		_scannerFilterTextView = (TextView) contentView.findViewById(R.id.list_view_scan_filter_text);
		_clearBarcodeScan = (ImageButton) contentView.findViewById(R.id.list_view_clear_scan_filter);

		// Restores the scan line if the list is already filtered by a scan.
		if (_modelController.isListScanFiltered()) {
			_scanLine.setVisibility(View.VISIBLE);
			_scannerFilterTextView.setText(_modelController.getScanFilterString());
		}

		/*
		 * add filter button handler
		 */
		ImageButton filterAdd = (ImageButton) contentView.findViewById(R.id.list_view_add_filter_button);
		/*
		 * remove filter button handler
		 */
		ImageButton filterRemove = (ImageButton) contentView.findViewById(R.id.list_view_remove_filter_button);

		setUpFilterButtons(filterAdd, filterRemove);

		// Clearing the scan filter resets the model and hides the scan line at once, without
		// waiting for allItemsChanged.
		_clearBarcodeScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceAgentryFocus();
				_modelController.clearScanFilter();
				_scannerFilterTextView.setText("");
				_scanLine.setVisibility(View.GONE);
			}
		});

		_adapter = new ListViewWidgetAdapter();
		_list.setAdapter(_adapter);
		// The adapter is attached here, so onAttachedToWindow only has to reattach it after a
		// detach.
		_needToAttachAdapter = false;
		


		_list.setSelector(R.drawable.list_item_selected);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setSelected marks a user selection, which lets the special value row show as
				// highlighted in getView.
				getAdapter().setSelected();
				getAdapter().setSelectedRow(position, true);
				_list.requestFocus();
				setFocusAndDismissKeyboard();
			}
		});

		_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				getAdapter().setSelectedRow(position, true);
				// The position is an adapter row; with a special value present it is shifted to a
				// model row, so adapter row 3 becomes model row 2.
				ActionEnableType enabled = _modelController.getDoubleClickActionEnableType(
						_modelController.hasSpecialValue() ? position - 1 : position);
				if (enabled == ActionEnableType.ActionEnable) {
					forceAgentryFocus();
					// The row is selected first, so the double-click action runs against the
					// long-pressed row.
					_modelController.executeDoubleClickAction();
				}
				return true;
			}
		});

		_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// set row highlight color on focus change
				// check to see any rows are currently selected or not and
				// values should be reset only if all
				// previously selected row is non-selected
				if (!hasFocus && _currentSelectedRow >= 0) {
					setRowStyleOnlistFocusChange();
				}
			}
		});

		// Feeds pinch gestures from the header listener into ResizeGestureListener.
		_gestureDetector = new ScaleGestureDetector(getContext(), new ResizeGestureListener());

		columnHeadersPopulate(contentView, true);

		_listScreenStyle = new Styles();

		_listScreenStyle.parse(_modelController.getListScreenStyleJSONString());
		_list.setBackgroundColor(_listScreenStyle.getBackgroundColorAsInt());

		if (_modelController.getUseDetailPane()) {
			ScrollView detail = (ScrollView) contentView.findViewById(R.id.list_view_detail_scroll);
			_detailText = (TextView) contentView.findViewById(R.id.list_view_detail_text);
			int paddingH = (int) getResources().getDimension(R.dimen.list_view_padding_detail_left_right);
			int paddingV = (int) getResources().getDimension(R.dimen.list_view_padding_detail_top_bottom);
			_detailText.setPadding(paddingH, paddingV, paddingH, paddingV);
			updateDetailText();
			ViewGroup.LayoutParams param = detail.getLayoutParams();
			// The detail pane height is taken straight from the model's value.
			param.height = _modelController.getDetailPaneHeight();
			detail.setLayoutParams(param);
			detail.setVisibility(View.VISIBLE);
		}
		getScreenSetActivity().registerWidgetListener(this);
		LOGGER.i(TAG, "ListViewWidget.createContentView()");

		return contentView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaches the adapter after a detach, creating it if createContentView never made one.
		if (_needToAttachAdapter) {
			if (_adapter == null) {
				_adapter = new ListViewWidgetAdapter();
			}
			_list.setAdapter(_adapter);
			_needToAttachAdapter = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		_needToAttachAdapter = true;
	}

	@Override
	public void update() {
		// Skipped while the activity is ending; update, itemAdded, itemChanged, itemRemoved,
		// allItemsChanged and itemsSortChanged all check this first.
		if (!getScreenSetActivity().isActivityEnding()) {
			super.update();
			if (_list != null) {
				LOGGER.i(TAG, "update::selected position not the same " + _modelController.getSelectedPosition());
				if (_modelController.getSelectedPosition() != -1) {
					// The model's selection is restored only when there is no special value row,
					// the case where model and adapter positions match; setSelectedRow also sends
					// the row back to the model through processInput.
					if (!_modelController.hasSpecialValue()) {
						int selectedPosition = _modelController.getSelectedPosition();
						getAdapter().setSelectedRow(selectedPosition, true);
						_list.setSelection(selectedPosition);
					}
				}
				if (getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}

				LOGGER.i(TAG, "ListViewWidget::update() called");

			}
		}
	}

	@Override
	public void setEnabled(boolean enabledstate) {
		super.setEnabled(enabledstate);
		_list.setEnabled(enabledstate);
		// While disabled, a listener that returns true consumes every touch on the horizontal
		// scroll view.
		if (!enabledstate) {
			_scrollH.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			if (_scrollH != null)
				_scrollH.setOnTouchListener(null);
			else
				LOGGER.e(TAG, "Scrollh not found");
		}
		if (_barcodeScan != null) {
			_barcodeScan.setEnabled(enabledstate);
		}
	}

	@Override
	protected void setListHeaderText(String headerText) {
		// Does nothing unless the header pane was enabled in createContentView.
		if (_listHeaderText != null) {
			_listHeaderText.setText(headerText);
			_listHeaderText.setTextColor(getContext().getResources().getColor(R.color.agentry_text_color));
			if (_headerStyleInfo == null) {
				_headerStyleInfo = new StyleInfo();
			}
			_headerStyleInfo.apply(_listHeaderText, _modelController.getHeaderStyleJSONString());
		}
	}

	@Override
	public void itemAdded(int absPosition, int section, int position, boolean newSection) {
		if (!getScreenSetActivity().isActivityEnding()) {
			super.itemAdded(absPosition, section, position, newSection);
			if (_list != null) {
				LOGGER.i(TAG, "ListViewWidget::itemAdded()" + Long.toString(absPosition));
				if (getAdapter() != null) {
					if (_modelController.getSelectedPosition() != -1) {
						// adapterRow converts the model's selected position into the adapter row,
						// accounting for the special value row.
						getAdapter().setSelectedRow(adapterRow(_modelController.getSelectedPosition()), true);
					}
					getAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void itemChanged(int absPosition, int section, int position) {
		if (!getScreenSetActivity().isActivityEnding()) {
			super.itemChanged(absPosition, section, position);
			
			LOGGER.i(TAG, "ListViewWidget::itemChanged() called");
		}
	}

	@Override
	public void itemRemoved(int absPosition, int section, int position, boolean newSection) {
		if (!getScreenSetActivity().isActivityEnding()) {
			super.itemRemoved(absPosition, section, position, newSection);
			if (_list != null) {
				LOGGER.i(TAG, "ListViewWidget::itemRemoved() selected position, position"
						+ Integer.toString(_modelController.getSelectedPosition()) + " "
						+ Integer.toString(absPosition));
				if (getAdapter() != null) {
					if (_modelController.getSelectedPosition() != -1) {
						LOGGER.i(TAG, "itemRemoved::selected position not the same");
						// notifyChange is false because notifyDataSetChanged follows
						// unconditionally.
						getAdapter().setSelectedRow(adapterRow(_modelController.getSelectedPosition()), false);

					}

					getAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void allItemsChanged() {
		if (!getScreenSetActivity().isActivityEnding()) {
			super.allItemsChanged();
			if (_list != null) {
				LOGGER.i(TAG, "ListViewWidget::itemsChanged called");
				// take care of the scan line display

				if (_modelController.isListScanFiltered()) {
					_scanLine.setVisibility(View.VISIBLE);
					_scannerFilterTextView.setText(_modelController.getScanFilterString());
				} else {
					_scanLine.setVisibility(View.GONE);
				}

				if (getAdapter() != null) {
					if (_modelController.getSelectedPosition() != -1) {
						getAdapter().setSelectedRow(adapterRow(_modelController.getSelectedPosition()), true);
					}

					getAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void itemsSortChanged(int columnPosition, boolean isAscending) {
		if (!getScreenSetActivity().isActivityEnding()) {
			// update the sort state and update the widget to display any
			// sort column and sort order image.
			_currentSortColumnPosition = columnInitialPositionToCurrentPosition(columnPosition);
			_isColumnSortAscending = isAscending;
			if (_list != null) {
				if (getAdapter() != null) {
					int selectedRow = _modelController.getSelectedPosition();
					if (selectedRow != -1) {
						// setSelectedRow already notifies the adapter; the list then scrolls so
						// the selected row is at the top.
						getAdapter().setSelectedRow(adapterRow(selectedRow), true);
						_list.setSelectionFromTop(adapterRow(selectedRow), 0);
					} else {
						getAdapter().notifyDataSetChanged();
					}

				}
				// Icons are updated only when the header is fully built; every column has an image
				// at col*3+1, which is hidden when sorting is off.
				if (_columnHeaderLayout.getChildCount() == _modelController.getDisplayColumnCount() * 3 - 1) {
					for (int col = 0; col < _modelController.getDisplayColumnCount(); col++) {
						ImageView headerSortImage = (ImageView) _columnHeaderLayout.getChildAt(col * 3 + 1);
						if (_currentSortColumnPosition == col) {
							if (_isColumnSortAscending)
								headerSortImage.setImageDrawable(getResources().getDrawable(R.drawable.sort_ascending));
							else
								headerSortImage
										.setImageDrawable(getResources().getDrawable(R.drawable.sort_descending));
						} else {
							headerSortImage.setImageDrawable(null);
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "ListViewWidget.onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only stores the parsed scan result; onResume forwards it once the widget is active
		// again.
		_barcodeScanString = barcodeParseActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onResume() {
		// take the data and apply to the input
		if (_barcodeScanString != null) {
			// The result is sent as alternate scanner input and then cleared, so each scan is
			// delivered once.
			_modelController.scanButtonClicked();
			ClientUIManagerInterop.getInstance().receiveAlternateInputScannerData("", _barcodeScanString);
			_barcodeScanString = null;
		}
	}

	/**
	 * Adapter rows equal model rows, plus one leading special value row when the model has one;
	 * getView shifts the position back so that row is -1 and model rows start at 0.
	 */
	public class ListViewWidgetAdapter extends BaseAdapter {
		int _lastRowCount;
		boolean _isSelected;

		@Override
		public int getCount() {
			// Caches the last positive count. While the activity is ending, a 0 from the model
			// returns the cached count, with no special row added, so the list does not empty
			// during shutdown. Otherwise 5 model rows with a special value give 6.
			int rowCount = _modelController.getDisplayRowCount();
			if (rowCount > 0) {
				_lastRowCount = rowCount;
			}
			if (getScreenSetActivity().isActivityEnding())
				return rowCount > 0 ? rowCount : _lastRowCount;
			if (_modelController.hasSpecialValue())
				rowCount++;
			return rowCount;
		}

		@Override
		public Object getItem(int position) {
			if (_modelController.hasSpecialValue())
				return position + 1;
			return position;
		}

		@Override
		public long getItemId(int position) {
			if (_modelController.hasSpecialValue())
				return position + 1;
			return position;
		}

		/**
		 * Per-column image and text views of one row, kept in the row's tag so recycled rows skip
		 * building views.
		 */
		private class ViewHolder {
			ImageView _image[];
			TextView _text[];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder holder;

			// the special value occupies the first row
			if (_modelController.hasSpecialValue()) {
				// After this, -1 means the special value row and 0..n-1 are model rows.
				position--;
			}
			if (view == null) {
				holder = new ViewHolder();
				Context context = getContext();
				LinearLayout linear = new LinearLayout(context);
				linear.setGravity(Gravity.CENTER_VERTICAL);
				holder._image = new ImageView[getColumnCount()];
				holder._text = new TextView[getColumnCount()];
				for (int col = 0; col < getColumnCount(); col++) {
					ImageView image = new ImageView(context);
					// The image starts hidden with width 0; generalView widens it only when the
					// cell has an icon.
					image.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
					image.setVisibility(View.GONE);
					TextView listData = new TextView(context);
					listData.setGravity(Gravity.CENTER_VERTICAL);
					listData.setLayoutParams(new LinearLayout.LayoutParams(getColumnWidth(col),
							LinearLayout.LayoutParams.WRAP_CONTENT));
					
					int paddingL = (int) getResources().getDimension(R.dimen.list_view_padding_item_left);
					int paddingR = (int) getResources().getDimension(R.dimen.list_view_padding_item_right);
					int paddingV = (int) getResources().getDimension(R.dimen.list_view_padding_top_bottom);
					listData.setPadding(paddingL, paddingV, paddingR, paddingV);

					listData.setSingleLine();
					listData.setEllipsize(TextUtils.TruncateAt.END);
					image.setPadding(paddingL, 0, 0, 0);
					linear.addView(image);
					linear.addView(listData);
					holder._image[col] = image;
					holder._text[col] = listData;
				}
				view = linear;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The special row shows its label in the first column and blanks the others.
			if (position == -1) {
				holder._text[0].setText(_modelController.getSpecialValueButtonLabel());
				holder._text[0]
						.setTextColor(getContext().getResources().getColor(R.color.agentry_text_color));
				for (int col = 1; col < getColumnCount(); col++) {
					holder._text[col].setText("");
				}
			} else {
				generalView(position, holder);
			}

			// change background for currently selected row
			if (position == _modelController.getSelectedPosition() && !(position == -1 && !_isSelected)) {
				view.setBackgroundResource(R.drawable.list_item_selected);
			} else {
				view.setBackgroundResource(R.drawable.list_item_default);
			}
			return view;
		}

		/**
		 * Fills one model row's cells in display order, each from its initial column, and sets
		 * cell widths on every bind, so a resize or reorder shows up after notifyDataSetChanged.
		 */
		private void generalView(int position, ViewHolder holder) {
			/** True if the requested row is the currently selected row */
			boolean isSelected = adapterRow(position) == _currentSelectedRow;
			/** True if the row is alternate */
			boolean isAlternate = (position + 1) % 2 == 0; // correct
															// position to
															// start
															// counting from
															// 1, and make
															// sure
															// position is
															// even
			/**
			 * The CSS style to apply to the cell. If there is no special logic
			 * for this row then this will be null.
			 */
			String highlightRowStyle = null;
			// A per-row highlight style is fetched only when the widget reports that highlight
			// styles exist.
			if (_highlightRowStyleAvailable) {
				highlightRowStyle = _modelController.getRowHighlightStyleJSONString(position);
			}

			for (int colPos = 0; colPos < getColumnCount(); colPos++) {
				TextView textView = holder._text[colPos];
				ImageView imageView = holder._image[colPos];
				textView.setText(_modelController.getDisplayStringForRowAndColumn(position,
						columnCurrentPositionToInitialPosition(colPos)));
				setRowStyle(textView, isSelected, isAlternate, highlightRowStyle);
				AgentryImage aImage = _modelController.getDisplayImageForRowAndColumn(position, columnCurrentPositionToInitialPosition(colPos));
				Bitmap columnIcon = null;				
				if( aImage != null){
					if (aImage.isValid()){
						columnIcon = AgentryImageBitmap.getBitmap2(aImage);
					}
				}
				// With an icon, a 200 px column splits 50 px image and 150 px text; integer
				// division makes 201 px split the same way.
				if (columnIcon != null) {
					imageView.setImageBitmap(columnIcon);
					imageView.setVisibility(View.VISIBLE);					
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					lp.width = getColumnWidth(colPos)/4;
					imageView.setLayoutParams(lp);
					lp = textView.getLayoutParams();
					lp.width = getColumnWidth(colPos)*3/4;
					textView.setLayoutParams(lp);
				} else {
					imageView.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					lp.width = 0;
					imageView.setLayoutParams(lp);					
					lp = textView.getLayoutParams();
					lp.width = getColumnWidth(colPos);
					textView.setLayoutParams(lp);
				}
				
			}
		}

		/**
		 * row is an adapter row. With a special value, row 0 becomes -1 and selects the special
		 * value, while row 3 becomes model row 2. Cached selected-row text views are cleared
		 * because the rows will be rebound.
		 */
		protected void setSelectedRow(int row, boolean notifyChange) {
			int adjustedRow = row;

			_currentSelectedRow = row;
			_selectedRowTextViews.clear(); // this is no longer valid.
			if (_modelController.hasSpecialValue()) {
				adjustedRow--;
			}

			LOGGER.i(TAG, "selected row: " + row + " adjusted row: " + adjustedRow);
			if (_modelController.hasSpecialValue() && adjustedRow == -1) {
				_modelController.processInputSpecialValue();
			} else {
				_modelController.processInput(adjustedRow);
			}
			// The detail pane follows the new selection.
			updateDetailText();
			if (notifyChange) {
				notifyDataSetChanged();
			}

			LOGGER.i(TAG, "selected position: " + Integer.toString(_modelController.getSelectedPosition()));
		}

		/**
		 * Only ever set to true here, so the special row can highlight after any user row click.
		 */
		void setSelected() {
			_isSelected = true;
		}
	}

	// helper class for long clicks
	class LongPressDetector implements Runnable {
		/**
		 * X of the press, used only to measure horizontal travel.
		 */
		float _x;

		public LongPressDetector(MotionEvent event) {
			_x = event.getX();
		}

		public boolean tooMuchMotion(MotionEvent event) {
			float diff = event.getX() - _x;
			// Only horizontal motion counts; travel of 5 pixels or more cancels the long press.
			return Math.abs(diff) > 4;
		}

		@Override
		public void run() {

			// Set even when no drag starts, so the following release does not sort.
			_longPress = true;

			// A drag starts only with a label touched and no pinch in progress; the label itself
			// is the local state that the drop handler reads.
			if (_touching != null && !_gestureDetector.isInProgress()) {
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipData data = ClipData.newPlainText("", "");
                    _touching.startDrag(data, new View.DragShadowBuilder(_touching), _touching, 0);
                }
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}

			// Cleared so that the header listener does not try to remove a callback that has
			// already run.
			_longPressDetector = null;
		}

	}

	class ResizeGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scales the resizing column's width live; the minimum is 60 px, so 200 px at a 1.1
			// factor becomes 220, while 50 px at 0.9 gives 45 and is raised to 60. Only the header
			// label changes here; the rows follow when setColumnWidth runs at the end of the
			// gesture.
			if (_columnPosResizing >= 0 && _columnPosResizing < _columnWidth.length) {
				float f = detector.getScaleFactor();
				LOGGER.d(TAG, "ScaleGesture: scale=" + f + ", _columnPosResizing=" + _columnPosResizing);
				int w = _columnWidth[_columnPosResizing] = (int) Math.max(60, _columnWidth[_columnPosResizing] * f);
				// The header label is found by its id, the initial position.
				View headerT = _columnHeaderLayout.findViewById(columnCurrentPositionToInitialPosition(_columnPosResizing));
				if (headerT != null) {
					headerT.getLayoutParams().width = w;
					_columnHeaderLayout.requestLayout();
				}
				return true;
			}
			LOGGER.e(TAG, "Could not resize column " + _columnPosResizing);
			return false;
		}
	}

	/** The adapter row of a model row: the special value, when present, takes adapter row 0. */
	int adapterRow(int modelRow) {
		return _modelController.hasSpecialValue() ? modelRow + 1 : modelRow;
	}

	/**
	 * Converts the model's column index to the slot where the column is shown now.
	 */
	int columnInitialPositionToCurrentPosition(int initialPosition) {
		return _columnOrder.getPosition(initialPosition);
	}

	/**
	 * Converts a display slot to the model's column index, used for labels, cell data, sorting and
	 * saved widths.
	 */
	int columnCurrentPositionToInitialPosition(int currentPosition) {
		return _columnOrder.getValue(currentPosition);
	}
}
