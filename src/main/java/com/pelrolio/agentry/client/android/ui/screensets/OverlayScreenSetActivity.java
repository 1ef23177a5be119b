/*
 * Activity that shows a single detail screen in a window sized like a dialog. onCreate inflates
 * the dialog layout and records the device size in landscape order, width being the longer side.
 * It then sizes the window from percentages held by the model controller, capping each side at the
 * device's shorter side, and redoes the sizing on every configuration change. addScreen keeps the
 * first enabled screen, and screenCreationComplete adds that screen's view to the container once.
 * Lifting a touch outside the window ends the screen set as a UI cancel, and the stopping flag
 * makes sure this happens at most once, including after back is pressed.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetView;

import java.lang.reflect.Method;

public class OverlayScreenSetActivity extends BaseScreenSetActivity<OverlayScreenSetModelController> 
    implements OverlayScreenSetView
{
    private final static String TAG = "OverlayScreenSetActivity";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    
    private FrameLayout _container;
    private DetailScreen _screen;
    private int _deviceLimitSize;
    private int _deviceLandscapeHeight;
    private int _deviceLandscapeWidth;
    /**
     * Set by an outside tap or a back press; once true, outside taps no longer end the screen set.
     */
    private boolean _isStopping;

    @Override
    public void activateScreen(DetailScreenModelController screenMC) 
    {
        // Only the screen kept by addScreen is accepted. Any other screen, including any screen
        // while none is kept, throws.
        DetailScreen screen = (DetailScreen) screenMC.getUI();
        if (_screen != screen)
        {
            throw new IllegalStateException("Wrong screen passed into activateScreen");
        }
        
        _modelController.onScreenActivated(screenMC);
    }
    
    @Override
    public void addScreen(DetailScreenModelController screenMC)
    {
        if (screenMC == null)
        {
            LOGGER.e(TAG, "screen received is null");
        }
        else
        {
            DetailScreenView screen = screenMC.getUI();
            assert screen instanceof DetailScreen;
            // Only the first call can store a screen, and a disabled screen is not stored, so a
            // later call may still set one.
            if (_screen == null) 
            {
                DetailScreen tempScreen = (DetailScreen)screen;
                if (tempScreen.isEnabled())
                {
                    _screen = tempScreen;
                }
                LOGGER.i(TAG, "addScreen() called");
            }
            else
            {
                LOGGER.i(TAG, "addScreen() called again -- ignored.");
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Reapplies the percentages to the landscape sizes stored in onCreate; the device size is
        // not measured again.
        super.onConfigurationChanged(newConfig);
        setSize();
    }

    /**
     * For example, a landscape height of 800 and 50 percent gives 400; the int cast truncates.
     */
    int fromPercentageHeight(int percentage)
    {
        float factor = percentage / 100F;
        return (int)(_deviceLandscapeHeight * factor);
    }

    int fromPercentageWidth(int percentage)
    {
        float factor = percentage / 100F;
        return (int)(_deviceLandscapeWidth * factor);
    }

    /**
     * Fills the landscape width, the landscape height and the limit. Raw display sizes are read by
     * reflection; for a raw 1080 x 1920, the height becomes 1080, the width 1920 and the limit
     * 1080.
     */
    void getDeviceSize()
    {
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // The sizes are stored in landscape order; the limit is the shorter side
        int width;
        int height;
        try
        {
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            width = (Integer)mGetRawW.invoke(display);
            height = (Integer)mGetRawH.invoke(display);

            if (width < height) // force landscape
            {
                _deviceLandscapeHeight = width;
                _deviceLandscapeWidth = height;
                _deviceLimitSize = width;
            }
            else
            {
                _deviceLandscapeHeight = height;
                _deviceLandscapeWidth = width;
                _deviceLimitSize = height;
            }
        }
        catch (Exception e)
        {
            // Any failure of the reflective calls falls back to the display's reported size, and
            // then to the older getWidth and getHeight when getSize is missing.
            LOGGER.e(TAG, e.getMessage(), e);
            Point size = new Point();
            try
            {
                display.getSize(size);
            }
            catch (NoSuchMethodError ex)
            {
                LOGGER.w(TAG, ex);
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            Configuration config = getResources().getConfiguration();
            // The fallback picks the landscape order from the current orientation instead of
            // comparing the two sides.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                _deviceLandscapeHeight = size.y;
                _deviceLandscapeWidth = size.x;
            }
            else
            {
                _deviceLandscapeHeight = size.x;
                _deviceLandscapeWidth = size.y;
            }
            // The limit is the shorter of the two sides, as in the reflective path.
            _deviceLimitSize = (_deviceLandscapeWidth < _deviceLandscapeHeight) ? _deviceLandscapeWidth : _deviceLandscapeHeight;  
        }
    }

    /**
     * Both bounds are inclusive: a left of 100 and a width of 500 accept x from 100 to 599.
     */
    boolean isInside(int x, int y)
    {
        // checks whether the screen point lies within the window's visible area
        View v = getWindow().getDecorView();
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + width - 1;
        int bottom = top + height - 1;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isFinishing())
        {
            LOGGER.d(TAG, this.getClass().getName() + " is finishing in onCreate(...)");
        }
        else
        {
            LinearLayout linearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_activity, null);
            _container = (FrameLayout) linearLayout.findViewById(R.id.container);
            this.setContentView(linearLayout);
            // Must run before setSize, whose percentages scale the sizes set here; before it they
            // are zero.
            getDeviceSize();
            setSize();
            LOGGER.i(TAG, "Created activity dialog, device landscape width=" + _deviceLandscapeWidth
                + ", device height=" + _deviceLandscapeHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // dismiss overlay if failed to hit it
        if (event.getAction() == MotionEvent.ACTION_UP && !_isStopping
            && !isInside((int)event.getRawX(), (int)event.getRawY()))
        {
            LOGGER.i(TAG, "Stopping ACTIVITY");
            _isStopping = true;
            _modelController.end(ScreenResult.UI_CANCEL);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void screenCreationComplete()
    {
        if (_screen != null)
        {
            // A non-empty container means the view was already added, so it is not added a second
            // time.
            if (_container.getChildCount() == 0)
            {
                _container.addView(_screen.getView());
                LOGGER.i(TAG, "screenCreationComplete() called first time.");
            }
            else
            {
                // this is to safeguard against screenCreationComplete being called twice.
                LOGGER.i(TAG, "screenCreationComplete() called again.");
            }
        }
        updateScreenSetUI();
    }

    @Override
    public void onBackPressed()
    {
        // keeps a later outside touch from ending the screen set again
        _isStopping = true;
        super.onBackPressed();
    }

    void setSize()
    {
        Configuration config = getResources().getConfiguration();
        int percentWidthInLandscape = _modelController.getWidth();
        int percentHeightInLandscape = _modelController.getHeight();
        int width = fromPercentageWidth(percentWidthInLandscape);
        int height = fromPercentageHeight(percentHeightInLandscape);
        // When both percentages give zero, the window keeps its default size. A single zero side
        // keeps its current value.
        if (width == 0 && height == 0)
        {
            return; // use device default
        }
        // The size report is built only when the logger is logging.
        if (LOGGER.logs())
        {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            boolean inLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            StringBuffer sbuf = new StringBuffer();
            sbuf.append(inLandscape ? "LANDSCAPE" : "PORTRAIT");
            sbuf.append(" (WxH): ");
            sbuf.append(percentWidthInLandscape);
            sbuf.append("% (of ");
            sbuf.append(_deviceLandscapeWidth);
            sbuf.append(" px) x ");
            sbuf.append(percentHeightInLandscape);
            sbuf.append("% (of ");
            sbuf.append(_deviceLandscapeHeight);
            sbuf.append(" px) = ");
            sbuf.append(width);
            sbuf.append(" x ");
            sbuf.append(height);
            sbuf.append(" px, [Display ");
            Point size = new Point();
            display.getSize(size);
            sbuf.append(size.x);
            sbuf.append(" x ");
            sbuf.append(size.y);
            sbuf.append(" px]");
            LOGGER.i(TAG, sbuf.toString());
        }
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        if (width != 0)
        {
            // Both sides are capped at the shorter device side: 80 percent of 1920 gives 1536,
            // which is cut to 1080.
            if (width > _deviceLimitSize) width = _deviceLimitSize;
            wmlp.width = width;
        }
        if (height != 0)
        {
            if (height > _deviceLimitSize) height = _deviceLimitSize;
            wmlp.height = height;
        }
        getWindow().setAttributes(wmlp);
        LOGGER.i(TAG, "Limited size of dialog to width=" + width + ", height=" + height);
    }

    @Override
    public void updateScreenSetUI()
    {
    }
    
    @Override
    public void onPause()
    {
        // The application hook is called before the superclass in onPause, onResume and onStop
        // alike.
        RUMApplicationHook.onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        RUMApplicationHook.onActivityResumed(this);
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        RUMApplicationHook.onActivityStopped(this);
        super.onStop();
    }
}
