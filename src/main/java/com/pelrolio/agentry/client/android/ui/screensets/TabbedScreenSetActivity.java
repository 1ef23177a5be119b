/*
 * Shows a screen set's detail screens one at a time, switched either by toolbar tabs or, when the
 * model controller enables it, by a navigation drawer list. The model controller feeds screens in
 * through addScreen. screenCreationComplete then builds the tabs or the drawer, and
 * setScreenEnabledStates rebuilds the enabled subset from a bitmask. Screens are displayed through
 * switchDisplayedScreen, which drawer mode calls directly and tab mode reaches through
 * onTabSelected; it tells the controller, records the active screen, swaps its view into the
 * layout and refreshes title, menu and captions. The active screen's index within the enabled list
 * is saved with the instance state and reselected in onResume, and screens that allow record
 * navigation also get horizontal swipe handling.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListTileWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListViewWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

import java.util.ArrayList;

/**
 * Screen set activity that shows its detail screens either as tabs or in a navigation drawer.
 */
public class TabbedScreenSetActivity extends BaseScreenSetActivity<TabbedScreenSetModelController> implements
    TabbedScreenSetView, ActionBarMenuOwner, TabLayout.OnTabSelectedListener {
    private static final String TAG = "TabScreen";

    final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Every screen added by the controller, in addScreen order; bit i of the mask in
     * setScreenEnabledStates refers to index i of this list.
     */
    ArrayList<DetailScreen> _tabScreens = new ArrayList<DetailScreen>();
    /**
     * The enabled subset of _tabScreens, kept in the same order; tab positions, drawer rows and
     * _position all index into this list.
     */
    ArrayList<DetailScreen> _enabledScreens = new ArrayList<DetailScreen>();

    /**
     * The view currently occupying the detail slot of the layout: first the placeholder found in
     * onCreate, then the active screen's view as replaceDetailScreenView swaps it in place.
     */
    View _detail;

    /**
     * Index into _enabledScreens of the screen to reselect in onResume, written on save and
     * restore and remapped when enabled states change; -1 means nothing to reselect.
     */
    int _position = -1;

    /**
     * Set once in onCreate from the model controller and checked everywhere that drawer and tab
     * handling differ.
     */
    private boolean _isNavigationDrawerEnabled;

    private DrawerLayout _drawerLayout;

    private ListView _drawerList;

    /**
     * Created in addRecordNavigationButtons; it forwards every touch on the screen view to
     * _gestureDetector.
     */
    protected View.OnTouchListener _gestureListener;

    protected GestureDetector _gestureDetector;

    /**
     * The screen currently shown; read it through getActiveScreen, which defaults it to the first
     * enabled screen.
     */
    private DetailScreen _activeScreen;

    /**
     * Drawer mode checks that the screen is enabled and shows it directly, while tab mode only
     * selects its tab and leaves the display to onTabSelected. A disabled or unknown screen is
     * logged, not thrown.
     */
    @Override
    public void activateScreen(DetailScreenModelController screenMC) {
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        if(_isNavigationDrawerEnabled){
            if (_enabledScreens.indexOf(screen) == -1) {
                LOGGER.e(TAG, new IllegalArgumentException(
                    "Cannot select disabled or missing screen " + screen.getInternalName()));
            } else {
                switchDisplayedScreen(screen);
            }
        }else{
            selectTab(screen);
        }
    }

    Handler _handler = new Handler();

    /**
     * Hides the swipe hint if it was ever created; called from onPause.
     */
    private void cancelToast() {
        if (_navigationToast != null)
            _navigationToast.cancel();
    }

    Toast _navigationToast;

    /**
     * Sets up the screen's record navigation buttons, shows a short swipe hint and attaches a new
     * gesture detector to the screen's root view so flings reach MyGestureDetector. The toast is
     * created once and reused on later calls, but the detector and listener are replaced on each
     * call.
     */
    private void addRecordNavigationButtons(DetailScreen ds){
        ds.setUpRecordNavigationButtons();
        if(_navigationToast == null){
            _navigationToast = Toast.makeText(getApplicationContext(), "Swipe to navigate", Toast.LENGTH_SHORT);
        }
        _navigationToast.show();
        _gestureDetector = new GestureDetector(this, new MyGestureDetector());
        _gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return _gestureDetector.onTouchEvent(event);
            }
        };

        View view = ds.getView();

        view.setOnTouchListener(_gestureListener);
    }
    
    /**
     * A null controller is ignored; every other screen is recorded, and only screens enabled at
     * this point also join _enabledScreens.
     */
    @Override
    public void addScreen(DetailScreenModelController screenMC) {
        if (screenMC != null) {
            DetailScreen ds = (DetailScreen) screenMC.getUI();
            _tabScreens.add(ds);
            if (ds.isEnabled())
                _enabledScreens.add(ds);            
        }
    }

    /**
     * Lazily defaults to the first enabled screen; returns null while no screen is active and none
     * is enabled.
     */
    DetailScreen getActiveScreen() {
        if (_activeScreen == null && !_enabledScreens.isEmpty()) {
            _activeScreen = _enabledScreens.get(0);
        }
        return _activeScreen;
    }

    /**
     * When the activity is already finishing, the layout is skipped. Otherwise the drawer lookup
     * in setupNavigationDrawer depends on setContentView having run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
        } else {
            setContentView(R.layout.tabbed_screenset);
            _detail = findViewById(R.id.tab_detail_screen);

            if (_modelController.isNavigationDrawerEnabled()) {
                _isNavigationDrawerEnabled = true;
                setupNavigationDrawer();
            }

            StackableTabToolbar topToolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
            setUpTopToolbar(topToolbar);
            topToolbar.setMenuOwner(this);
            // Tab selections made on the toolbar arrive in onTabSelected, which displays the
            // matching screen.
            topToolbar.setOnTabSelectedListener(this);
            setTitle(getModelController().getCaption());
        }
    }

    /**
     * Destroys every screen and empties the list, but only when a model controller exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG, "TabbedScreenSetActivity onDestroy()");
        if (_modelController != null) {
            // Dispose of TabScreens
            for (DetailScreen ds : _tabScreens) {
                ds.onDestroy();
            }
            _tabScreens.clear();
        }
    }

    /**
     * The swipe hint is cancelled so it does not stay on screen after the activity is left.
     */
    @Override
    public void onPause() {
        RUMApplicationHook.onActivityPaused(this);
        super.onPause();
        cancelToast();
    }

    /**
     * The drawer width is a fraction of the display width, so it is recomputed when the
     * configuration, such as orientation, changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (_isNavigationDrawerEnabled) {
            setupDrawerWidth();
        }
    }

    @Override
    public void onResume() {
        RUMApplicationHook.onActivityResumed(this);
        super.onResume();
        if (_modelController != null) {
            // List widgets with a single entry are re-initialized, others are updated.
            for (int i = 0; getActiveScreen() != null && i < getActiveScreen()._widgets.size(); i++) {
                if (getActiveScreen()._widgets.get(i) instanceof ListViewWidget) {
                    // A list widget with exactly one item is initialized again from scratch; one
                    // with 0 or 3 items is only updated.
                    if (((ListViewWidget) getActiveScreen()._widgets.get(i)).getAdapter().getCount() == 1) {
                        getActiveScreen()._widgets.get(i).initialize();
                    } else {
                        getActiveScreen()._widgets.get(i).update();
                    }
                }
            }

            // Reselect the screen that was active when the state was saved
            if (_position >= 0 && _position < _enabledScreens.size()) {
                DetailScreen screen = _enabledScreens.get(_position);
                if(_isNavigationDrawerEnabled){
                    switchDisplayedScreen(screen);
                }else{
                    selectTab(screen);
                }
            }
        } else {
            // Without a model controller there is nothing to show, so the activity closes itself.
            finish();
        }
    }

    /**
     * Runs once the controller has added its screens: drawer mode builds the drawer list and shows
     * the first enabled screen, tab mode builds the tabs.
     */
    @Override
    public void screenCreationComplete() {
        if(_isNavigationDrawerEnabled)
            setupDrawerMenuAndSwitchToFirstEnabledScreen();
        else {
            tabsAdd();
        }
    }

    /**
     * Rebuilds the tabs from _enabledScreens, tagging each with its screen ID so onTabSelected can
     * find the screen again. With exactly one enabled screen the tab strip is removed and the
     * caption becomes the subtitle; with zero or several the subtitle is cleared. For example,
     * three enabled screens give three tabs, the first one selected, and no subtitle.
     */
    private void tabsAdd() {
        StackableTabToolbar toolbar = getTopToolbar();
        toolbar.removeAllTabs();
        ButtonImage buttonImage;
        for (DetailScreen addDs : _enabledScreens) {
            buttonImage = new ButtonImage(this, addDs.getImage(),
                    ButtonImage.ButtonTypeForImages.tabButton);
            toolbar.addTab(addDs.getCaption(), buttonImage.getDrawable(), addDs.getID());
        }
        if(!_enabledScreens.isEmpty())
            toolbar.selectTabAt(0);

        if (_enabledScreens.size() == 1){
            toolbar.setSubtitle(_enabledScreens.get(0).getCaption());
            toolbar.removeAllTabs();
        }else
            toolbar.setSubtitle(null);
    }

    /**
     * Refreshes the headers of both list and tile list widgets on the active screen, which must
     * not be null here.
     */
    void updateListHeaders() {
        for (int i = 0; i < getActiveScreen()._widgets.size(); i++) {
            if (getActiveScreen()._widgets.get(i) instanceof ListViewWidget
                    || getActiveScreen()._widgets.get(i) instanceof ListTileWidget) {
                ((ListWidget) getActiveScreen()._widgets.get(i)).updateListHeader();
            }
        }
    }

    /**
     * Rebuilds the menu from the active screen, sets the title and refreshes the captions.
     */
    @Override
    public void updateScreenSetUI() {
        refreshMenu();
        // With the navigation drawer and several screens, the active screen's caption is the title.
        if (_isNavigationDrawerEnabled && _enabledScreens.size() > 1) {
            setTitle(getActiveScreen().getCaption());
        } else {
            setTitle(getModelController().getCaption());
        }

        updateScreenCaptions();
    }

    /**
     * Refreshes the captions shown for the enabled screens.
     */
    private void updateScreenCaptions() {
        // The adapter reads captions straight from the screens, so notifying it redraws the drawer
        // rows.
        if(_isNavigationDrawerEnabled){
            ((NavigationDrawerListAdapter) _drawerList.getAdapter()).notifyDataSetChanged();
        }else
        {
            StackableTabToolbar toolbar = getTopToolbar();
            // A single screen has no tab strip (see tabsAdd), so its caption goes to the subtitle;
            // otherwise tab i is renamed from enabled screen i.
            if (_enabledScreens.size() == 1) {
                toolbar.setSubtitle(_enabledScreens.get(0).getCaption());
            } else {
                for (int i = 0; i < _enabledScreens.size(); i++) {
                    toolbar.setTabText(i, _enabledScreens.get(i).getCaption());
                }
            }
        }
    }

    /**
     * Called when selecting a screen.
     *
     * @param ds Screen to display
     */
    private void switchDisplayedScreen(DetailScreen ds) {
        // The controller is told first; _activeScreen is then set before the header update, view
        // swap and UI refresh, since each of those reads it.
        _modelController.onScreenActivated(ds.getModelController());
        if(ds.getModelController().allowRecordNavigation()){
            addRecordNavigationButtons((DetailScreen)ds);
        }
        _activeScreen = ds;
        updateListHeaders();

        _activeScreen.dismissKeyboard();

        replaceDetailScreenView();
        updateScreenSetUI();
    }

    /**
     * @param enableMask
     *            A bitmask that represents the enabled status of all items.
     */
    @Override
    public void setScreenEnabledStates(long enableMask) {
        // Bit i of the mask enables _tabScreens index i. For example, with four screens the mask
        // 0b1010 (10) enables screens 1 and 3, in that order.
        DetailScreen prevActiveScreen = _activeScreen;
        DetailScreen newActiveScreen = _activeScreen;
        // The screen at the saved position is kept so _position can be recomputed afterwards; it
        // is null when the position is out of range.
        DetailScreen positionScreen = _position >= 0 && _position < _enabledScreens.size() ? _enabledScreens.get(_position) : null;
        _enabledScreens.clear();
        for (int i = 0; i < _tabScreens.size(); i++) {
            if (((1L << i) & enableMask) != 0) {
                _enabledScreens.add(_tabScreens.get(i));
            }
        }
        // The saved position follows its screen into the new _enabledScreens.
        _position = _enabledScreens.indexOf(positionScreen);
        // tabsAdd selects the first tab, so the active screen is selected again further down.
        if (!_isNavigationDrawerEnabled) {
            tabsAdd();
        }
        // If our currently active screen got disabled switch to first enabled screen
        if (!_enabledScreens.contains(prevActiveScreen)) {
            // With nothing enabled only the captions refresh, and _activeScreen keeps the previous
            // screen.
            if (_enabledScreens.isEmpty()) {
                updateScreenCaptions();
                return;
            }
            newActiveScreen = _enabledScreens.get(0);
        }
        // A still-enabled active screen is shown again as well, so the rebuilt tabs or the drawer
        // point at it.
        if(_isNavigationDrawerEnabled){
            switchDisplayedScreen(newActiveScreen);
        }else{
            selectTab(newActiveScreen);
        }
    }

    /**
     * Selects the tab whose position equals the screen's index in _enabledScreens; a screen
     * missing from that list is logged.
     */
    private void selectTab(DetailScreen ds) {
        int position = _enabledScreens.indexOf(ds);
        if (position == -1) {
            LOGGER.e(TAG, "", new IllegalArgumentException("Cannot select disabled or missing screen "
                + ds.getInternalName()));
        } else {            
            getTopToolbar().selectTabAt(position);                
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // _position becomes -1 when no screen is active or the active screen is disabled.
        _position = _enabledScreens.indexOf(_activeScreen);
        savedInstanceState.putInt("TAB", _position);

        doToWidgetListeners(new WidgetAction() {
            @Override
            public void run(Widget<?> widget) {
                if (widget instanceof TileScreenSetWidget) {
                    // The key combines the saved position, the widget's detail screen ID and its
                    // widget ID; for example, position 1, screen 7 and widget 3 give TSSTAB1:7:3,
                    // which stores that widget's tab position.
                    savedInstanceState.putInt("TSSTAB" + _position + ":"
                            + ((TileScreenSetWidget) widget).getDetailScreenID() + ":" + widget.getID(),
                            ((TileScreenSetWidget) widget).getTabPosition());
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // _position is used in onResume
        _position = savedInstanceState.getInt("TAB");
        // Keeps the whole restored bundle in the inherited _savedState field.
        _savedState = savedInstanceState;
    }

    /**
     * Looks up the drawer and its list and sizes the list. A row click closes the drawer if it is
     * open and shows the enabled screen at that row, since the adapter maps row i onto
     * _enabledScreens index i.
     */
    private void setupNavigationDrawer() {
        _drawerLayout = (DrawerLayout) findViewById(R.id.tab_screen_drawer_layout);
        _drawerList = (ListView) findViewById(R.id.left_drawer);
        setupDrawerWidth();

        // Set the list's click listener
        _drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_drawerLayout != null && _drawerLayout.isDrawerOpen(_drawerList)) {
                    _drawerLayout.closeDrawer(_drawerList);
                }

                final DetailScreen ds = _enabledScreens.get(position);
                switchDisplayedScreen(ds);
            }
        });
    }

    /**
     * Tablets get a third of the display width and phones three quarters; for example, a 1080 px
     * wide display gives 360 px on a tablet and 810 px on a phone.
     */
    private void setupDrawerWidth() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) _drawerList.getLayoutParams();
        if (AgentryAndroidClient.getInstance().isDeviceTablet()) {
            params.width = dMetrics.widthPixels / 3;
        } else {
            // On a phone have the navigation drawer take up 3/4 of the screen
            params.width = dMetrics.widthPixels * 3 / 4;
        }
        _drawerList.setLayoutParams(params);
    }

    /**
     * Attaches the adapter, shows the first enabled screen if there is one, clears the subtitle
     * and makes the toolbar's navigation button open or close the drawer.
     */
    private void setupDrawerMenuAndSwitchToFirstEnabledScreen() {
        NavigationDrawerListAdapter adapter = new NavigationDrawerListAdapter();
        _drawerList.setAdapter(adapter);

        if (_enabledScreens != null && !_enabledScreens.isEmpty()) {
            switchDisplayedScreen(_enabledScreens.get(0));
        }
        StackableTabToolbar toolbar = getTopToolbar();
        toolbar.setSubtitle(null);
        toolbar.setUpNavigationButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNavigationDrawer();
            }
        });
    }

    private void toggleNavigationDrawer() {
        if (_drawerLayout.isDrawerOpen(_drawerList)) {
            _drawerLayout.closeDrawer(_drawerList);
        } else {
            _drawerLayout.openDrawer(_drawerList);
        }
    }

    /**
     * Puts the active screen's view into the slot held by _detail at the same child index, so the
     * order of siblings in the parent is kept.
     */
    private void replaceDetailScreenView() {
        ViewGroup parent = (ViewGroup) _detail.getParent();
        int index = parent.indexOfChild(_detail);
        parent.removeView(_detail);

        _detail = _activeScreen.getView();
        parent.addView(_detail, index);
    }

    /**
     * Rebuilds all four button groups of the toolbar menu from the active screen; with no active
     * screen the menu is left as it is.
     */
    private void refreshMenu() {
        DetailScreen ds = getActiveScreen();
        if (ds != null) {
            ArrayList<IActionBarButton> navigationButtons = ds.getNavigationButtons();
            ArrayList<IActionBarButton> toolbarButtons = ds.getToolbarButtons();
            ArrayList<IActionBarButton> actionBarButtons = ds.getActionBarButtons();
            ArrayList<IActionBarButton> applicationMenuButtons = ds.getMenuButtons();
            StackableTabToolbar toolbar = getTopToolbar();
            toolbar.createMenu(navigationButtons, toolbarButtons, actionBarButtons, applicationMenuButtons);
        }
    }

    /**
     * Takes focus away from the focused widget and hides the keyboard before executing the button.
     */
    @Override
    public boolean onActionBarButtonClicked(final IActionBarButton button) {
        if (getActiveScreen() != null && getActiveScreen().getCurrentFocusWidget() != null) {
            WidgetHelpers.sendOutFocus(getActiveScreen().getCurrentFocusWidget().getParent());
            WidgetHelpers.dismissKeyboard(this, getCurrentFocus());
        }
        button.execute();
        // The click is always reported as handled.
        return true;
    }

    /**
     * A change in any button's enabled state rebuilds the whole menu.
     */
    @Override
    public void onEnabled(IActionBarButton btn, boolean enabled) {
        refreshMenu();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows the enabled screen whose ID equals the tab's tag, as set in tabsAdd; a tag with no
     * match is logged.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        for(DetailScreen ds : _enabledScreens){
            if(tab.getTag().equals(ds.getID())){
                switchDisplayedScreen(ds);
                return;
            }
        }
        LOGGER.e(TAG, new IllegalArgumentException("Tab tag is not a valid screen id"));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Drawer rows backed directly by _enabledScreens, so row i is enabled screen i and its item ID
     * is that screen's ID.
     */
    public class NavigationDrawerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _enabledScreens.size();
        }

        @Override
        public Object getItem(int position) {
            return _enabledScreens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return _enabledScreens.get(position).getID();
        }

        /**
         * Inflates a row showing the screen's tab icon and its upper-cased caption on a
         * transparent background.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.tab_background, null);

            ImageView icon = (ImageView) view.findViewById(R.id.tab_icons);
            TextView text = (TextView) view.findViewById(R.id.tabsText);

            DetailScreen ds = _enabledScreens.get(position);

            ButtonImage tabIcon = new ButtonImage(getApplicationContext(), ds.getImage(),
                ButtonImage.ButtonTypeForImages.tabButton);

            // The style depends on user-specified styling, otherwise use default styling
            icon.setImageDrawable(tabIcon.getDrawable());
            text.setText(ds.getCaption().toUpperCase());

            // The custom foreground colour is used only when styles exist, are not the default and
            // set a foreground; in every other case the text is white.
            if (_tabStyles != null && !_tabStyles.isDefaultStyle() && _tabStyles.isFgColorSet()) {
                text.setTextColor(_tabStyles.getForegroundColorAsInt());
            } else {
                text.setTextColor(Color.WHITE);
            }
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }

        /**
         * Drawer rows and drop-down rows share the same layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getDropDownView(position, convertView, parent);
        }
    }

    @Override
    protected void onStop() {
        // The monitoring hook is notified of the stop, as it is in onPause and onResume.
        RUMApplicationHook.onActivityStopped(this);
        super.onStop();
    }

    /**
     * Turns horizontal flings on the screen view into record navigation: a right-to-left fling
     * runs next and a left-to-right fling runs previous.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Thresholds in pixels and pixels per second: a fling needs more than 120 px of horizontal
         * travel, at most 250 px of vertical drift and more than 200 px/s horizontal speed. For
         * example, moving from x=400 to x=250 with 30 px of drift at 500 px/s runs next.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    getActiveScreen().getNavigationNext().execute();
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    getActiveScreen().getNavigationPrev().execute();
                }
            } catch (Exception e) {
                // Any exception from the navigation buttons is logged instead of escaping the
                // touch handling.
                LOGGER.e(TAG, "An exception occurred while processing a Fling gesture", e);
            }
            // Returns false whether or not a swipe ran.
            return false;
        }
    }
}
