package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.TileScreenSetWidget;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/**
 * View of a screen set shown inside a TileScreenSetWidget. Its screens are shown by that widget,
 * and dialogs by the screen set activity holding the widget. Both are set by the widget before
 * uiInitialized(), after which the core adds the screens.
 */
public class TileScreenSet implements TabbedScreenSetView
{
    private final TabbedScreenSetModelController _modelController;
    private BaseScreenSetActivity<? extends ScreenSetModelController> _screenSetActivity;
    private TileScreenSetWidget _tileScreenSetWidget;

    public TileScreenSet(Context context, TabbedScreenSetModelController modelController)
    {
        _modelController = modelController;
        // Bound to its model controller the way a screen set activity binds itself in onCreate.
        if (modelController instanceof ModelControllerInterop)
        {
            ((ModelControllerInterop<?>) modelController).setView(this);
        }
    }

    public TabbedScreenSetModelController getModelController()
    {
        return _modelController;
    }

    public BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity()
    {
        return _screenSetActivity;
    }

    public void setScreenSetActivity(BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity)
    {
        _screenSetActivity = screenSetActivity;
    }

    public void setTileScreenSetWidget(TileScreenSetWidget tileScreenSetWidget)
    {
        _tileScreenSetWidget = tileScreenSetWidget;
    }

    public void uiInitialized()
    {
        _modelController.onUIInitialized();
    }

    public void uiVisible()
    {
        _modelController.onUIVisible();
    }

    public void uiHidden()
    {
        _modelController.onUIHidden();
    }

    @Override
    public void addScreen(DetailScreenModelController screen)
    {
        _tileScreenSetWidget.addScreen(screen);
    }

    @Override
    public void screenCreationComplete()
    {
        _tileScreenSetWidget.screenCreationComplete();
    }

    @Override
    public void updateScreenSetUI()
    {
        _tileScreenSetWidget.updateScreenSetUI();
    }

    @Override
    public void activateScreen(DetailScreenModelController screen)
    {
        _tileScreenSetWidget.activateScreen(screen);
    }

    @Override
    public void setScreenEnabledStates(long enabledStates)
    {
        _tileScreenSetWidget.setScreenEnabledStates(enabledStates);
    }

    @Override
    public void displayValidationFailure(String prompt, String title, String okLabel)
    {
        _screenSetActivity.displayValidationFailure(prompt, title, okLabel);
    }

    @Override
    public boolean displayValidationWarning(String prompt, String title, String ignoreLabel, String abortLabel)
    {
        return _screenSetActivity.displayValidationWarning(prompt, title, ignoreLabel, abortLabel);
    }

    @Override
    public void setButtonPressesEnabled(boolean enabled)
    {
        _screenSetActivity.setButtonPressesEnabled(enabled);
    }

    /**
     * The widget removes the views; the core is told the UI is gone.
     */
    @Override
    public void destroyUI()
    {
        _modelController.onUIDestroyed();
    }
}
