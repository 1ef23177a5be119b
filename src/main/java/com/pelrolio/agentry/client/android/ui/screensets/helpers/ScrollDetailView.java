package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sap.mobile.platform.client.openui.adapters.FieldAdapter;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;

import java.util.ArrayList;

/**
 * A simple class for scrolling a detail view 
 *
 */
public class ScrollDetailView extends ScrollView
{
	static final String TAG = "ScrollDetailView";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * These are nested scrollable or touch-query views found at the last layout. Touches over them
	 * may be left to them instead of being intercepted here.
	 */
	ArrayList<View> _passThruViews = new ArrayList<View>();
	private int _specifiedHeight;
	/**
	 * This is the last vertical scroll offset, restored after every layout.
	 */
	private int _lastScrollY;
	private ViewDetectResult _detectResult = new ViewDetectResult();
	private DirectionDetect _dirDetect = new DirectionDetect(); 

	/**
	 * This holds the hit test for one touch point, in raw screen coordinates, against the
	 * pass-through views.
	 */
	class ViewDetectResult
	{
		private int _x;
		private int _y;
		private ArrayList<View> _primary = new ArrayList<View>();

		public void detect(int x, int y)
		{
			_x = x;
			_y = y;
			_primary.clear();

			// collect the shown pass-through views under the given point
			for (View w : _passThruViews)
			{
				if (w.isShown())
				{
					if (inView(w, x, y))_primary.add(w);
				}
			}
		}

		ArrayList<View> getSubViews(ViewGroup v)
		{
			ArrayList<View> list = new ArrayList<View>();
			getSubViews(v, list);
			return list;
		}

		/**
		 * Descent stops at the first list, scroll, web or tile view on each branch, so scrollables
		 * nested inside them are not collected.
		 */
		void getSubViews(ViewGroup v, ArrayList<View> list)
		{
			for (int i = 0; i < v.getChildCount(); i++)
			{				
				View w = v.getChildAt(i); 
				if (w instanceof ListView 
					|| w instanceof ScrollView
					|| w instanceof WebView
					|| w instanceof TileScreenSetWidget)
				{
					list.add(w);
				}
				else
				{
					if (w instanceof ViewGroup) getSubViews((ViewGroup)w, list);
				}
			}
		}

		/**
		 * A single view is returned even if it is not under the point. An empty list gives null,
		 * which the scroll checks treat as not scrollable.
		 */
		View getBestView(ArrayList<View> viewList)
		{
			View best;
			if (viewList.size() == 1) best = viewList.get(0);
			else 
			{
				best = null;
				// just find the best one that's in view -- for now
				for (View w : viewList)
				{
					if (inView(w, _x, _y))
					{
						best = w;
						break;
					}
				}
				
				if (best == null)
				{
					// just choose one
					if (viewList.size() > 0) best = viewList.get(0);
				}
			}
			return best;
		}

		boolean hasView()
		{
			return _primary.size() > 0;
		}
		
		/**
		 * Helper method, used to make sure the point lies within the visible part of the view
		 * 
		 * @param view the view to test
		 * @param x screen x coordinate
		 * @param y screen y coordinate
		 * @return true if the point is inside the visible area of the view
		 */
		boolean inView(View view, int x, int y)
		{
			Rect r = new Rect();
			// This method will calculate the visible part of the view, even if it is scrolling inside another view
			view.getGlobalVisibleRect(r, null);
			int width = r.right - r.left;
			int height = r.bottom - r.top;
			
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int[] windowLocation = new int[2];
			view.getLocationInWindow(windowLocation);
			
			int x1 = location[0] + r.left - windowLocation[0];
			int y1 = location[1] + r.top - windowLocation[1];
			// Bounds are inclusive. For example, a visible area starting at (100, 200) of 50 by
			// 40 covers x 100 to 149 and y 200 to 239.
			int x2 = x1 + width - 1;
			int y2 = y1 + height - 1;

			return y >= y1 && y <= y2 && x >= x1 && x <= x2;
		}

		/**
		 * Checks whether the given view can still scroll its content down, i.e. is not at its bottom edge.
		 * 
		 * @param w the view to test
		 * @return true if the view can scroll down
		 */
		boolean canScrollDown(View w)
		{
			boolean f = false;
			if (w == null) f = false;
			else
			{
				// A touch query handler tag takes precedence over the type checks below. A tag of
				// another type is logged and ignored.
				try {
					// check for the tag
					FieldAdapter.TouchQueryHandler h = (FieldAdapter.TouchQueryHandler) w.getTag(R.id.touch_query_handler);
					
					if (h != null)
					{
						// we have the tag, let's return based on position
						// with a tag handler, we get that
						return !h.isOnBottomEdge();
					}
				}
				catch (ClassCastException e) 
				{
					LOGGER.d(TAG, "Could not cast touch query handler.  Continuing like normal.", e);
				}
	
				// this works for listviews
				if (w instanceof ListView)
				{
					ListView lv = (ListView)w;
					int lastPos = lv.getChildCount();
					
					// A list with no child views is treated as unable to scroll.
					if (lastPos <= 0) f =  false;
					else {
						// on bottom with part of last row visible
						if (lv.getLastVisiblePosition() >= lv.getAdapter().getCount() - 1
								&& lv.getChildAt(lastPos - 1).getBottom() <= lv.getHeight()) {
							
							// getHeight() returns height of entire view
							View v;
							// find a view of the bottom
							v = lv.getChildAt(lv.getLastVisiblePosition());
							
							if (v != null) {
								// scrollable only if the view reaches below
								// the parent view
								f = v.getBottom() > lv.getHeight();
							}
							else
								f = false;
						}
						else
							f = true;
					}
				}
				else if (w instanceof ScrollView)
				{
					// this should work for scrollviews
					ScrollView v = (ScrollView)w;
					int bottom = v.getScrollY() + v.getHeight();
					View v1 = v.getChildAt(0);
					// For example, scrollY 300 with height 500 gives 800, which is below a child
					// height of 1000, so it can still scroll down.
					f = bottom < v1.getHeight();
				}
				else if (w instanceof HorizontalScrollView)
				{
					// this is our elastic scroller
					ArrayList<View> testList = getSubViews((ViewGroup)w);
					// get the view at the point of (assumed) XY detection
					View actV = getBestView(testList);
					f = canScrollDown(actV);
				}
				else if (w instanceof WebView){
					WebView v = (WebView) w;
					
					//get the y scroll of the webview and add the height of the screen and compare it to the content height of the webview
					//the content height is a little wonky since it is also zoomlevel dependent, so the returns aren't 100% accurate
					
					int bottom = v.getScrollY();
					// Content height is multiplied by the scale to get view pixels. For example,
					// 1000 times 1.5 gives 1500, and scrollY 900 plus height 600 reaches 1500, so
					// it is at the bottom.
					int contentHeight = (int) ((float)v.getContentHeight() * (float)v.getScale());					
					int height = v.getHeight();
					
					f = (bottom + height) < contentHeight;
				}
				else if (w instanceof TileScreenSetWidget)
				{
					// run the test again on every sub view of the TileScreenSetWidget
					ArrayList<View> testList = getSubViews((TileScreenSetWidget)w);
					// get the view at the point of (assumed) XY detection
					View actV = getBestView(testList);
					f = canScrollDown(actV);
				}
				else
				{
					// just say we're scrollable, since we don't know the correct answer
					f = true;
				}
			}
			
			return f;
		}

		boolean canScrollDown()
		{
			// check all our views
			boolean f = false;
			// The result is true if any view under the point can scroll. With no views it is
			// false.
			for (View w : _primary)
			{
				// composite is the same as a votes system
				// if anyone is scrollable, then we're an on scroller
				f = canScrollDown(w);
				if (f) break;
			}
			return f;
		}

		/**
		 * Checks whether the given view can still scroll its content up, i.e. is not at its top edge.
		 * 
		 * @param w the view to test
		 * @return true if the view can scroll up
		 */
		boolean canScrollUp(View w)
		{
			boolean f = false;
			if (w == null) f = false;
			else
			{
				try {
					FieldAdapter.TouchQueryHandler h = (FieldAdapter.TouchQueryHandler) w.getTag(R.id.touch_query_handler);
					
					if (h != null)
					{
						// we have the tag, let's return based upon position
						// with a tag handler, we get that
						return !h.isOnTopEdge();
					}
				}
				catch (ClassCastException e)
				{
					LOGGER.d(TAG, "Could not cast touch query handler.  Continuing like normal.", e);
				}
	
				// this works for listviews
				if (w instanceof ListView)
				{
					ListView lv = (ListView)w;
					// allow the listview to scroll up while the first row is partly off view
					if (lv.getFirstVisiblePosition() == 0){
						// get the first visible view
						View v = lv.getChildAt(lv.getFirstVisiblePosition());
						// check if it's top is scrolled off view
						f = v != null && v.getTop() < 0;
					}
					else
						f = true;
				}
				else if (w instanceof ScrollView)
				{
					// this should work for scrollviews
					ScrollView v = (ScrollView)w;
					int pos = v.getScrollY();
					f = pos != 0;
				}
				else if (w instanceof HorizontalScrollView)
				{
					ArrayList<View> testList = getSubViews((ViewGroup)w);
					// get the view at the point of (assumed) XY detection
					View actV = getBestView(testList);
					f = canScrollUp(actV);
				}
				else if (w instanceof WebView){				
					WebView v = (WebView) w;
					int pos = v.getScrollY();
					f = pos != 0;
				}
				else if (w instanceof TileScreenSetWidget)
				{
					// run the test again on every sub view of the TileScreenSetWidget
					ArrayList<View> testList = getSubViews((TileScreenSetWidget)w);
					// get the view at the point of (assumed) XY detection
					View actV = getBestView(testList);
					f = canScrollUp(actV);								
				}
				else
				{
					// just say we're scrollable, since we don't know the right now
					f = true;
				}
			}
			return f;
		}

		boolean canScrollUp()
		{
			// check all our views
			boolean f = false;
			for (View w : _primary)
			{
				// composite is the same as a votes system
				// if anyone is scrollable, then we're an on scroller
				f = canScrollUp(w);
				if (f) break;
			}
			return f;
		}
	}
	
	class DirectionDetect
	{
		private int _lastY;

		/**
		 * Very small sensitivity will detect when we're moving up
		 * 
		 * @param newY
		 * @return true if we're moving up
		 */
		public boolean isMovingUp(int newY)
		{
			// Any decrease of even one pixel counts as moving up. _lastY is reset only on non-move
			// events, so the comparison is against the gesture's start, not the previous move.
			return _lastY - newY > 0;
		}
		
		public void reset(int y)
		{
			_lastY = y;
		}
	}
	
	public ScrollDetailView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ScrollDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDetailView(Context context) {
		super(context);
	}

	void gatherPassThruViews(ViewGroup v)
	{
		for (int i = 0; i < v.getChildCount(); i++)
		{
			View w = v.getChildAt(i);
			if (w instanceof ListView || w instanceof ScrollView || w instanceof HorizontalScrollView || w instanceof WebView
					|| w instanceof TileScreenSetWidget
					|| w.getTag(R.id.touch_query_handler) != null)
			{				
				_passThruViews.add(w);
			}

			if (w instanceof ViewGroup) gatherPassThruViews((ViewGroup)w);
		}
	}
	
	public int getSpecifiedHeight()
	{
		return _specifiedHeight;
	}
	
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
    	boolean f = false;

    	// are we detected to be on a scroll, that can scroll up?
    	// then it's not ours
    	float x = ev.getRawX();
    	float y = ev.getRawY();
    	// Raw coordinates are used because inView compares against on-screen locations.
    	_detectResult.detect((int)x, (int)y);
    	if (_detectResult.hasView())
    	{
    		// is it a move up or down ?
    		if (ev.getAction() != MotionEvent.ACTION_MOVE) _dirDetect.reset((int)y);
    		else
    		{
    			// ok, now we know, would it be a scroll down?
    			if (_dirDetect.isMovingUp((int)y))
    			{
    				// we're moving up, can we scroll down?
    				if (_detectResult.canScrollDown())
    				{
    					// yes it can, just let it through
    	    			LOGGER.d(TAG, "Moving up, NOT on bottom edge.");
    	    			// Returning false leaves the gesture to the nested view under the finger.
    	    			return f;
    				}
    				else
    				{
    					LOGGER.d(TAG, "Moving up, on bottom edge.");
    				}
    				
    			}
    			else //we're moving down
    			{
    				if(_detectResult.canScrollUp()){
    					//we are moving down, but not on the top edge 
    					LOGGER.d(TAG, "Moving down, NOT on top edge.");
    					return f;
    				}
    			
    				LOGGER.d(TAG, "Moving down, on top edge.");
    			}
    		}
    	}
    	
        // The normal ScrollView interception runs when no pass-through view is under the finger or
        // the nested view is at its edge.
        f = super.onInterceptTouchEvent(ev);
        
        return f;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// The list is rebuilt on each layout. Unlike getSubViews, the search also continues inside
		// matched views.
		_passThruViews.clear();
		gatherPassThruViews(this);
		
		// ensure that we reset the scroll position
		LOGGER.d(TAG, "Scrolling to " + _lastScrollY + " in onLayout");
		
		// This restores the offset recorded by onScrollChanged so a relayout does not move the
		// content.
		scrollTo(0, _lastScrollY);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int h;
		
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// Mode 0 is UNSPECIFIED, in which case the recorded height is 0.
		if (mode != 0)
			h = MeasureSpec.getSize(heightMeasureSpec);
		else
			h = 0;
		
		_specifiedHeight = h;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		_lastScrollY = t;
		LOGGER.d(TAG, "Saved scroll position to " + _lastScrollY + " via onScrollChanged");
	}
	
}
