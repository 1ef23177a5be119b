/*
 * Detail screen view that sorts the buttons its model controller creates into separate lists for
 * the action bar, toolbar and application menu, plus a previous/next record navigation pair.
 * createButton is called once per button definition, in order: popup-menu owners are remembered in
 * _lastButton so that later on-menu entries attach to them instead of being listed. Each list is
 * created lazily, so its getter returns null until a button of that kind arrives, and the has
 * methods allow for that. Navigation buttons exist only after setUpRecordNavigationButtons runs,
 * and their enabled states are read back from the controller after every move.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.AgentryActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.AgentryActionBarButton.ImageType;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonType;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

import java.util.ArrayList;

/**
 * View for the Agentry Detail Screen.
 * 
 */
public class DetailScreen extends DetailScreenBase<DetailScreenModelController> {
    static private final String TAG = "DetailScreen";
    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    /**
     * Each list stays null until the first button of its kind; the has methods treat null and
     * empty alike.
     */
    ArrayList<IActionBarButton> _menuButtons;
    ArrayList<IActionBarButton> _toolbarButtons;
    ArrayList<IActionBarButton> _navigationButtons;
    ArrayList<IActionBarButton> _actionBarButtons;

    /**
     * The most recent popup owner. It is never reset, so an on-menu button attaches to the last
     * owner seen of any type, across action, toolbar and menu buttons.
     */
    AgentryActionBarButton _lastButton;
    SimpleActionBarButton _navigationPrev;
    SimpleActionBarButton _navigationNext;

    /**
     * Create a new Android Detail Screen View based on a backing Detail Screen MC.
     * 
     * @param screenMC
     *            - the screen MC
     */
    public DetailScreen(DetailScreenModelController screenMC, ScreenSetView screenSetView) {
        super(screenMC, screenSetView, R.layout.detail_screen);
    }

    public void setUpRecordNavigationButtons() {
        _navigationButtons = new ArrayList<IActionBarButton>();

        Resources res = getView().getContext().getResources();
        Drawable prev_drawable = res.getDrawable(R.drawable.record_navigation_previous_selector);
        Drawable next_drawable = res.getDrawable(R.drawable.record_navigation_next_selector);

        _navigationPrev = new SimpleActionBarButton("Prev", prev_drawable, new Runnable() {
            @Override
            public void run() {
                // Prev's enabled state comes from the result of moving back, and Next's is read
                // again because moving back can change whether a next record exists.
                _navigationPrev.setEnabled(_modelController.recordNavigationPrevious());
                _navigationNext.setEnabled(_modelController.recordNavigationNextEnabled());
            }
        });

        _navigationNext = new SimpleActionBarButton("Next", next_drawable, new Runnable() {
            @Override
            public void run() {
                // Mirrors Prev: the forward move's result sets Next, and Prev is read again from
                // the controller.
                _navigationNext.setEnabled(_modelController.recordNavigationNext());
                _navigationPrev.setEnabled(_modelController.recordNavigationPreviousEnabled());
            }
        });

        _navigationButtons.add(_navigationPrev);
        _navigationButtons.add(_navigationNext);

        // Starting states come straight from the controller, before any move.
        _navigationPrev.setEnabled(_modelController.recordNavigationPreviousEnabled());
        _navigationNext.setEnabled(_modelController.recordNavigationNextEnabled());
    }

    @Override
    public AgentryButtonView createButton(AgentryButtonModelController buttonMC) {
        AgentryActionBarButton button = new AgentryActionBarButton(buttonMC);

        Context context = getView().getContext();
        if (button.getButtonType() == AgentryButtonType.Action_Button) {
            boolean doAdd = false;
            if (button.isOnButtonMenu()) {
                // With no earlier popup owner, the on-menu entry is put on the action bar instead
                // so it stays reachable.
                if (_lastButton == null) {
                    LOGGER.w(TAG, "Expected popup menu definition before encountering popup button");
                    
                    // Make sure the popup action gets added anyway.
                    doAdd = true;
                } else {
                    button.setupImage(context, ImageType.MultiStateImage);
                    // Menu entries live only in their owner's menu, not in any list here.
                    _lastButton.addMenuEntry(button);
                }
            } else {
                doAdd = true;
            }
            if (doAdd) {
                if (_actionBarButtons == null) {
                    _actionBarButtons = new ArrayList<IActionBarButton>();
                }
                button.setupImage(context, ImageType.MultiStateImage);
                _actionBarButtons.add(button);
                // Only a popup-menu button becomes the owner for the on-menu entries that follow
                // it.
                if (button.isPopupMenu()) {
                    _lastButton = button;
                }
            }
        } else if (button.getButtonType() == AgentryButtonType.Toolbar_Button) {
            if (_toolbarButtons == null) {
                _toolbarButtons = new ArrayList<IActionBarButton>();
            }
            button.setupImage(context, ImageType.MultiStateImage);
            _toolbarButtons.add(button);
            if (button.isPopupMenu()) {
                _lastButton = button;
            }
        } else if (button.getButtonType() == AgentryButtonType.Application_Menu) {
            if (_menuButtons == null) {
                _menuButtons = new ArrayList<IActionBarButton>();
            }
            // Menu buttons use a normal image and always become the popup owner, whether or not
            // they are popup menus.
            button.setupImage(context, ImageType.NormalImage);
            _menuButtons.add(button);
            _lastButton = button;
        } else {
            // A button of an unknown type is logged but still returned, outside every list.
            LOGGER.e(TAG, "Unrecognized button type for " + button.getCaption());
        }

        // After a restart the enabled state is read again from the button MC, so the recreated
        // screen matches the controller.
        if (getScreenSetActivity().isRestart()) {
            button.setEnabled(button.getMC().enabled());
        }

        return button;
    }

    public ArrayList<IActionBarButton> getMenuButtons() {
        return _menuButtons;
    }

    public ArrayList<IActionBarButton> getToolbarButtons() {
        return _toolbarButtons;
    }

    public ArrayList<IActionBarButton> getNavigationButtons() {
        return _navigationButtons;
    }

    public IActionBarButton getNavigationPrev() {
        return _navigationPrev;
    }

    public IActionBarButton getNavigationNext() {
        return _navigationNext;
    }

    public ArrayList<IActionBarButton> getActionBarButtons() {
        return _actionBarButtons;
    }

    public String getCaption() {
        return _modelController.getCaption();
    }

    public AgentryImage getImage() {
        return _modelController.getImage();
    }

    @Override
    public int getMinimumLayoutRowHeight() {
        int result;
        if (isLabelPositionTop()) {
            // getDimension returns pixels as a float and the cast truncates it; for example, 47.9
            // px becomes 47.
            result = (int) getView().getResources().getDimension(R.dimen.minimum_row_height_with_labels_on_top);
        } else {
            result = (int) getView().getResources().getDimension(R.dimen.minimum_row_height);
        }
        return result;
    }

    public boolean hasApplicationMenu() {
        return _menuButtons != null && _menuButtons.size() > 0;
    }

    public boolean hasToolbarButtons() {
        return _toolbarButtons != null && _toolbarButtons.size() > 0;
    }

    public boolean hasActionbarButtons() {
        return _actionBarButtons != null && _actionBarButtons.size() > 0;
    }

    public boolean hasNavigationButtons() {
        // False until setUpRecordNavigationButtons has run; after that both buttons are present.
        return _navigationButtons != null && _navigationButtons.size() > 0;
    }

    public boolean isEnabled() {
        return _modelController.isEnabled();
    }

    @Override
    public void screenElementCreationComplete() {
        super.screenElementCreationComplete();
    }
}
