package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.pelrolio.agentry.client.android.R;

/**
 * This class draws the Index bar on the Right side for the Android.widget.ListView. It is handling all the logic for
 * drawing and controlling the Index bar besides drawing.
 */
class FastScrollerIndexBar extends DataSetObserver
{
   static final String   TAG             = "FastScrollIndexBar";

   private Paint         _hoverTextPaint;
   private RectF         _hoverTextPos;
   private Drawable _hoverTextDrawable;
   boolean               _hoverTextDraw;

   private int           _hoverLetterSize;
   Handler               _handler        = new Handler();

   private ScrollFade    _scrollFade;

   private SectionIndexer _sectionIndexer;                                    // Set in initSectionsFromIndexer()

   private Object[]      _sectionsAll;                                        // Set in initSectionsFromIndexer() and reset()
   private Object[]      _sectionsVisible;                               // Initialized in initVisibleSections().
                                                                         // Letters that are visible in the Index Bar.
   // Maybe
   // equal to _sectionsAll but can be less then that
   private int           _indexBarMaxLetters;                                 // Max Number of letter that can be drawn
                                                                               // vertically without the bars being too
                                                                               // close together.
   private float         _letterDistance;                                     // Actual distance between drawn letters.
                                                                         // Depends on Font
   private int           _topMostSectionSeenInVisible;             // Index in _sectionsVisible that is the very first
   // letter we saw in the ListView. (if _outlineDraw)
   private int           _topMostSectionSeenInAll;                   // Index in _sectionsAll that is the very first
                                                                         // letter we saw in the ListView (useful for
                                                                         // hover letter)
   private boolean       _topMostSectionSeenInVisibleIsAfter; // The top most section seen in all has no match in the
   // visible sections. It refers to one that is after
   // the real one. (needed for drawing the lining)
   private float         _yAxisActionDown;                                    // Just used for determining if the touch
                                                                               // has moved or not.

   private int           _letterSize;
   private int           _letterPaddingV;
   private int           _letterSpacerV;
   private int           _letterPaddingRight;
   private int           _letterPaddingLeft;
   private Paint         _letterPaint; // Generated in the constructor
   private Rect          _indexBarBox; // Generated in the constructor

   private Drawable _letterOutlineDrawable;
   private int           _listOffset;
   private Rect          _outlinePos;                      // Generated in the constructor. This is the box for the
                                                             // dark area that is under the hover letter or is
   // currently touched by the finger to the left.

   AbsListView      _list;

   private boolean       _outlineDraw;                     // Set in init()

   private BaseAdapter _listAdapter;                        // Set where ever getAdapter is called.
   private boolean       _registered;

   private boolean       _jumpingAround;                  // True when we should intercept touches.
   private boolean       _allElementsVisible;    // True if the list has no soft part (all elements are visible).
   private boolean       _isActive       = true;

   public FastScrollerIndexBar(Context context, AbsListView listView)
   {
      _list = listView;
      init(context);
   }

   /**
    * This is the class that handles all the stuff regarding drawing and hiding/ showing the filled letters of the Index
    * Bar
    */
   public class ScrollFade implements Runnable
   {
      long    _startTimeHoverLetter;
      long    _startTimeFinalFade;
      private boolean _fading;
      private boolean _initialDelay;
      private boolean _firstTime;
      private boolean _fullyVisible;

      private final static long FADE_DURATION_BAR    = 900L;
      private final static long FADE_DURATION_LETTER = 1400L;
      private final static long FADE_INITIAL_DELAY   = 1200L;    // Delay before the indexbar starts fading.
      private final static long FADE_INTERVAL        = 100L;

      /** Fade the hover letter which is displayed in the screen center */
      public int getAlphaHoverLetter()
      {
         long now = SystemClock.uptimeMillis();
         long diff = now - _startTimeHoverLetter;
         // Alpha falls linearly from 200 to about 39 over 1400 ms, then holds at 40. For example,
         // at 700 ms it is 200 - 161 * 0.5 = 119.
         return diff >= FADE_DURATION_LETTER ? 40 : (int) (200.0f - (160.0f + 1.0f) * (float) (diff)
               / (float) FADE_DURATION_LETTER);
      }

      /** Fade the indexbar itself (the soft grey background of it) */
      public int getAlphaIndexBar()
      {
         // The bar is 64 when idle and 208 while fully visible. During the fade it drops linearly
         // from 208 toward 63 over 900 ms; at 450 ms it is 208 - 72.5 = 135.
         int ret = 64;

         if (!_fading )
         {
            if (this._fullyVisible )
            {
               ret = 208;
            }
         }
         else
         {
            long now = SystemClock.uptimeMillis();
            long diff = now - _startTimeFinalFade;
            if (diff < FADE_DURATION_BAR)
            {
               ret = (int) (208.0f - 145.0f * (float) (diff) / (float) FADE_DURATION_BAR);
            }
         }
         return ret;
      }

      boolean isFadeDone()
      {
         long now = SystemClock.uptimeMillis();
         return now - _startTimeFinalFade >= FADE_DURATION_BAR;
      }

      @Override
      public void run()
      {
         // Invalidating on every tick keeps the fade animating even when nothing else in the list
         // redraws.
         _list.invalidate(); // To ensure if a fade is running it is redrawn even if no other items get invalidated

         // Timeline after setStartFinalFade(): the first tick, 100 ms later, records the start
         // time. Later ticks wait until more than 1200 ms have passed, then restart the clock and
         // begin fading. Ticks then continue every 100 ms until 900 ms of fading have elapsed, and
         // finally the hover letter is hidden.
         if (_initialDelay)
         {
            if (_firstTime )
            {
               _startTimeFinalFade = SystemClock.uptimeMillis();
               _firstTime = false;
            }
            else
            {
               if (SystemClock.uptimeMillis() - _startTimeFinalFade > FADE_INITIAL_DELAY)
               {
                  _startTimeFinalFade = SystemClock.uptimeMillis();
                  _initialDelay = false;
                  _fading = true;
                  _fullyVisible = false;
               }
            }
            _handler.postDelayed(this, FADE_INTERVAL);
         }
         else
         {
            if (!isFadeDone() )
            {
               _handler.postDelayed(this, FADE_INTERVAL);
            }
            else
            {
               _hoverTextDraw = false;
               _fading = false;
            }
         }
      }

      /**
       * In case Aggressively fading has been scheduled, un-schedule it and set the alpha of the indexbar to the max.
       * possible.
       */
      public void setFullyVisible()
      {
         // Acts only on a change of state, so calling this on every move event stays cheap. It
         // cancels any pending fade tick.
         if (!_fullyVisible)
         {
            _handler.removeCallbacks(this);

            _fullyVisible = true;
            _firstTime = false;
            _initialDelay = false;
            _fading = false;
            _hoverTextDraw = true;

            _list.invalidate();
         }
      }

      /** Starts a timer to handle the drawing of the indexbar for a specific time */
      public void setStartFinalFade()
      {
         _firstTime = true;
         _initialDelay = true;
         _fading = false;
         // Schedule a Runnable that will "monitor" the start of the fade.
         _handler.removeCallbacks(this);
         _handler.postDelayed(this, FADE_INTERVAL);
      }

      /** Sets the start time for the fading what the letters are */
      public void setStartHoverLetterFade()
      {
         _startTimeHoverLetter = SystemClock.uptimeMillis();
      }
   };

   /**
    * Cancel current fling movement on the list
    */
   private void cancelFling()
   {
      // A synthetic cancel event stops a running fling before jumping. The event is recycled after
      // use.
      MotionEvent cancelFling = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
      _list.onTouchEvent(cancelFling);
      cancelFling.recycle();
   }

   /**
    * Draws the complete indexbar of the FastScroller to the Canvas
    * @param canvas
    */
   public void draw(Canvas canvas)
   {
      if (_isActive && !_allElementsVisible && _sectionsAll != null && _sectionsAll.length != 0 )
      {
         int alpha = _scrollFade.getAlphaIndexBar();
         _letterPaint.setAlpha(alpha);
         initVisibleSections();

         int nSections = _sectionsVisible.length;
         float x = _indexBarBox.right;
         // Letters are right-aligned on _indexBarBox.right. The first baseline sits half a letter
         // distance below the top.
         float y = _indexBarBox.top + _letterDistance / 2;

         for ( int i = 0; i < nSections; ++i)
         {
            String s = _sectionsVisible[i].toString();
            canvas.drawText(s, x, y, _letterPaint);
            if (_outlineDraw && i == _topMostSectionSeenInVisible )
            {
               // The section on top was not sampled, so a 3 px line is drawn just below the
               // nearest earlier letter.
               if (_topMostSectionSeenInVisibleIsAfter )
               {
                  _outlinePos.top = (int) (y + _letterDistance / 6);
                  _outlinePos.bottom = _outlinePos.top + 3;
               }
               else
               {
                  float fontH = _letterPaint.getFontSpacing();
                  float fontD = fontH / 2;
                  // The box runs from one font spacing above the baseline to half a font spacing
                  // below it, less 2 px.
                  _outlinePos.top = (int) (y - fontH);
                  _outlinePos.bottom = (int) (y + fontD - 2);
               }
               _letterOutlineDrawable.setBounds(_outlinePos.left, _outlinePos.top, _outlinePos.right, _outlinePos.bottom);
               _letterOutlineDrawable.setAlpha(alpha);
               _letterOutlineDrawable.draw(canvas);
            }
            y += _letterDistance;
         }

         if (_hoverTextDraw )
         {
            // reset() sets this to -1, so the hover letter is skipped until the next onScroll().
            if (_topMostSectionSeenInAll >= 0 && _topMostSectionSeenInAll < _sectionsAll.length )
            {
               String s = _sectionsAll[_topMostSectionSeenInAll].toString();
               if (s.length() > 0 )
               {
                  int _hoverLetterAlpha = _scrollFade.getAlphaHoverLetter();
                  // The width of "HH" is added as horizontal padding around the letter.
                  int extra = (int) _hoverTextPaint.measureText(s + "HH");
                  int cx = (int) _hoverTextPos.centerX();
                  Rect pos = new Rect();
                  _hoverTextPos.round(pos);
                  pos.left = cx - extra / 2;
                  pos.right = cx + extra / 2;
                  _hoverTextDrawable.setAlpha(_hoverLetterAlpha);
                  _hoverTextDrawable.setBounds(pos);
                  _hoverTextDrawable.draw(canvas);

                  _hoverTextPaint.setAlpha(_hoverLetterAlpha);
                  // Center the text vertically in the hover box
                  float textYCoordinate = _hoverTextPaint.descent();
                  // The baseline is placed at the box center plus a quarter of the hover size,
                  // minus the descent.
                  canvas.drawText(s, cx, (int) (_hoverTextPos.bottom + _hoverTextPos.top) / 2
                        + _hoverLetterSize / 4 - textYCoordinate, _hoverTextPaint);
               }
            }
         }
      }
   }

   /**
    * Mapping from full list (_sectionsAll) to the _sectionsVisible. If not visible direct match it maps to the next
    * "visible" match.
    * @param wantToFind Index to the _sectionsAll
    * @return Match in the _sectionsVisible array. Might not be an exact match.
    */
   int findSectionInVisible(int wantToFind)
   {
      int ret = -1;
      Object o = _sectionsAll[wantToFind];
      // The search walks downward from wantToFind because sampling never moves a section to a
      // higher index. Sections are matched by reference, which holds because _sectionsVisible is
      // always filled from the current _sectionsAll. wantToFind must be a valid index into
      // _sectionsAll. The method returns -1 when that section was not sampled.
      for (int i = wantToFind; i >= 0; --i )
      {
         if (i < _sectionsVisible.length && o == _sectionsVisible[i] )
         {
            ret = i;
            break;
         }
      }
      return ret;
   }

   /**
    * Initializes all the logic, view and graphics tools for the IndexBar.
    * @param context
    */
   private void init(Context context)
   {
      Resources resources = context.getResources();
      _hoverTextDrawable = resources.getDrawable(R.drawable.panel_background);
      _letterOutlineDrawable = resources.getDrawable(R.drawable.letter_outline);

      initSectionsFromIndexer();

      _hoverLetterSize = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_overlay_size);
      _hoverTextPos = new RectF();
      _scrollFade = new ScrollFade();
      _hoverTextPaint = new Paint();
      _hoverTextPaint.setAntiAlias(true);
      _hoverTextPaint.setTextAlign(Paint.Align.CENTER);
      // Both text sizes are half of their dimension resources.
      _hoverTextPaint.setTextSize(_hoverLetterSize / 2);
      TypedArray themedAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
      ColorStateList list = themedAttributes.getColorStateList(themedAttributes.getIndex(0));
      int textColorNormal = list.getDefaultColor();
      themedAttributes.recycle();
      _hoverTextPaint.setColor(textColorNormal);
      _hoverTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      _letterSize = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_size);
      _letterPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_right_padding);
      _letterPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_left_padding);
      _letterPaddingV = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_V_padding); // distance
                                                                                                           // between
                                                                                                           // top of
                                                                                                           // the window
                                                                                                           // and top of
                                                                                                           // Index bar
      _letterSpacerV = context.getResources().getDimensionPixelSize(R.dimen.fastscroll_letter_V_spacer);

      _indexBarBox = new Rect();
      _letterPaint = new Paint();
      _letterPaint.setAntiAlias(true);
      _letterPaint.setTextAlign(Paint.Align.RIGHT);
      _letterPaint.setTextSize(_letterSize / 2);
      _letterPaint.setColor(textColorNormal);
      _letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      _letterPaint.setAlpha(0x80);

      _outlineDraw = true;
      _outlinePos = new Rect(); // Don't forget that this might get changed in onSizeChanged() too
      // _yAxisActionDown starts at the -1 "no touch" value, which an up event restores.
      _topMostSectionSeenInVisible = 0;
      _yAxisActionDown = -1;
   }

   /** Initialize the section array according to the pre-set list and adapter */
   private void initSectionsFromIndexer()
   {
      Adapter listAdapter = _list.getAdapter();
      _sectionIndexer = null;

      // Section positions refer to the wrapped adapter, so the header count is stored to offset
      // every selection.
      if (listAdapter instanceof HeaderViewListAdapter )
      {
         _listOffset = ((HeaderViewListAdapter) listAdapter).getHeadersCount();
         listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
      }
      if (listAdapter instanceof SectionIndexer )
      {
         // The adapter must be a BaseAdapter, otherwise this cast throws.
         _listAdapter = (BaseAdapter) listAdapter;
         _sectionIndexer = (SectionIndexer) listAdapter;
         _sectionsAll = _sectionIndexer.getSections();
         _sectionsVisible = null;
         // _registered keeps the observer from being registered twice.
         if (!_registered)
         {
            _listAdapter.registerDataSetObserver(this);
            _registered = true;
         }
      }
      else
      {
         _listAdapter = (BaseAdapter) listAdapter;
         // A single blank section lets draw() pass its non-empty check. With no indexer,
         // onChanged() and onInvalidated() never reset it.
         _sectionsAll = new String[]{" "};
      }
   }

   /**
    * Has to be called before anything draws on the screen. Determines the visible and hidden sections.
    */
   void initVisibleSections()
   {
      // A null adapter at construction time is retried here on each draw.
      if (_listAdapter == null && _list != null )
      {
         initSectionsFromIndexer();
      }
      if (_sectionsVisible == null)
      {
         // _indexBarMaxLetters stays 0 until onSizeChanged() runs, and in that case this produces
         // an empty visible array.
         if (_sectionsAll.length > _indexBarMaxLetters )
         {
            _sectionsVisible = new Object[_indexBarMaxLetters];
            float jump = (float) _indexBarMaxLetters / _sectionsAll.length;
            float progress = 0.0f;
            int k = 0;
            // Samples _sectionsAll evenly and keeps order, so a visible index is never greater
            // than the matching index in _sectionsAll. For 26 sections and 10 slots, jump is about
            // 0.385 and the first picks are indices 0, 2, 5 and 7.
            for ( Object o : _sectionsAll)
            {
               progress += jump;
               if (progress < k )
                  continue;
               if (k < _sectionsVisible.length )
                  _sectionsVisible[k] = o;
               ++k;
               if (k >= _sectionsVisible.length )
               {
                  break;
               }
            }
         }
         else
         {
            _sectionsVisible = _sectionsAll;
         }

         // Determines the widest letter in the currently available "visible" letters and
         // allign the box (_outlinePos) on its right
         float width = 0.0f;
         for ( Object o : _sectionsVisible)
         {
            String s = o.toString();
            float tmp = _letterPaint.measureText(s, 0, s.length());
            if (tmp > width)
            {
               width = tmp;
            }
         }
         // The box is as wide as the widest visible letter plus the left padding, measured back
         // from the right edge.
         _indexBarBox.left = (int) (_indexBarBox.right - width - _letterPaddingLeft);
         _outlinePos.left = _indexBarBox.left + 1;

         float itemHeight = (_indexBarBox.bottom - _indexBarBox.top) + 1;
         _letterDistance = itemHeight / _sectionsVisible.length; // This is not the optimimum as the font is a bit
                                                                 // smaller then this area.
         _jumpingAround = false;
      }
   }

   boolean isPointInsideIndexBar(float x)
   {
      return x >= _indexBarBox.left;
   }

   /**
    * Jump to a specific position in the list, according to the finger (y coordinate).
    * @param yCoordinate
    */
   void jumpTo(float yCoordinate)
   {
      if (_sectionIndexer != null && _sectionsVisible != null && _sectionsVisible.length > 0 )
      {
         // The touched letter is found from the finger's offset. With top 10, letter distance 20
         // and y 55, the index is 2.
         int sectionVisibleIndex = (int) ((yCoordinate - _indexBarBox.top) / _letterDistance);
         if (sectionVisibleIndex >= 0 && sectionVisibleIndex < _sectionsVisible.length )
         {
            String name = _sectionsVisible[sectionVisibleIndex].toString();
            int sectionAllIndex = sectionVisibleIndex; // Take this as a heuristic, most likely it will match.
            // A visible index is never greater than its index in _sectionsAll, so the search
            // starts there and compares names. It stops at the last section if no name matches.
            while (sectionAllIndex < _sectionsAll.length - 1 )
            {
               if (_sectionsAll[sectionAllIndex].toString().equals(name))
               {
                  break;
               }
               ++sectionAllIndex;
            }
            // The list only scrolls when the touched section differs from the one already at the
            // top.
            if (_topMostSectionSeenInAll != sectionAllIndex )
            {
               int p = _sectionIndexer.getPositionForSection(sectionAllIndex);
               if (_list instanceof ExpandableListView )
               {
                  ExpandableListView e = (ExpandableListView) _list;
                  // In an ExpandableListView the section position is treated as a group index and
                  // converted to a flat list position.
                  p = e.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(_listOffset + p));
                  e.setSelectionFromTop(p, 0); // Note, some of the list does not even get inflated if this is done!
               }
               else if (_list instanceof ListView)
               {
                  ListView l = (ListView) _list;
                  l.setSelectionFromTop(p + _listOffset, 3); // This call might force the _list to prepare enough stuff
                                                             // to the UI_List, ready for the upcoming update
               }
               else
               {
                  _list.setSelection(p + _listOffset);
               }
            }
         }
      }
      else
      {
         // Jump proportionally to the finger position, including _listOffset
         final int height = (_indexBarBox.bottom - _indexBarBox.top) + 1;
         final float percent = (yCoordinate - _indexBarBox.top) / height;
         final int listCount = _list.getCount();
         int index = (int) (listCount * percent);
         if (_list instanceof ExpandableListView )
         {
            ExpandableListView e = (ExpandableListView) _list;

            index = e.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(_listOffset + index));
            e.setSelectionFromTop(index, 0); // Note, some of the list does not even get inflated if this is done!
         }
         else if (_list instanceof ListView)
         {
            ListView l = (ListView) _list;
            l.setSelectionFromTop(_listOffset + index, 0); // This call might force the _list to prepare enough stuff to
                                                             // the UI_List, ready for the upcoming update
         }
         else
         {
            _list.setSelection(_listOffset + index);
         }
         _hoverTextDraw = false; // We would want to avoid any further update until it ceased "moving", else we might
                                 // experience some display glitches. However "hiding" the hover might not be good
                                 // either.
      }
   }

   @Override
   public void onInvalidated()
   {
      if (_sectionsAll != null && _sectionIndexer != null )
         reset();
   }

   @Override
   public void onChanged()
   {
      if (_sectionsAll != null && _sectionIndexer != null )
      {
         reset();
         _list.invalidate();
      }
   }

   /**
    * Reset the known list of letters to the current _sectionIndexer List. Should be called when the Adapter behind the
    * indexer changes.
    */
   void reset()
   {
      _sectionsAll = _sectionIndexer.getSections();
      // The visible letters are only dropped here. initVisibleSections() resamples them on the
      // next draw.
      _sectionsVisible = null; // Re-init, but do not destroy the whole thing.
      // -1 hides the hover letter and the outline until the next onScroll() sets them again.
      _topMostSectionSeenInAll = -1;
      _topMostSectionSeenInVisible = -1;
      _topMostSectionSeenInVisibleIsAfter = false;
   }

   /**
    * Determines if a specific event has to be handled by this Custom ListView (which the user has scrolled on the
    * Index bar and has pressed before that only on the Index-Bar)
    * @param ev Motion Event the user has created.
    * @return True if the motion event should be handled by the scroller. False otherwise.
    */
   boolean onInterceptTouchEvent(MotionEvent ev)
   {
      boolean ret = false;
      if (_isActive && !_allElementsVisible )
      {
         if (ev.getAction() == MotionEvent.ACTION_DOWN)
         {
            _yAxisActionDown = ev.getY();
            // Returning true for a down event inside the bar routes the rest of the gesture to
            // onTouchEvent().
            if (isPointInsideIndexBar(ev.getX() ))
            {
               _jumpingAround = true;
               ret = true;
            }
         }
         else if (ev.getAction() == MotionEvent.ACTION_MOVE)
         {
            float y = ev.getY();
            float deltaY = Math.abs(y - _yAxisActionDown);
            // There is a need to avoid the following doubles being equal,
            // but when a touch event is NOT consumed, but exits the list embedded widget, we might get moving events here
            // if fading is allowed in this crucial moment, then the Index bar will "flash" a bit after the finger has
            // been lifted.
            if (deltaY > 1e-10)
            {
               // Do the fading here, in case this never gets true and the fading runs until it is fully hidden.
               _scrollFade.setFullyVisible();
               _scrollFade.setStartFinalFade();

            }
         }
         // Finger has been lifted.
         else if (ev.getAction() == MotionEvent.ACTION_UP)
         {
            // -1 marks that no touch is in progress.
            _yAxisActionDown = -1;
         }
      }
      return ret;
   }

   public void onPause()
   {
      if (_listAdapter != null )
      {
         if (_registered )
         {
            // This pairs with onResume(), which registers again and reloads.
            _listAdapter.unregisterDataSetObserver(this);
            _registered = false;
         }
      }
   }

   public void onResume()
   {
      if (_listAdapter != null )
      {
         if (!_registered )
         {
            _listAdapter.registerDataSetObserver(this);
            _registered = true;
            // Changes made while unregistered were not observed, so sections are reloaded on
            // resume.
            if (_sectionIndexer != null)
               reset();
            _list.invalidate();
         }
      }
   }

   /**
    * Scroll listener to be added to AbsListView to make the index-bar fading out.
    * @param firstVisibleItem
    * @param visibleItemCount
    * @param totalItemCount
    */
   void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      // When every item fits on screen, draw() and both touch handlers do nothing.
      _allElementsVisible = visibleItemCount >= totalItemCount;
      if (_sectionIndexer != null && totalItemCount > 0 )
      {
         int previous = _topMostSectionSeenInAll;

         // Note, in case of scolling over an element where the rest of the hidden part is larger then the visible part
         // (landscape views etc). The very top most part does not get scrolled as much as it should,
         // and thus the visible top most part happen to be "matching" the visible top part
         // However anything shorter (bigger rows) happens to "be scrolled" more and happens to be the last visible part
         // (technically).
         View firstChld = view.getChildAt(0);
         // The next item is used instead of the first only when the first child is more than 5 px
         // above the top, a next item exists, more than one item is visible, and the section count
         // exceeds firstVisibleItem + 1.
         int compensate = (firstChld == null || firstChld.getTop() >= -5
                                || (!(firstVisibleItem + 1 < totalItemCount)) || visibleItemCount <= 1 || _sectionIndexer.getSections().length <= firstVisibleItem + 1) ?
                                0 : 1;
         _topMostSectionSeenInAll = _sectionIndexer.getSectionForPosition(firstVisibleItem + compensate);
         if (_topMostSectionSeenInAll != previous && Float.floatToIntBits(_yAxisActionDown) != -1 )
         {
            // Whenever we encounter a screen scrolling (be it external or induced by this instance of the indexer,
            // assuming the very top most letter has changed)
            // then we wake up the hover screen display.
            _scrollFade.setStartHoverLetterFade();
         }

         // _topMostSectionSeenInVisible ONLY has a meaning if letter lining (outlining) should be drawn.
         // In such a case TOO, the item can NOT be -1, hence the following two complex if()s...
         _topMostSectionSeenInVisible = -1;
         if (_outlineDraw && _sectionsVisible != null && _sectionsAll != null )
         {
            _topMostSectionSeenInVisible = findSectionInVisible(_topMostSectionSeenInAll);
            if (_topMostSectionSeenInVisible == -1)
            {
               // Not a full match...
               // Find the closest match in the left side of it.
               _topMostSectionSeenInVisibleIsAfter = true;
               // The top section was not sampled, so the nearest earlier section that was sampled
               // is used. IsAfter makes draw() render a thin line under that letter instead of a
               // box.
               for ( int k = _topMostSectionSeenInAll - 1; k >= 0 && _topMostSectionSeenInVisible == -1; --k)
               {
                  _topMostSectionSeenInVisible = findSectionInVisible(k);
               }
            }
            else
            {
               _topMostSectionSeenInVisibleIsAfter = false;
            }
         }
      }
   }

   /**
    * @param w
    * @param h
    * @param oldw
    * @param oldh called in AbsListView.onSizeChanged(). Calculates the boxes for all the visible elements in the
    * IndexBar according to the screen size.
    */
   void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      RectF _hoverTextPos2 = _hoverTextPos;
      _hoverTextPos2.left = (w - _hoverLetterSize) / 2;
      _hoverTextPos2.right = _hoverTextPos2.left + _hoverLetterSize;
      // In case the _list is full, let the
      // letter almost at the top. There is some
      // space inbetween that could be used
      // in case it MIGHT interfer with the drawn letters.
      _hoverTextPos2.top = h / 10;
      _hoverTextPos2.bottom = _hoverTextPos2.top + _hoverLetterSize;

      Rect _indexBarBox2 = _indexBarBox;
      _indexBarBox2.right = w - _letterPaddingRight;
      _indexBarBox2.top = _letterPaddingV;
      // top and bottom are inclusive, so the box height is h - 2 * _letterPaddingV.
      _indexBarBox2.bottom = h - _letterPaddingV - 1;

      // The letter count includes one extra spacer, because n letters need only n - 1 gaps. With a
      // box height of 800, a spacer of 4 and a font spacing of 20, this gives (800 + 4) / 24 = 33.
      _indexBarMaxLetters =
            (int) ((_indexBarBox2.bottom - _indexBarBox2.top + 1 + _letterSpacerV) / (_letterPaint.getFontSpacing() + _letterSpacerV));
      // Any size change invalidates the sampled letters and the box width.
      _sectionsVisible = null; // Recomputed in initVisibleSections()
      Rect _outlinePos2 = _outlinePos;
      _outlinePos2.right = w - 1;
   }

   /**
    * Handles event for the view! Indeed for being "quiet", it HAS to handle the DOWN event.
    * @param me The event that the UI layer has passed us. To determine if we should handle it, we have to watch out for
    * the ACTION_DOWN event first. We know this is called up AFTER onInterceptEvent()
    * @return True if the event was used, false otherwise.
    */
   boolean onTouchEvent(MotionEvent me)
   {
      if (_isActive && !_allElementsVisible)
      {
         boolean consumed = true;

         final int action = me.getAction();
         if (_jumpingAround) // This entails the consumption of at UP/Cancellation
         {
            // The list's parent is kept from stealing the drag while the finger is on the bar. An
            // up or cancel event releases it and starts the fade.
            if (action == MotionEvent.ACTION_DOWN)
            {
               cancelFling();
               _list.requestDisallowInterceptTouchEvent(true);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
               _scrollFade.setStartFinalFade();
               _list.requestDisallowInterceptTouchEvent(false);
               _jumpingAround = false;
            }
            else
            {
               _scrollFade.setFullyVisible();
            }

            // Every event with a positive y, including the up event, scrolls the list.
            if (me.getY() > 0 )
            {
               jumpTo(me.getY());
            }

         }
         else
         {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
               _scrollFade.setStartFinalFade();
            }
            else
            {
               _scrollFade.setFullyVisible();
            }
            // Touches outside the bar go to the list for normal scrolling, and the bar stays
            // visible while the finger is down.
            consumed = false;
         }

         return consumed;
      }
      else
      {
         return false;
      }
   }

   public void stop()
   {
      _isActive = false;
   }
}
