/*
 * Shows the model's current choice on a button and, when tapped, opens a full-screen dialog for
 * searching and picking one row from a multi-column list. Each keystroke in the search field and
 * each change of the filter-type spinner re-runs the model controller's filter, and the adapter
 * redraws rows from the controller's display strings. Column widths live in _columnWidth and
 * header text widths in _headerTextLen; rows, headers and the resize gestures all read and update
 * these arrays. Pinching a header scales that column, and double-tapping a header sizes it to its
 * widest visible cell; both save the width through the controller. Done passes the chosen row to
 * the controller; the special-value button sends the special value instead; Cancel just closes the
 * dialog.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.HScrollView;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSearchWidgetModelController;

import java.util.ArrayList;

/**
 * Implements ResultCallback so a barcode scan can fill the search text through onActivityResult.
 * It is also its own GestureDetector listener, but every plain gesture callback returns false;
 * only the double-tap listener and the scale listener act.
 */
public class ListSearchWidget extends ListWidget<ListSearchWidgetModelController> implements ResultCallback,
        GestureDetector.OnGestureListener
{
   static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

   /**
    * Pairs the dialog with its inflated root view, so setColumnWidth can find the header layout
    * again through _top.
    */
   class DialogHolder
   {
      Dialog _dlg;

      View _top;

      /**
       * False before the first dialog is built, so the button's click handler can test it safely.
       */
      boolean isShowing()
      {
         return _dlg != null && _dlg.isShowing();
      }
   }

   /**
    * Scales the width of the column in _columnResizing, which the header layout's touch listener
    * sets while a pinch is in progress.
    */
   class ResizeGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
   {
      @Override
      public boolean onScale( final ScaleGestureDetector detector )
      {
         /*
          * callback when a scale is occurring
          */
         boolean handled = false;
         // The last column is never scaled, because its header and cells stretch to fill the
         // remaining row width. A value of -1 means no column is being resized.
         if( _columnResizing >= 0 && _columnResizing < _columnWidth.length - 1 )
         {
            final float scaleFactor = detector.getScaleFactor();
            // Widths never drop below 60 px; for example, 200 px scaled by 0.25 gives 50, which is
            // clamped to 60.
            _columnWidth[ _columnResizing] =
                  (int) Math.max( 60, _columnWidth[ _columnResizing] * scaleFactor );
            // Header TextViews get their column index as view id in setupColumnHeaders, so this
            // lookup finds the header of the column being resized.
            final View headerT = _columnHeaderLayout.findViewById( _columnResizing );
            if( headerT != null )
            {
               headerT.getLayoutParams().width = _columnWidth[ _columnResizing];
               // Only the header changes while pinching; rows and the saved width catch up when
               // the gesture ends and setColumnWidth runs.
               _columnHeaderLayout.requestLayout();
            }
            handled = true;
         }
         return handled;
      }
   }

   /**
    * Serves one row per displayed model row. Each row is a horizontal LinearLayout with one
    * single-line TextView per display column.
    */
   private class ListSearchWidgetAdapter extends BaseAdapter
   {
      /**
       * Per row and column, the pixel width the cell needs: the larger of its text plus horizontal
       * padding and the header text width. Entries are filled only when a row is bound, so rows
       * never shown stay 0.
       */
      int[][] _theListData;

      public ListSearchWidgetAdapter()
      {
         // Sized from the row count when the dialog is built; generalView grows it when filtering
         // or added items raise the count.
         _theListData = new int[getCount()][_modelController.getDisplayColumnCount()];
      }

      private void generalView( final int position, final View view, final ViewHolder holder )
      {
         // Zero-based positions 1, 3, 5 (the 2nd, 4th, 6th rows) count as alternate rows.
         final boolean isSelected = position == _currentSelectedRow ? true : false;
         final boolean isAlternate = (position + 1) % 2 == 0 ? true : false;
         String highlightRowStyle = null;
         if( _highlightRowStyleAvailable )
         {
            highlightRowStyle = _modelController.getRowHighlightStyleJSONString( position );
         }
         for( int col = 0; col < _modelController.getDisplayColumnCount(); col++ )
         {
            float textWidth = 0;
            final String data =
                  _modelController.getDisplayStringForRowAndColumn( position, col );
            if( data != null && !data.isEmpty() )
            {
               // Example: text measuring 100 px with 8 px left and right padding needs 116 px; if
               // the header text needs 130 px, 130 is stored below.
               textWidth =
                     holder.getListTextView( col ).getPaint().measureText( data )
                           + (int) getResources().getDimension(
                                 R.dimen.list_view_padding_item_right )
                           + (int) getResources().getDimension(
                                 R.dimen.list_view_padding_item_left );
            }

            final int theSize = Math.max( (int) textWidth, _headerTextLen[col] );
            // Grows the table when the row count has gone above the allocated size, keeping
            // entries for rows already measured.
            if( _theListData == null || _theListData.length < getCount() )
            {
               final int[][] temp = new int[getCount()][_modelController.getDisplayColumnCount()];
               System.arraycopy( _theListData, 0, temp, 0, _theListData.length );
               _theListData =
                     new int[getCount()] [_modelController.getDisplayColumnCount()];
               System.arraycopy( temp, 0, _theListData, 0, _theListData.length );
            }

            _theListData[position][col] = theSize;
            final TextView columnTextView = holder.getListTextView( col );
            columnTextView.setText( data );
            // For the last column, a header wider than the stored width means the header was
            // stretched, so the cell is set to MATCH_PARENT to line up with it; otherwise it gets
            // the fixed column width.
            if( col == _modelController.getDisplayColumnCount() - 1 )
            {
               final int columnWidth = getColumnWidth( col );
               int headerWidth = 0;
               final View headerT = _columnHeaderLayout.findViewById( col );
               if( headerT != null )
               {
                  headerWidth = headerT.getWidth();
               }
               if( headerWidth > columnWidth )
               {
                  final ViewGroup.LayoutParams handle = columnTextView.getLayoutParams();
                  handle.width = ViewGroup.LayoutParams.MATCH_PARENT;
               }
               else
               {
                  columnTextView.setWidth( columnWidth );
               }
            }
            else
            {
               // Widths are reapplied on every bind, so recycled rows pick up resized columns
               // after notifyDataSetChanged.
               columnTextView.setWidth( getColumnWidth( col ) );
            }
            // The cell style depends on whether the row is selected, whether it is an alternate
            // row, and the optional per-row highlight style from the controller.
            setRowStyle( columnTextView, isSelected, isAlternate, highlightRowStyle );
         }

      }

      @Override
      public int getCount()
      {
         return _modelController.getDisplayRowCount();
      }

      /**
       * Rows are identified only by position; both item and id are the position itself.
       */
      @Override
      public Object getItem( final int position )
      {
         return position;
      }

      @Override
      public long getItemId( final int position )
      {
         return position;
      }

      @Override
      public View getView( final int position, final View convertView, final ViewGroup parent )
      {
         View view = convertView;
         ViewHolder holder;
         // A row view is built only when none is recycled; its ViewHolder is stored as the tag so
         // later binds reuse the same TextViews.
         if( convertView == null )
         {
            holder = new ViewHolder();
            final LinearLayout linear = new LinearLayout( getContext() );
            linear.setGravity( Gravity.CENTER_VERTICAL );
            holder.setListTextView( new TextView[_modelController.getDisplayColumnCount()] );
            for( int col = 0; col < _modelController.getDisplayColumnCount(); col++ )
            {
               final TextView listData = new TextView( getContext() );
               listData.setGravity( Gravity.CENTER_VERTICAL );
               final int paddingL = (int) getResources().getDimension( R.dimen.list_view_padding_item_left );
               final int paddingR = (int) getResources().getDimension( R.dimen.list_view_padding_item_right );
               final int paddingV = (int) getResources().getDimension( R.dimen.list_view_padding_top_bottom );
               listData.setPadding( paddingL, paddingV, paddingR, paddingV );
               listData.setSingleLine();
               listData.setWidth( getColumnWidth( col ) );
               listData.setEllipsize( TextUtils.TruncateAt.END );
               linear.addView( listData );
               holder.setListTextViewPosition( listData, col );
            }
            view = linear;
            view.setTag( holder );
         }
         else
         {
            holder = (ViewHolder) view.getTag();
         }

         // The background follows the widget's _selectedPosition, while cell styling in
         // generalView follows _currentSelectedRow; setSelectedRow keeps both in step.
         if( position == getSelectedPosition() )
         {
            view.setBackgroundResource( R.drawable.list_item_selected );
         }
         else
         {
            view.setBackgroundResource( R.drawable.list_item_default );

         }

         generalView( position, view, holder );
         return view;
      }

      /**
       * Keeps three selections in step: _currentSelectedRow for styling, the ListView's own
       * selection, and the widget's _selectedPosition. INVALID_POSITION (-1) clears the ListView
       * selection instead of setting it. With notifyChange false the caller redraws the rows
       * itself.
       */
      protected void setSelectedRow( final int row, final boolean notifyChange )
      {
         _currentSelectedRow = row;
         _selectedRowTextViews.clear();
         // The ListView selection is only changed when it differs, which avoids needless scrolling
         // to the row.
         if( getListView().getSelectedItemPosition() != row )
         {
            if( row != ListView.INVALID_POSITION )
            {
               getListView().setSelection( row );
            }
            else
            {
               getListView().setSelected( false );
            }
         }

         if( getSelectedPosition() != row )
         {
            setSelectedPosition( row );
         }

         if( notifyChange )
         {
            notifyDataSetChanged();
         }
      }

      /**
       * Returns the widest stored cell width for the column among the rows now on screen. If no
       * rows are visible the loop does not run and the result is -1. Example: visible rows storing
       * 116, 130 and 90 give 130.
       */
      int getLongestDataSize( final int columnResizing )
      {
         int max = -1;
         // get rows in the visible region
         for( int i = getListView().getFirstVisiblePosition(); i <= getListView()
               .getLastVisiblePosition(); i++ )
         {
            if( max < _theListData[i][columnResizing] )
            {
               max = _theListData[i][columnResizing];
            }
         }
         return max;
      }
   }

   /**
    * Holds one TextView per display column for a recycled row view; setListTextView copies the
    * array, not the views in it.
    */
   public class ViewHolder
   {
      private TextView[] _text;

      public TextView getListTextView( final int i )
      {
         return _text[i];
      }

      public void setListTextView( final TextView[] text )
      {
         _text = text != null ? text.clone() : null;
      }

      public void setListTextViewPosition( final TextView text, final int i )
      {
         _text[i] = text;
      }
   }

   /**
    * Runs the filter again on every change to the search field, using the whole current text.
    */
   public class ListSearchWatcher implements TextWatcher
   {
      @Override
      public void afterTextChanged( final Editable s )
      {
         // do not care
      }

      @Override
      public void beforeTextChanged( final CharSequence s, final int start, final int count,
            final int after )
      {
         // do not care
      }

      @Override
      public void onTextChanged( final CharSequence s, final int start, final int before,
            final int count )
      {
         // Storing the text here is why the dialog can show it again when it is rebuilt on the
         // next open.
         setSearchText( s.toString() );
         _modelController.applyFilter( getSearchField().getText().toString() );
         // Redraws the rows so the list matches the newly filtered row count.
         getAdapter().notifyDataSetChanged();
      }
   }

   /**
    * Fallback width in pixels when a column has no saved width, no default width and no character
    * width.
    */
   static final int DEFAULT_COLUMN_WIDTH = 160;

   private ListSearchWidgetAdapter _adapter;

   private ImageButton _barcodeScan;

   /**
    * Mirrors the spinner index; the same value is passed to the controller.
    */
   private int _filterType;

   private EditText _searchField;

   /**
    * Outlives each dialog: createListSearchDialog restores it, and the barcode result and onResume
    * write through it.
    */
   private String _searchText;

   private Button _selectedText;

   /**
    * The row chosen in the dialog; Done passes it to the controller's processInput.
    */
   private int _selectedPosition;

   /**
    * The list view widget
    */
   ListView _list;

   /**
    * Dialog holder
    */
   DialogHolder _dialog;

   /**
    * Column label style type (object created on the fly if requested)
    */
   StyleInfo _columnLabelStyleInfo;

   private LinearLayout _linear;

   /**
    * List of column widths
    */
   int[] _columnWidth;

   /**
    * Scale gesture detector
    */
   ScaleGestureDetector _scaleGestureDetector;

   /**
    * Gesture detector
    */
   GestureDetector _gestureDetector;

   /**
    * Index of the column being resized, or -1
    */
   int _columnResizing = -1;

   /**
    * The most recent touched text view
    */
   TextView _touching;

   /**
    * Layout horizontal layout for the column headers
    */
   LinearLayout _columnHeaderLayout;

   /**
    * List of header text lengths
    */
   int[] _headerTextLen;

   /**
    * Current selected index
    */
   int _currentSelectedRow = -1;

   private Button _searchButton;

   /**
    * Constructor
    *
    * @param interop Model controller
    */
   public ListSearchWidget( final ListSearchWidgetModelController interop )
   {
      super( interop );
   }

   @Override
   protected View createContentView()
   {
      // Inflates only the pop-up button; the search dialog is built later, on each tap.
      final View contentView = inflateContentView( R.layout.pop_up_button_layout );

      _selectedText = (Button) contentView.findViewById( R.id.pop_up_button );
      _selectedText.setOnClickListener( new View.OnClickListener()
      {
         public void onClick( final View v )
         {
            if( _enabled )
            {
               // Does nothing while the dialog is showing, so repeated taps cannot stack dialogs.
               if( _dialog == null || !_dialog.isShowing() )
               {
                  forceAgentryFocus();
                  // getListSearchDialog builds a new dialog each time, replacing _dialog, _list,
                  // _adapter and the header layout.
                  getListSearchDialog().show();
                  // The filter is applied with the remembered text so the list matches the search
                  // field, then the selection is synced and the rows redrawn.
                  _modelController.applyFilter( getSearchText() );
                  getAdapter().setSelectedRow( _modelController.getSelectedPosition(), true );
               }
            }
         }
      } );

      // Registers the widget with the screen set activity; as a ResultCallback it receives the
      // barcode result in onActivityResult.
      getScreenSetActivity().registerWidgetListener( this );
      // Must exist before setupColumnHeaders writes header widths into it and before the adapter
      // reads them.
      _headerTextLen = new int[_modelController.getDisplayColumnCount()];

      return contentView;
   }

   @Override
   public void performClickActions()
   {
      if( _enabled )
      {
         // Acts like a tap on the pop-up button, so it also honours the dialog-showing check.
         _selectedText.performClick();
      }
   }

   public ListSearchWidgetAdapter getAdapter()
   {
      return _adapter;
   }

   public int getColumnWidth( final int col )
   {
      // Valid only after setUpColumnWidth has filled _columnWidth, which happens when the dialog
      // is built.
      return _columnWidth[col];
   }

   public int getFilterType()
   {
      return _filterType;
   }

   public ListView getListView()
   {
      return _list;
   }

   public LinearLayout getPopUpLayout()
   {
      return _linear;
   }

   public Button getSearchButton()
   {
      return _searchButton;
   }

   public EditText getSearchField()
   {
      return _searchField;
   }

   public String getSearchText()
   {
      return _searchText;
   }

   public int getSelectedPosition()
   {
      return _selectedPosition;
   }

   public Button getSelectedText()
   {
      return _selectedText;
   }

   @Override
   public void itemAdded( final int absPosition, final int section, final int position, final boolean newSection )
   {
      super.itemAdded( absPosition, section, position, newSection );

      // The adapter is null until the dialog has been opened once, so model changes before that
      // only reach the base class.
      if( getAdapter() != null )
      {
         // Selection is resynced from the model only when the list shows a different row.
         if( _list.getSelectedItemPosition() != _modelController.getSelectedPosition() )
         {
            getAdapter().setSelectedRow( _modelController.getSelectedPosition(), true );
         }
         getAdapter().notifyDataSetChanged();
      }
   }

   @Override
   public void itemChanged( final int absPosition, final int section, final int position )
   {
      super.itemChanged( absPosition, section, position );

   }

   @Override
   public void itemRemoved( final int absPosition, final int section, final int position, final boolean newSection )
   {
      super.itemRemoved( absPosition, section, position, newSection );

      if( getAdapter() != null )
      {
         if( _list.getSelectedItemPosition() != _modelController.getSelectedPosition() )
         {
            // Passes notifyChange false because notifyDataSetChanged follows right after in this
            // method.
            getAdapter().setSelectedRow( _modelController.getSelectedPosition(), false );
         }
         getAdapter().notifyDataSetChanged();
      }
   }

   @Override
   public void allItemsChanged()
   {
      // Model notifications are ignored once the activity is finishing.
      if( !getScreenSetActivity().isActivityEnding() )
      {
         super.allItemsChanged();
         if( getAdapter() != null )
         {
            if( _list.getSelectedItemPosition() != _modelController.getSelectedPosition() )
            {
               getAdapter().setSelectedRow( _modelController.getSelectedPosition(), true );
            }
            getAdapter().notifyDataSetChanged();
         }
      }
   }

   @Override
   public void setEnabled( final boolean enabledstate )
   {
      super.setEnabled( enabledstate );
      // The button follows the widget's enabled state; the click handler also checks _enabled.
      _selectedText.setEnabled( enabledstate );
   }

   public void setFilterType( final int type )
   {
      _filterType = type;
   }

   public void setSearchText( final String text )
   {
      _searchText = text;
   }

   public void setSelectedPosition( final int position )
   {
      _selectedPosition = position;
   }

   /**
    * Sets up the width of each column
    */
   public void setUpColumnWidth()
   {
      // Width source for each column, in order: the saved width, then the controller's default,
      // then a share of the measured widget width by character width, then DEFAULT_COLUMN_WIDTH. A
      // value of 0 counts as not set.
      _columnWidth = new int[_modelController.getDisplayColumnCount()];
      int totalCol = 0;
      for( int col = 0; col < _modelController.getDisplayColumnCount(); col++ )
      {
         // Sum of character widths across all display columns, used as the divisor for the
         // proportional share.
         totalCol += _modelController.getFieldWidthInCharsForColumn( col );
      }
      for( int i = 0; i < _modelController.getDisplayColumnCount(); i++ )
      {
         // if column width has been customized to whatever the user has set
         _columnWidth[i] = _modelController.loadColumnWidth( i );
         if( _columnWidth[i] == 0 )
         {
            _columnWidth[i] = _modelController.getDefaultWidthForColumn( i );
            // Example: measured width 600 and character widths 10 and 20 give 600 / 30 = 20 px per
            // character, so widths 200 and 400. Integer division drops the remainder, and an
            // unmeasured widget (width 0) gives 0.
            if( _columnWidth[i] == 0 )
            {
               // set each column width to the ratio of the width of each column to the total width of the widget
               _columnWidth[i] =
                     totalCol != 0 && _modelController.getFieldWidthInCharsForColumn( i ) != 0 ? _modelController
                           .getFieldWidthInCharsForColumn( i ) * (getMeasuredWidth() / totalCol)
                           : DEFAULT_COLUMN_WIDTH;
            }
         }
      }
   }

   @Override
   public void update()
   {
      if( !getScreenSetActivity().isActivityEnding() )
      {
         super.update();
         // The widget's selection is refreshed from the model even when no dialog has been built.
         setSelectedPosition( _modelController.getSelectedPosition() );

         if( getAdapter() != null )
         {
            if( _list.getSelectedItemPosition() != _modelController.getSelectedPosition() )
            {
               // The selection is only pushed to the adapter when the list disagrees with the
               // model.
               LOGGER.i( "selected position", " not the same" );
               getAdapter().setSelectedRow( _modelController.getSelectedPosition(), true );
            }
         }
      }
   }

   /**
    * Returns the text views of the control.
    *
    * @return the text views of the control
    */
   @Override
   protected TextView[] getContentTextViews()
   {
      // Only the pop-up button is reported as the widget's content text view.
      return new TextView[]
      { getSelectedText() };
   }

   public DialogHolder getDialog()
   {
      return _dialog;
   }

   /**
    * Creates the list search dialog
    *
    * @return the holder of the dialog and its content view
    */
   DialogHolder createListSearchDialog()
   {
      final DialogHolder holder = new DialogHolder();
      // The order of steps matters: the gesture detectors must exist before the header touch
      // listener uses them, and headers must be set up before the adapter is created, because rows
      // read _columnWidth and _headerTextLen.
      final Dialog dialog = new Dialog( getContext(), R.style.PopUpWindowDialog );

      dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

      final String title = _modelController.getLabel();
      holder._dlg = dialog;
      final LayoutInflater factory = LayoutInflater.from( getContext() );
      final View layout = factory.inflate( R.layout.list_search_pop_up, null );
      _scrollH = (HScrollView) layout.findViewById( R.id.search_scroll_horizontal );
      holder._top = layout;
      // Cleared so setupColumnHeaders assigns the header layout of this new dialog, not that of a
      // previous one.
      _columnHeaderLayout = null;

      // A null label hides the title view entirely rather than showing empty text.
      if( title != null )
      {
         ((TextView) layout.findViewById( R.id.list_search_popup_title )).setText( title );
      }
      else
      {
         ((TextView) layout.findViewById( R.id.list_search_popup_title )).setVisibility( View.GONE );
      }

      _searchField = ((EditText) layout.findViewById( R.id.list_search_search_field ));
      // The controller's initial value rule is used only when no search text has been remembered
      // yet.
      if( getSearchText() == null )
      {
         setSearchText( _modelController.evaluateInitialValueRule() );
      }
      _searchField.setText( getSearchText() );
      _searchField.setSelection( _searchField.getText().length() );

      WidgetHelpers.applyOurTheme( getContext(), _searchField );
      _searchField.setHint( _modelController.getSearchFieldHintText() );

      if( _searchText != null )
      {
         _searchField.setText( _searchText );
         _searchField.setSelection( _searchText.length() );
      }
      // The watcher is added after the initial text is set, so setting that text does not fire a
      // filter pass here.
      _searchField.addTextChangedListener( new ListSearchWatcher() );
      // Barcode Scan
      if( _modelController.getSearchDialogSupportsAlternateInput()
            && AgentryAndroidClient.getInstance().isBarcodeScannerAvailable() )
      {
         // Initialize barcodeScan widget
         final ImageButton barcodeScan =
               (ImageButton) layout.findViewById( R.id.list_search_barcode_scan );
         // Only set when the controller allows alternate input and a barcode scanner is available;
         // the scan result comes back through onActivityResult.
         _barcodeScan = barcodeScan;
         barcodeScanSetupButton( barcodeScan, this );
      }

      final Button done = ((Button) layout.findViewById( R.id.list_search_done ));
      final String doneButtonText = _modelController.doneButtonText();
      if( doneButtonText != null )
      {
         done.setText( doneButtonText );
      }
      // When the model has no selection (-1), Done stays disabled until a row is tapped.
      done.setEnabled( _modelController.getSelectedPosition() != -1 );
      done.setOnClickListener( new View.OnClickListener()
      {
         public void onClick( final View v )
         {
            // Commits the selected row to the controller, then remembers the typed text for the
            // next open.
            _modelController.processInput( getSelectedPosition() );
            setSearchText( getSearchField().getText().toString() );
            getDialog()._dlg.dismiss();
         }
      } );

      // Add support for special value
      if( _modelController.hasSpecialValue() )
      {
         // Shown only when the controller has a special value; it sends that value instead of a
         // row and closes the dialog.
         final Button specialButton =
               ((Button) layout.findViewById( R.id.list_search_special ));
         specialButton.setVisibility( View.VISIBLE );
         specialButton.setText( _modelController.getSpecialValueButtonLabel() );
         specialButton.setOnClickListener( new View.OnClickListener()
         {
            public void onClick( final View v )
            {
               _modelController.processInputSpecialValue();
               getDialog()._dlg.dismiss();
            }
         } );
      }
      final Button cancel =
            ((Button) layout.findViewById( R.id.list_search_cancel ));
      final String cancelButtonText = _modelController.cancelButtonText();
      // An empty or null label keeps the layout's own Cancel text.
      if( cancelButtonText != null && cancelButtonText.length() > 0 )
      {
         cancel.setText( cancelButtonText );
      }

      // Closes without sending anything to the controller; the typed text is already stored by
      // ListSearchWatcher.
      cancel.setOnClickListener( new View.OnClickListener()
      {
         public void onClick( final View v )
         {
            getDialog()._dlg.dismiss();

         }
      } );

      // Spinner positions equal the controller's filter type indexes, so the selected position can
      // be passed straight back.
      final ArrayList<String> filterName = new ArrayList<String>();
      for( int i = 0; i < _modelController.getNumberOfFilterTypes(); i++ )
      {
         filterName.add( _modelController.getDisplayNameForFilterType( i ) );
      }
      final Spinner filterType =
            ((Spinner) layout.findViewById( R.id.list_search_filter_type_spinner ));

      filterType.setBackgroundResource( android.R.drawable.btn_default );

      final ArrayAdapter<String> filterTypeAdapter =
            new ArrayAdapter<String>( getContext(), R.layout.list_search_spinner_item, filterName );

      filterTypeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      filterType.setAdapter( filterTypeAdapter );

      // Starts on the controller's current filter type.
      filterType.setSelection( _modelController.getFilterType() );

      filterType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
      {

         public void onNothingSelected( final AdapterView<?> parent )
         {
         }

         // Changing the filter type updates both the widget and the controller, then filters the
         // current text again and redraws.
         public void onItemSelected( final AdapterView<?> parent, final View view, final int pos,
               final long id )
         {
            setFilterType( pos );
            _modelController.setFilterType( pos );
            _modelController.applyFilter( getSearchField().getText().toString() );
            getAdapter().notifyDataSetChanged();
         }
      } );

      // Built before setupColumnHeaders, whose header touch listener feeds events to both
      // detectors.
      _scaleGestureDetector = new ScaleGestureDetector( getContext(), new ResizeGestureListener() );
      _gestureDetector = new GestureDetector( getContext(), this );
      _gestureDetector.setOnDoubleTapListener( new MyDoubleTapListener() );

      setupColumnHeaders( layout, true );

      _adapter = new ListSearchWidgetAdapter();
      final ListView theLV = (ListView) layout
            .findViewById( R.id.list_search_widget_listview );
      // _list must be set before getLongestDataSize or setSelectedRow run, since both call
      // getListView.
      _list = theLV;
      _list.setAdapter( getAdapter() );
      _list.setSelector( R.drawable.list_item_selected );
      theLV.setOnItemClickListener( new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
         {
            // A tap selects the row only; nothing is sent to the controller until Done is pressed.
            setSelectedPosition( position );
            getAdapter().setSelectedRow( position, true );
            // Enables Done once a row is chosen, even when the dialog opened with no selection.
            done.setEnabled( true );

            _list.requestFocus();
            setFocusAndDismissKeyboard();
         }
      } );

      _list.setOnFocusChangeListener( new View.OnFocusChangeListener()
      {
         @Override
         public void onFocusChange( final View v, final boolean hasFocus )
         {
            // When the list loses focus with a row still selected, that row's style is set again
            // for the unfocused state.
            if( !hasFocus && _currentSelectedRow >= 0 )
            {
               setRowStyleOnlistFocusChange();
            }
         }
      } );

      dialog.setContentView( layout );

      return holder;
   }

   /**
    * With createHeaders true, builds one header TextView per column and adds it to the header
    * layout; with false, only resizes the existing headers. Widths are reloaded from the
    * controller on every call, so a new width must be saved first, as setColumnWidth does.
    */
   void setupColumnHeaders( final View dialogContentView, final boolean createHeaders )
   {
      setUpColumnWidth();
      final int headerColor = getContext().getResources().getColor( R.color.medium_agentry_grey );
      final int spacer =
            (int) getContext().getResources().getDimension( R.dimen.list_search_header_spacer );
      LinearLayout.LayoutParams headerTextParams = null;
      for( int col = 0; col < _modelController.getDisplayColumnCount(); col++ )
      {
         final int width = getColumnWidth( col );
         TextView headerText = null;
         if( createHeaders )
         {
            // Assigned and given its touch listener on every pass; each pass sets the same view
            // and an equivalent listener.
            _columnHeaderLayout =
                  (LinearLayout) dialogContentView.findViewById( R.id.list_search_list_header );

            // A header TextView's own listener records _touching and returns false, so the same
            // touch then reaches this listener on the header layout.
            _columnHeaderLayout.setOnTouchListener( new View.OnTouchListener()
            {
               public boolean onTouch( View v, MotionEvent event )
               {
                  // While a pinch is in progress, the touched header's column is marked for
                  // resizing. When the pinch ends with a column marked, its width is saved and
                  // reset. Other handled events go to the gesture detector for double taps.
                  // Touches with no header recorded clear the resize state.
                  if( _touching != null && _scaleGestureDetector.onTouchEvent( event ) )
                  {
                     if( _scaleGestureDetector.isInProgress() )
                     {
                        _columnResizing = _touching.getId();
                     }
                     else if( _columnResizing >= 0 )
                     {
                        setColumnWidth( _columnResizing );

                        _columnResizing = -1;
                        _touching = null;
                     }
                     else
                     {
                        _gestureDetector.onTouchEvent( event );
                     }
                  }
                  else
                  {
                     _columnResizing = -1;
                  }
                  // Lifting the finger forgets the touched header, so the next gesture must start
                  // on a header again.
                  switch( event.getAction() )
                  {
                     case MotionEvent.ACTION_UP:
                        _touching = null;
                  }
                  // Consumes every event on the header strip, so touches there do not pass to
                  // parent views.
                  return true;
               }
            } );

            headerText = new TextView( getContext() );
            final String heading = _modelController.getDisplayLabelForColumn( col );
            headerText.setText( heading );
            headerText.setEllipsize( TextUtils.TruncateAt.END );
            headerText.setBackgroundColor( headerColor );
            // The id is the column index; ResizeGestureListener and both gesture paths use it to
            // map a header to its column.
            headerText.setId( col );
            headerText.setPadding( spacer, 0, 0, 0 );
            headerText.setSingleLine( true );
            final int paddingL = (int) getResources().getDimension( R.dimen.list_view_padding_item_left );
            final int paddingR = (int) getResources().getDimension( R.dimen.list_view_padding_column_header_right );
            final int paddingV = (int) getResources().getDimension( R.dimen.list_view_padding_column_header_top_bottom );
            headerText.setPadding( paddingL, paddingV, paddingR, paddingV );
            // Example: header text measuring 80 px with 8 px left padding, 12 px right padding and
            // a 4 px spacer needs 104 px.
            _headerTextLen[col] =
                  (int) headerText.getPaint().measureText( heading ) + paddingL + paddingR + spacer;

            // One StyleInfo is created on demand and reused for every column header.
            if( _columnLabelStyleInfo == null )
            {
               _columnLabelStyleInfo = new StyleInfo();
            }
            _columnLabelStyleInfo.apply( headerText, _modelController.getColumnLabelStyleJSONString() );
            headerText.setOnTouchListener( new View.OnTouchListener()
            {
               @Override
               public boolean onTouch( View v, MotionEvent event )
               {
                  _touching = (TextView) v;
                  return false;
               }
            } );
         }
         else
         {
            headerText = (TextView) _columnHeaderLayout.getChildAt( col );
         }
         // The last header stretches to fill the remaining width, so its stored width is not
         // changed here.
         if( col == _modelController.getDisplayColumnCount() - 1 )
         {
            if( createHeaders )
            {
               headerTextParams =
                     new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                           LinearLayout.LayoutParams.WRAP_CONTENT );
            }
         }
         else
         {
            // if the size of the header text is bigger than the size of the column being set, then use the header text
            // length only
            _columnWidth[col] = Math.max( width, _headerTextLen[col] );
            // The stored width is first raised to at least the header text width; for example, 90
            // becomes 104. The spacer is taken off the view width and used as its right margin, so
            // header plus margin still add up to the column width.
            final int colwidth = _columnWidth[col] - spacer;

            if( createHeaders )
            {
               final int marginRight = spacer;
               headerTextParams =
                     new LinearLayout.LayoutParams( colwidth, LinearLayout.LayoutParams.WRAP_CONTENT );
               headerTextParams.rightMargin = marginRight;
            }
            else
            {
               final ViewGroup.LayoutParams handle = headerText.getLayoutParams();
               handle.width = colwidth;
            }
         }
         if( createHeaders )
         {
            _columnHeaderLayout.addView( headerText, headerTextParams );
         }
      }

      // After layout, the horizontal scroll view's Y threshold is set to the header strip's
      // measured height.
      _scrollH.setOnLayoutListener( new Runnable()
      {

         @Override
         public void run()
         {
            ListSearchWidget.this._scrollH.setYThreshold( _columnHeaderLayout.getMeasuredHeight() );
         }
      } );
   }

   /**
    * Saves the column width through the controller, redraws the rows with it, then re-applies
    * header widths in the existing dialog. setupColumnHeaders reloads widths from the controller,
    * so the save must come first.
    */
   void setColumnWidth( final int col )
   {
      _modelController.saveColumnWidth( col, _columnWidth[col] );
      _adapter.notifyDataSetChanged();
      setupColumnHeaders( getDialog()._top, false );
   }

   HScrollView _scrollH;

   /**
    * Builds a new dialog on every call and sizes its window and root view to fill the screen.
    */
   Dialog getListSearchDialog()
   {
      _dialog = createListSearchDialog();
      final ViewGroup.LayoutParams topParams =
            new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT );
      _dialog._top.setLayoutParams( topParams );
      final ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT );
      _dialog._dlg.getWindow().setLayout( params.width, params.height );
      return _dialog._dlg;
   }

   @Override
   public void onActivityResult( final int requestCode, final int resultCode,
         final Intent intent )
   {
      // A barcode result replaces the remembered search text; a null result leaves it unchanged.
      final String contents = barcodeParseActivityResult( requestCode, resultCode, intent );
      if( contents != null )
      {
         _searchText = contents;
      }
   }

   @Override
   public void onResume()
   {
      if( _searchText != null )
      {
         // _searchField exists only once a dialog has been built. Setting its text fires
         // ListSearchWatcher, which filters the list with the scanned value.
         _searchField.setText( _searchText );
         _searchField.setSelection( _searchText.length() );
      }
   }

   /**
    * Only onDoubleTap acts; the other double-tap callbacks return false.
    */
   private class MyDoubleTapListener implements GestureDetector.OnDoubleTapListener
   {
      @Override
      public boolean onDoubleTapEvent( final MotionEvent e )
      {
         return false;
      }

      @Override
      public boolean onDoubleTap( final MotionEvent e )
      {
         // Uses the header recorded by the touch listener, whose id is its column index.
         _columnResizing = _touching.getId();
         // Sizes the column to its widest visible cell; for example, visible widths 116 and 130
         // give 130. The -1 returned when no rows are visible is stored as is.
         _columnWidth[_columnResizing] = getAdapter().getLongestDataSize( _columnResizing );
         setColumnWidth( _columnResizing );
         _columnResizing = -1;
         _touching = null;
         return true;

      }

      @Override
      public boolean onSingleTapConfirmed( final MotionEvent e )
      {
         return false;
      }
   }

   /**
    * The plain gesture callbacks below all return false or do nothing; double taps come through
    * MyDoubleTapListener instead.
    */
   @Override
   public boolean onDown( final MotionEvent e )
   {
      return false;
   }

   @Override
   public boolean onFling( final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY )
   {
      return false;
   }

   @Override
   public void onLongPress( final MotionEvent e )
   {
   }

   @Override
   public boolean onScroll( final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY )
   {
      return false;
   }

   @Override
   public void onShowPress( final MotionEvent e )
   {
   }

   @Override
   public boolean onSingleTapUp( final MotionEvent e )
   {
      return false;
   }
}
