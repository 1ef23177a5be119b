/*
 * Base class for detail screens. Each instance inflates a layout, wraps that one view in a
 * fragment and keeps the widgets added to it in order. It also tracks which widget has focus
 * through a shared field that is written by focus listeners, by forceAgentryFocus and by
 * setFocusOnWidget. The owning activity must be resolved before anything is inflated, because the
 * layout inflater comes from it. setFocusOnWidget chooses, by widget type and focus reason,
 * whether to stop, to show the keyboard, or to run click actions 400 ms later on the UI thread.
 * onDestroy destroys every widget and releases the background image drawable.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.OnDestroyListener;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.ScrollDetailView;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.DurationDecimalEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ImageCaptureWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.IntegerEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSearchWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.ListSelectionWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.MultiLineTextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextEditWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TreeWidget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Detail screen base
 */
public abstract class DetailScreenBase<MC extends DetailScreenModelController> implements DetailScreenView, OnDestroyListener 
{
    /**
     * screenSetView must be a TileScreenSet or a BaseScreenSetActivity; with assertions off, any
     * other type fails on the cast below.
     */
    public DetailScreenBase(MC coreMC, ScreenSetView screenSetView, int viewId)
    {
        if (screenSetView instanceof TileScreenSet) 
        {
            _screenSetActivity = ((TileScreenSet)screenSetView).getScreenSetActivity();
        }
        else 
        {
            assert screenSetView instanceof BaseScreenSetActivity;
            BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity = (BaseScreenSetActivity<? extends ScreenSetModelController>)screenSetView;
            _screenSetActivity = screenSetActivity;
            
        }
        
        // _screenSetActivity is already set at this point, which getLayoutInflater on the next
        // lines needs.
        _modelController = coreMC;
        _id = _modelController.getID();
        // Inflated with no parent; the fragment later hands back this same view instead of
        // inflating its own.
        _view = getLayoutInflater().inflate(viewId, null);
        _fragment = new DetailScreenFragment();
        // The layout given by viewId must contain a WidgetRelativeLayout with this ID, or the cast
        // or the next call fails.
        _widgetContainer = (WidgetRelativeLayout)getView().findViewById(R.id.widgetContainer);
        _widgetContainer.setDetailScreen(this);
        
        _screenBackgroundImage = coreMC.getBackgroundImage();
        // When there is no background image this is false, whatever the model controller reports.
        _obscureBackgroundImage = _modelController.backgroundImageObscuredByControls()
            && _screenBackgroundImage != null;
        
        _detailscrollView = (ScrollDetailView) getView().findViewById(R.id.widgetScrollView);
        _isLabelPositionTop = _modelController.isLabelPositionTop();
    }
    
    protected final int _id;
    protected final MC _modelController;
    protected final View _view;
    protected final DetailScreenFragment _fragment;
    AgentryImage _screenBackgroundImage;
    protected final WidgetRelativeLayout _widgetContainer;
    protected Widget<? extends WidgetModelController> _currentFocusWidget;
    protected final BaseScreenSetActivity<? extends ScreenSetModelController> _screenSetActivity;
    protected ArrayList<Widget<? extends WidgetModelController>> _widgets = new ArrayList<Widget<? extends WidgetModelController>>();
    
    /**
     * The initial true is always replaced in the constructor.
     */
    boolean _obscureBackgroundImage = true; 
    private Widget<? extends WidgetModelController> _containingWidget;
    protected final boolean _isLabelPositionTop;
    
    public final View getView()
    {
        return _view;
    }
    
    public final Fragment getFragment()
    {
        return _fragment;
    }

    @Override
    public final DetailScreenModelController getModelController()
    {
        return _modelController;
    }
    
    public final AgentryImage getScreenBackgroundImage() {
        return _screenBackgroundImage;
    }
    
    public final BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity()
    {
        return _screenSetActivity;
    }
    
    public final LayoutInflater getLayoutInflater() 
    {
        return _screenSetActivity.getLayoutInflater();
    }

    /**
     * Widgets are kept in the order they are added, so setFocusOnWidget picks the first widget
     * with a matching ID.
     */
    @Override
    public void addWidget(WidgetView widgetView) 
    {
        assert widgetView instanceof Widget;
        
        final Widget<? extends WidgetModelController> widget = (Widget<? extends WidgetModelController>)widgetView;
        _widgets.add(widget);
        _widgetContainer.addView(widget.getView());

        // Opacity is set only when the screen has a background image; without one the widget keeps
        // its own default.
        if (_screenBackgroundImage != null) 
        {
            widget.setOpaque(_obscureBackgroundImage);
        }

        widget.setOnFocusChangeListener(new Widget.OnFocusChangedListener() 
        {
            @Override
            public void onFocusChanged(Widget<? extends WidgetModelController> w, boolean hasFocus) 
            {
                // Gaining focus records the widget, and losing focus clears the field to null.
                _currentFocusWidget = !hasFocus ? null : w;
            }});
    }

    /**
     * Both overrides return the view built in the screen constructor, so the layout is inflated
     * only once, whenever the fragment is shown.
     */
    protected class DetailScreenFragment extends Fragment 
    {
        @Override
        public View getView() 
        {
            return _view;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
        {
            return _view;
        }
    }

    public int getID()
    {
        return _id;
    }
    
    /**
     * Pending input is handed to the focused widget once. The field is then cleared, so a repeat
     * call does nothing until focus is set again.
     */
    public void processInputWithCurrentFocus() 
    {
        if (_currentFocusWidget != null) 
        {
            _currentFocusWidget.processInput();
            _currentFocusWidget = null;
        }
    }

    @Override
    public void screenElementCreationComplete() 
    {
        // Any earlier image drawable is released first, so calling this again does not keep the
        // old bitmap alive.
        recycleBackgroundDrawable();
        
        if (_screenBackgroundImage != null && _widgetContainer != null) 
        {
            // Only a valid image is handed to LargeImageHelper, which is built on the whole screen
            // view.
            if (_screenBackgroundImage.isValid()) 
            {
                LargeImageHelper image_helper = new LargeImageHelper(_view, _screenBackgroundImage);
                image_helper.create();
            }
        }
    }
    
    public void forceAgentryFocus(Widget<? extends WidgetModelController> widget) 
    {
        // Focus moving to a different widget dismisses the keyboard first, while
        // _currentFocusWidget still names the old widget that dismissKeyboard uses. Focus then
        // goes to the new widget, or to the containing widget when this screen is nested in one.
        // The widget is cast to View, so it must be one.
        if (_currentFocusWidget != null && _currentFocusWidget != widget) 
        {
            dismissKeyboard();
            if (_containingWidget == null)
            {
                WidgetHelpers.sendOutFocus((View) widget);
            }
            else
            {
                WidgetHelpers.sendOutFocus((View) _containingWidget);
            }
        }
        
        // The new widget is recorded after the keyboard step above. The call is then passed on to
        // the containing widget, if there is one.
        _currentFocusWidget = widget;
        if (_containingWidget != null)
        {
            _containingWidget.forceAgentryFocus();
        }
    }

    /**
     * Set the focus to the widgetID passed
     * @param widgetID
     * @param reason reason for focus
     */
    @Override
    public void setFocusOnWidget(final int widgetID, final DetailScreenModelController.WidgetFocusReason reason) 
    {
        // The ID -1 means no widget: the focused widget's focus is cleared, and nothing happens
        // when no widget is focused.
        if (widgetID == -1) 
        {
            if (_currentFocusWidget != null) 
            {
                _currentFocusWidget.clearFocus();
            }
        }
        else 
        {
            Widget<? extends WidgetModelController> focusWidget = null;
            // Null entries are skipped. An unknown ID returns below and leaves the current focus
            // unchanged.
            for (Widget<? extends WidgetModelController> widget : _widgets)
            {
                if (widget != null && widget.getID() == widgetID)
                {
                    focusWidget = widget;
                    break;
                }
            }

            if (focusWidget == null)
            {
                return;
            }
            _currentFocusWidget = focusWidget;

            // With the automatic reason, these widget types only become the current widget. With
            // any other reason they fall through to the delayed click below.
            if ((focusWidget instanceof MultiLineTextEditWidget || focusWidget instanceof ImageCaptureWidget
                || focusWidget instanceof ListSearchWidget || focusWidget instanceof TreeWidget
                || focusWidget instanceof ListSelectionWidget)
                && reason == DetailScreenModelController.WidgetFocusReason.WidgetFocusAuto) 
            {
                // Automatic focus on these widgets does not send out the click actions
                return;
            }

            // Edit widgets take focus and ask for the keyboard whatever the reason, and they never
            // run click actions here.
            if (focusWidget instanceof DecimalEditWidget || focusWidget instanceof DurationDecimalEditWidget
                || focusWidget instanceof IntegerEditWidget || focusWidget instanceof TextEditWidget) 
            {
                // Do not send out click actions for editable widgets, but make them focusable to accept input
                _currentFocusWidget.requestFocus();
                _currentFocusWidget.requestShowKeyboard();
                return;
            }

            // When the detail screen can have widgets that have to fire click actions when receiving focus then we need to send out focus
            //  and add a small delay between the focus and the click action
            final Timer widgetFocusTimer = new Timer();
            widgetFocusTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    widgetFocusTimer.cancel();
                    getScreenSetActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The click goes to the widget that has focus 400 ms later, which may
                            // differ from focusWidget if focus moved in the meantime. Nothing runs
                            // if focus was cleared.
                            if (_currentFocusWidget != null)
                            {
                                _currentFocusWidget.performClickActions();
                            }
                        }
                    });
                }
            }, 400);
        }
    }


    @Override
    public void onDestroy() 
    {
        AgentryAndroidClient.LOGGER.d("AgentryImageBitmap", "DetailScreenBase: onDestroy() called");
        for (Widget<? extends WidgetModelController> w : _widgets) {
            AgentryAndroidClient.LOGGER.d("AgentryImageBitmap", "...widget");
            // Each widget is destroyed, and the list is then cleared so a second onDestroy does
            // not destroy them again.
            w.onDestroy();
        }
        _widgets.clear();

        recycleBackgroundDrawable();
    }
    
    private void recycleBackgroundDrawable() 
    {
        if (_view != null) {
            Drawable drawable = _view.getBackground();
            // Only the image drawable type is released. Other backgrounds are left as they are.
            if (drawable instanceof AgentryImageDrawable) {
                AgentryAndroidClient.LOGGER.d("AgentryImageBitmap", "...drawable");
                AgentryImageDrawable aDrawable = (AgentryImageDrawable) drawable;
                aDrawable.recycle();
                // The background is detached after release, so the view no longer holds the
                // drawable.
                _view.setBackgroundDrawable(null);
            }
        }
    }
    
    private ScrollDetailView _detailscrollView;
    
    public void dismissKeyboard() 
    {
        // Uses whichever widget is focused at call time, which may be null.
        WidgetHelpers.dismissKeyboard(_screenSetActivity, _currentFocusWidget);
    }

    public boolean backgroundImageObscuredByControls() 
    {
        return _obscureBackgroundImage;
    }

    public Widget<? extends WidgetModelController> getCurrentFocusWidget() 
    {
        return _currentFocusWidget;
    }
    
    public void setCurrentFocusWidget(Widget<? extends WidgetModelController> currentFocusWidget) 
    {
        _currentFocusWidget = currentFocusWidget;
    }

    public String getInternalName()
    {
        return _modelController.getInternalName();
    }

    public boolean isLabelPositionTop()
    {
        return _isLabelPositionTop;
    }
    
    /**
     * Once set, forceAgentryFocus sends focus out to this widget and forwards the focus call to
     * it.
     */
    public void setContainingWidget(Widget<? extends WidgetModelController> widget) 
    {
        _containingWidget = widget;
    }
}
