/*
 * Embeds a tile screen set inside a detail screen and shows its nested detail screens through one
 * of two views chosen in the constructor. The single-screen view swaps the active screen's view
 * into its own place; the multi-screen view uses a tab toolbar. Screens arrive through addScreen,
 * screenCreationComplete builds the tabs, and activateScreen or setScreenEnabledStates change what
 * is shown. The tile screen set is created once, on the first update, and is told of visibility
 * changes from onResume and onPause. The selected tab index lives in _position and is restored
 * from the activity's bundle on restart.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TileScreenSet;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileScreenSetWidgetModelController;

import java.util.ArrayList;
import java.util.List;

public class TileScreenSetWidget extends Widget<TileScreenSetWidgetModelController> implements View.OnClickListener
{
	/**
	 * Chosen once in the constructor from displaySingleScreen and never replaced.
	 */
	private AbstractTileView _tileView;
	private TileScreenSet _tileScreenSet;
	/**
	 * Index of the selected tab in the enabled-screen list; -1 until a tab is selected or
	 * restored.
	 */
	private int _position = -1;
	/**
	 * Final instances, updated in place by updateStyles and handed to the toolbar when tabs are
	 * built.
	 */
	final Styles _tabStyle = new Styles();
	final Styles _screenSetHeaderStyle = new Styles();

    static final String TAG = "AgentryAndroidClient.TileScreenSetWidget";
    
    /**
     * Represents a tabbed ScreenSet view - this widget contains a toolbar and tabs with embedded screens.
     *
     * @param tileScreenSetMC model controller
     */
    public TileScreenSetWidget(TileScreenSetWidgetModelController tileScreenSetMC) {
        super(tileScreenSetMC);
        // Only the single-screen form gets this widget as click listener, which pairs with the
        // hyperlink handling in onClick and onInterceptTouchEvent.
        if (_modelController.displaySingleScreen())
        {
        	_tileView = new SingleScreenTileView(this);
        	setOnClickListener(this);
        }
        else
        {
        	_tileView = new MultiScreenTileView(this);
        }
    }

    public void setPosition(int pos){
    	_position = pos;
    }

    @Override
    protected View createContentView() {
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);
        return _tileView.createContentView();
    }

    private void loadTile()
    {
    	// Created once; later updates leave an existing tile screen set alone.
    	if (_tileScreenSet == null)
    	{
    		_tileScreenSet = (TileScreenSet) _modelController.createScreenSetTile();

    		if (_tileScreenSet != null)
    		{
    			_tileView.setTileScreenSet(_tileScreenSet);

    			// Wired to the activity and this widget before uiInitialized. It is made visible
    			// at once if the widget is already showing, since onResume may have run before the
    			// set existed.
    			_tileScreenSet.setScreenSetActivity(_detailScreen.getScreenSetActivity());
    			_tileScreenSet.setTileScreenSetWidget(this);
    			_tileScreenSet.uiInitialized();

                if (_visible)
                {
                    _tileScreenSet.uiVisible();
                }
    		}
    	}
    }

    @Override
    public void setEnabled(boolean enabledstate) {
        super.setEnabled(enabledstate);
    }

    @Override
	public void update() {
    	updateStyles();
    	loadTile();
	}

    public void addScreen(DetailScreenModelController nestedDetailScreenMC) 
    {
        if (nestedDetailScreenMC != null)
        {
            // The screen's UI is taken from its model controller and marked as contained by this
            // widget before the view records it.
            DetailScreen ds = (DetailScreen) nestedDetailScreenMC.getUI();
            ds.setContainingWidget(this);
            _tileView.addScreen(ds);
        }
    }
    
    public void screenCreationComplete() 
    { 
    	// Styles are refreshed before the view's hook runs, so the tabs get current styles; in the
    	// single-screen form that hook does nothing.
    	updateStyles();
        _tileView.screenCreationComplete();
    }
    
    public void activateScreen(DetailScreenModelController screenMC) 
    {
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        // The model is told of the activation before the view changes.
        _tileScreenSet.getModelController().onScreenActivated(screenMC);
        _tileView.activateScreen(screen);
    }

    public void updateScreenSetUI() 
    {
        _tileView.updateScreenSetUI();
    }
    
    public void setScreenEnabledStates(long enabledStates) 
    {
        _tileView.setScreenEnabledStates(enabledStates);
    }

    //*********************************************************************
    // Lifecycle handling
    //*********************************************************************
    
    @Override
    public void onPause() 
    {
        super.onPause();
        if (_tileScreenSet != null)
        {
            // Hidden and visible notifications to the set are paired with the _visible flag, which
            // loadTile reads.
            _tileScreenSet.uiHidden();
        }
        _visible = false;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (_modelController != null)
        {
            // Destroys every nested screen the view holds, enabled or not, and empties its list.
            _tileView.onDestroy();
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        if (_tileScreenSet != null)
        {
            _tileScreenSet.uiVisible();
        }

		_visible = true;
		
		// On restart the position is read from the bundle under a key built from the parent tab,
		// the detail screen ID and this widget's ID; parent tab 2, screen 5 and widget 7 give
		// TSSTAB2:5:7. A missing key yields 0 from Bundle.getInt.
		if (getScreenSetActivity().isRestart()) 
		{
			final int parentTab = getScreenSetActivity().getBundle().getInt("TAB");
			_position = getScreenSetActivity().getBundle().getInt("TSSTAB" + parentTab + ":" + getDetailScreenID() + ":" + getID());
			
			// Only the tabbed view can restore a position.
			if (_tileView instanceof MultiScreenTileView)
			{
				((MultiScreenTileView)_tileView).restoreTabPosition(_position);
			}
		}
    }

    
    //*********************************************************************
    // Getters / Setters
    //*********************************************************************

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	//This is caused greedy widgets inside TSS (such as texts, tables in widget view)
    	if (((TileScreenSetWidgetModelController)_modelController).hasHyperlink() &&
            ((TileScreenSetWidgetModelController)_modelController).displaySingleScreen()) {
    		// Returning true for down and up keeps both events away from the child views, so the
    		// touch reaches this widget and its click listener runs the hyperlink action.
    		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    			return true;
    		}
    		else if (ev.getAction() == MotionEvent.ACTION_UP) {
    			return true;
    		}
    	}
        return super.onInterceptTouchEvent(ev);
    }

    @Override
	public void onClick(View v) {
		if (((TileScreenSetWidgetModelController)_modelController).hasHyperlink()
	        && ((TileScreenSetWidgetModelController)_modelController).displaySingleScreen()) {
			_modelController.executeHyperlinkAction();
		}
	}

	public int getTabPosition(){
    	return _position;
    }

    public void setTabPosition(int pos) {
    	 _position = pos;
    }

    public int getDetailScreenID()
    {
        return _detailScreen.getID();
    }

    /**
     * setFrom copies the parsed JSON into the existing objects rather than replacing the final
     * fields.
     */
    private void updateStyles() {
    	_tabStyle.setFrom(Styles.createFromJSON(_modelController.getTabStyleJSONString()));
    	_screenSetHeaderStyle.setFrom(Styles.createFromJSON(_modelController.getScreenSetHeaderStyleJSONString()));
    }

    // ***********************************************************************
    // View implementations
    // ***********************************************************************

    private static abstract class AbstractTileView
    {
        TileScreenSetWidget _widget;
        View _contentView;
        TileScreenSet _tileScreenSet;
        /**
         * Screen currently shown; null until the first activation.
         */
        DetailScreen _activeScreen;
        /**
         * Every added screen in insertion order, enabled or not; bit i of an enabled-states mask
         * refers to entry i.
         */
        ArrayList<DetailScreen> _tabScreens = new ArrayList<DetailScreen>();
        /**
         * Set by tabsAdd; tab captions are written only once this is true.
         */
        boolean _screenCreationComplete;

        AbstractTileView()
        {

        }

        void screenCreationComplete() { }

        void setTileScreenSet(TileScreenSet tileScreenSet)
        {
            _tileScreenSet = tileScreenSet;
        }

        void addScreen(DetailScreen ds)
        {
            _tabScreens.add(ds);
        }

        void updateScreenSetUI() { }

        void setScreenEnabledStates(long enabledStates) {	}

        abstract View createContentView();

        abstract void activateScreen(DetailScreen ds);

        void onDestroy()
        {
            for (DetailScreen ds : _tabScreens)
            {
                ds.onDestroy();
            }
            _tabScreens.clear();
        }
    }

    private static class SingleScreenTileView extends AbstractTileView
    {
        SingleScreenTileView(TileScreenSetWidget widget)
        {
            _widget = widget;
        }

        @Override
        View createContentView()
        {
            // A placeholder frame that activateScreen later replaces with the active screen's
            // view.
            _contentView = new FrameLayout(_widget.getContext());
            _contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return _contentView;
        }

        @Override
        void activateScreen(DetailScreen ds)
        {
            // The placeholder, or the previous screen's view, is swapped out at the same child
            // index with match-parent params, so the parent keeps its order. The current view must
            // already have a parent.
            _activeScreen = ds;
            ViewGroup viewParent = (ViewGroup) _contentView.getParent();
            int index = viewParent.indexOfChild(_contentView);
            viewParent.removeView(_contentView);
            _contentView = _activeScreen.getView();
            viewParent.addView(_contentView, index,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static class MultiScreenTileView extends AbstractTileView implements ActionBarMenuOwner, TabLayout.OnTabSelectedListener
    {
        private View _screenView;
        private StackableTabToolbar _toolbar;
        /**
         * Subset of _tabScreens that currently has tabs; tab positions and _position both index
         * into this list.
         */
        List<DetailScreen> _enabledScreens = new ArrayList<DetailScreen>();

        MultiScreenTileView(TileScreenSetWidget widget)
        {
            _widget = widget;
        }

        /**
         * An index outside the enabled list, such as a stale saved position, is logged as a
         * warning and skipped.
         */
        public void restoreTabPosition(int position){
        	DetailScreen ds;
			try {
				ds = _enabledScreens.get(position);
			} catch (IndexOutOfBoundsException e) {
				LOGGER.w(TAG, e);
				return;
			}

			selectTab(ds);
        }

        @Override
        View createContentView()
        {
            _contentView = _widget.inflateContentView(R.layout.tile_screen_set_widget);
            _screenView = _contentView.findViewById(R.id.screen_view);
            _toolbar = (StackableTabToolbar) _contentView.findViewById(R.id.toolbar);
            _toolbar.setOnTabSelectedListener(this);
            _toolbar.setMenuOwner(this);
            _toolbar.setLogoVisibility(View.GONE);

            return _contentView;
        }

        @Override
        void screenCreationComplete()
        {
        	_toolbar.setScreenSetHeaderStyles(_widget._screenSetHeaderStyle);
        	_toolbar.setTabStyles(_widget._tabStyle);
            tabsAdd();
        }

        private void tabsAdd() {
        	// Tabs are rebuilt from scratch: one per enabled screen, tagged with its screen ID,
        	// with the first selected. With exactly one screen, the tabs are removed again and its
        	// caption becomes the subtitle; with 3 screens there are three tabs and no subtitle.
        	_toolbar.removeAllTabs();
        	for (DetailScreen addDs : _enabledScreens)
            {
            	 ButtonImage buttonImage = new ButtonImage(
        				_widget.getContext(),
        				addDs.getImage(),
        				ButtonImage.ButtonTypeForImages.tabButton);

                _toolbar.addTab(addDs.getCaption(), buttonImage.getDrawable(), addDs.getID());
            }
        	if (!_enabledScreens.isEmpty()){
        		_toolbar.selectTabAt(0);
        	}
        	if (_enabledScreens.size() == 1) {
        			_toolbar.setSubtitle(_enabledScreens.get(0).getCaption());
        		_toolbar.removeAllTabs();
        	}else{
        		_toolbar.setSubtitle(null);
        	}
            _screenCreationComplete = true;
        }

        @Override
        public void onEnabled(IActionBarButton menuButton, boolean enabled)
        {
            refreshMenu();
        }

        @Override
        public void activateScreen(DetailScreen ds)
        {
            selectTab(ds);
        }

        @Override
        public void updateScreenSetUI()
        {
            refreshMenu();
            _toolbar.setTitle(_tileScreenSet.getModelController().getCaption());
            updateScreenCaptions();
        }


        private void updateScreenCaptions() {
        	if (_screenCreationComplete) {
        		//either set the subtitle or the tab labels
        		if (_enabledScreens.size() == 1)
        			_toolbar.setSubtitle(_enabledScreens.get(0).getCaption());
        		else {
	        		// Tab i matches enabled screen i because tabsAdd adds tabs in list order.
	        		for (int i = 0; i < _enabledScreens.size(); i++) {
	        			_toolbar.setTabText(i, _enabledScreens.get(i).getCaption());
	        		}
        		}
        	}
        }

        @Override
        public void addScreen(DetailScreen ds)
        {
            super.addScreen(ds);
            // Every screen goes into _tabScreens; only those enabled at this point also go into
            // _enabledScreens.
            if (ds.isEnabled()) {
            	_enabledScreens.add(ds);
            }
        }

        /**
         * With three screens and enabledStates 5, binary 101, screens 0 and 2 are enabled and
         * screen 1 loses its tab. If the active screen is no longer enabled, the first enabled one
         * is selected instead.
         */
        public void setScreenEnabledStates(long enabledStates)
        {
            //enabledStates is a bitfield
        	DetailScreen prevActiveScreen = _activeScreen;
            DetailScreen newActiveScreen = _activeScreen;
        	_enabledScreens.clear();
        	for (int i = 0; i < _tabScreens.size(); ++i) {
        		if (((1 << i) & enabledStates) > 0) {
        			_enabledScreens.add(_tabScreens.get(i));
        		}
        	}
    		tabsAdd();

    		if (!_enabledScreens.contains(prevActiveScreen)) {
    			newActiveScreen = _enabledScreens.get(0);
            }

    		selectTab(newActiveScreen);
    	}

        @Override
    	public void	onTabReselected(TabLayout.Tab tab) {
        	// not necessary
    	};


		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Focus is forced first. The tab's tag, which holds the screen ID given to addTab, is
			// then matched against the enabled screens; an unknown tag is only logged.
			_widget.forceAgentryFocus();

			for (DetailScreen ds : _enabledScreens)
			{
				if (tab.getTag().equals(ds.getID()))
				{
					switchDisplayedScreen(ds);
					return;
				}
			}

			LOGGER.e(TAG, new IllegalArgumentException("Tab tag is not a valid screen id"));
		}

		private void replaceDetailScreenView(){
			// Swaps in the active screen's view at the old view's index, so its place among
			// siblings is unchanged.
			ViewGroup parent = (ViewGroup)_screenView.getParent();
			int index = parent.indexOfChild(_screenView);

			parent.removeView(_screenView);
			_screenView = _activeScreen.getView();
			parent.addView(_screenView, index);
		}

		private void switchDisplayedScreen(DetailScreen ds) {
			// Order matters: tell the model, record the tab index on the widget, switch the active
			// screen and close its keyboard, swap the view, then rebuild the menu, title and
			// captions for the new screen.
			_tileScreenSet.getModelController().onScreenActivated(ds.getModelController());
			_widget.setPosition(_enabledScreens.indexOf(ds));
			_activeScreen = ds;
			_activeScreen.dismissKeyboard();
			replaceDetailScreenView();
            updateScreenSetUI();
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			// Not necessary
		}

		private void selectTab(DetailScreen ds) {
			// Only moves the toolbar's selection. A screen not in the enabled list is logged as an
			// error and nothing changes.
			final int position = _enabledScreens.indexOf(ds);
			if (position == -1) {
				LOGGER.e(TAG, new IllegalArgumentException("Cannot select disabled or missing screen " + ds.getInternalName()));
			}
			else
			{
				_toolbar.selectTabAt(position);
			}
		}

		@Override
		public boolean onActionBarButtonClicked(IActionBarButton button) {
			// Every button click is handled by running the button and reporting it as consumed.
			button.execute();
			return true;
		}

		private void refreshMenu()
		{
			// There is nothing to build until a screen is active; the menu comes from that
			// screen's toolbar, action bar and menu buttons.
			if (_activeScreen != null)
			{
				ArrayList<IActionBarButton> toolbarButtons = _activeScreen.getToolbarButtons();
				ArrayList<IActionBarButton> actionBarButtons = _activeScreen.getActionBarButtons();
				ArrayList<IActionBarButton> applicationMenuButtons = _activeScreen.getMenuButtons();

				_toolbar.createMenu(null, toolbarButtons, actionBarButtons, applicationMenuButtons);
			}
		}
    }

}
