/*
 * Shows read-only text from the model controller in an inflated TextView, with a divider view
 * beneath it. createContentView builds the views, and update refreshes the text. updateLabelStyle
 * sets the colors of the text, the divider and the widget background from the label style JSON,
 * and it checks the enabled state to pick them. When _hasHyperlink is set, the label's content
 * view is hidden, and setEnabled hands off to the base Widget instead of updating the child views
 * itself.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * Labels show static text in a form. Unlike entry fields, they cannot be edited.
 */
public class LabelDisplayWidget extends Widget<WidgetModelController>
{
    /**
     * Logging tag for this class
     */
    final static String TAG = "LabelDisplayWidget";
    /**
     * Client-wide logger, used here only by update to record the new text.
     */
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Assigned in createContentView; setEnabled, updateLabelStyle and update dereference these
     * views, so they must not run before the content view has been created.
     */
    private TextView _labelDisplay;
    private View _divider;

    /**
     * @param interop
     *            WidgetModelController instance to use for interop
     */
    public LabelDisplayWidget(final WidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        final View view = inflateContentView(R.layout.label_display_widget);
        _labelDisplay = (TextView) view.findViewById(R.id.label_display);
        _divider = (View) view.findViewById(R.id.label_display_divider);

        // The text must be non-null, because equalsIgnoreCase is called on it; an empty text hides
        // the divider so no rule is drawn under a blank label.
        String text = _modelController.getDisplayText();

        if (text.equalsIgnoreCase(""))
        {
            _divider.setVisibility(View.GONE);
        }

        // The text is still set below, so a later change to the content view's visibility shows
        // the current text.
        if (_hasHyperlink)
        {
            view.setVisibility(View.GONE);
        }

        _labelDisplay.setText(text);
        setBackgroundColor(getResources().getColor(
            android.R.color.transparent));

        return view;
    }

    /*
     * (non-Javadoc)
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabledstate)
    {
        // Hyperlink labels defer to the base class; otherwise the enabled flag and both child
        // views are updated here.
        if (_hasHyperlink)
        {
            super.setEnabled(enabledstate);
        }
        else
        {
            // Set before the restyle below, because updateLabelStyle reads _enabled to choose
            // between styled and disabled colors.
            _enabled = enabledstate;
            _labelDisplay.setEnabled(enabledstate);
            _divider.setEnabled(enabledstate);

            // Styles are reapplied only when the screen set activity reports a restart.
            if (getScreenSetActivity().isRestart())
            {
                updateLabelStyle();
                updateHyperlinkStyle();
            }
            // Runs after any restyle, so a disabled label ends up with the disabled foreground
            // color.
            if (!enabledstate)
            {
                setDisabledForegroundColor(_labelDisplay, _hasHyperlink);
            }
        }
    }

    @Override
    public void updateLabelStyle()
    {
        // Created once on first use and then reused on every later call.
        if (_labelStyleInfo == null)
        {
            _labelStyleInfo = new StyleInfo();
        }
        Styles style = new Styles();
        // If the widget is disabled, we don't update label style (we don't care of the specified styles)
        // we will instead set the widgets forecolor to 'disabled'.
        if (_enabled)
        {
            _labelStyleInfo
               .apply(_labelDisplay, _modelController.getLabelStyleJSONString());

            // If parse returns false, a set background color fills the widget and hides the
            // divider; otherwise the divider takes the foreground color over a transparent
            // background. If parse returns true, text and divider use the default label color.
            if (!style.parse(_modelController.getLabelStyleJSONString()))
            {
                if (style.isBgColorSet())
                {
                    setBackgroundColor(style.getBackgroundColorAsInt());
                    _divider.setVisibility(View.GONE);
                }
                else 
                {
                    _divider
                        .setBackgroundColor(style.getForegroundColorAsInt());
                    _divider.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
                }
            }
            else 
            {
                _labelDisplay.setTextColor(getContext().getResources()
                    .getColor(R.color.label_display_default_color));
                _divider.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.label_display_default_color));
                _divider.setVisibility(View.VISIBLE);
                setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            }
        }
        else
        {
            // Disabled path: the style JSON is ignored, the divider is hidden, and opacity follows
            // whether the detail screen's background image is obscured by controls.
            setDisabledForegroundColor(_labelDisplay, _hasHyperlink);
            _divider.setVisibility(View.GONE);

            setOpaque(_detailScreen.backgroundImageObscuredByControls());
        }
    }
    
    @Override
    public void update()
    {
        _labelDisplay.setText(_modelController.getDisplayText());
        
        LOGGER.i(TAG, "LabelDisplayWidget.update(" + _labelDisplay.getText().toString() + ")");
    }

    /*
     * (non-Javadoc)
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (_hasHyperlink)
        {
            // After the base visibility change, hyperlink labels stretch _labelView to fill its
            // RelativeLayout parent and keep the text content hidden.
            _labelView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            getContentView().setVisibility(View.GONE);
        }
    }
}
