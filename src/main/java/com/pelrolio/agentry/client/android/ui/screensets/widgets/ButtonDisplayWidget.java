/*
 * Builds one of three button forms from the controller's button type: a radio button, a check box
 * or a push button, and a push button with empty text becomes an image button. Each form's click
 * focuses the widget and calls the controller's processInput. update copies the controller's
 * selected state onto the view through Checkable and puts the controller's image on it. For
 * buttons that have an action, the enabled state is combined with whether a blocking transaction
 * is active, and field styles are applied only while the view is enabled.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.CheckableImageButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetModelController;

/**
 * The widget for a button display widget
 */
public class ButtonDisplayWidget extends Widget<ButtonWidgetModelController> {

    static final String TAG = "AgentryAndroidClient.ButtonDisplayWidget";
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Holds whichever view getMeAButton returned; its class decides the padding, text handling and
     * styling below.
     */
    View _button;

    /**
     * Creates a widget associated with the specified interop controller
     * 
     * @param interop the interop controller for this widget
     */
    public ButtonDisplayWidget(ButtonWidgetModelController interop) {
        super(interop);
    }

    @Override
    protected View createContentView() {

        _button = getMeAButton(_modelController);

        if (_button instanceof Button) {
            ((Button) _button).setIncludeFontPadding(false); // Eliminates some extra whitespace around text
            ((Button) _button).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // Check boxes and radio buttons take a different left padding from push and image buttons;
        // right, top and bottom padding come from shared dimensions.
        int left = 0;
        if (_button instanceof CheckBox || _button instanceof RadioButton) {
            left = (int) getResources().getDimension(R.dimen.radio_checkbox_button_widget_L_padding);
        } else {
            left = (int) getResources().getDimension(R.dimen.push_button_widget_L_padding);
        }

        int right = (int) getResources().getDimension(R.dimen.button_widget_R_padding);
        int top = (int) getResources().getDimension(R.dimen.button_widget_T_padding);
        int bottom = (int) getResources().getDimension(R.dimen.button_widget_B_padding);

        _button.setPadding(left, top, right, bottom);

        String text = _modelController.getButtonText();
        // Runs only for non-empty text; with empty text a push button was built as an image
        // button, so the Button casts here are reached only by the forms that carry text. Long
        // text is kept to one line and cut off with an ellipsis at the end.
        if (null != text && !text.equalsIgnoreCase("")) {
            ((Button) _button).setText(text);
            ((Button) _button).setSingleLine();
            ((Button) _button).setEllipsize(TextUtils.TruncateAt.END);
        }

        // Read-only buttons are made non-clickable here rather than disabled.
        if (_modelController.isReadOnly()) {
            _button.setClickable(false);
        }

        return _button;
    }

    private View getMeAButton(ButtonWidgetModelController interop) {
        View result = null;

        // Push buttons test for an exact empty string: null text still gives a text push button,
        // and only "" gives an image button.
        switch (interop.getButtonType()) {

            case ButtonStyleRadio:
                result = getMeARadioButton();
                break;

            case ButtonStyleCheckbox:
                result = getMeACheckBox();
                break;

            case ButtonStylePush:
                String buttonText = _modelController.getButtonText();
                if (null != buttonText && buttonText.equalsIgnoreCase("")) {
                    result = getMeAnImageButton();
                } else {
                    result = getMeAPushButton();
                }
                break;

        }

        return result;
    }

    private CheckBox getMeACheckBox() {
        CheckBox cb = new CheckBox(getContext());
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceAgentryFocus();
                _modelController.processInput();
            }
        });

        return cb;
    }

    private CheckableButton getMeAPushButton() {
        CheckableButton button = new CheckableButton(getContext());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forceAgentryFocus();
                _modelController.processInput();
            }
        });
        return button;
    }

    private CheckableImageButton getMeAnImageButton() {
        CheckableImageButton button = new CheckableImageButton(getContext());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceAgentryFocus();
                _modelController.processInput();
            }
        });

        return button;
    }

    private RadioButton getMeARadioButton() {
        RadioButton result = new RadioButton(getContext());

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceAgentryFocus();
                _modelController.processInput();
            }
        });

        return result;
    }

    @Override
    public void setEnabled(boolean enabledState) {
        super.setEnabled(enabledState);
        updateButtonEnable(enabledState);
    }

    @Override
    public void update() {
        LOGGER.i(TAG, "BUTTON '" + _modelController.getButtonText() + "' selected=" + _modelController.isSelected()
                + " ButtonType =" + String.valueOf(_button.getClass()));

        // Each form built by getMeAButton is expected to be Checkable so the selected state can be
        // shown; any other view class ends in an IllegalStateException.
        if (_button instanceof Checkable) {
            ((Checkable) _button).setChecked(_modelController.isSelected());
        } else {
            throw new IllegalStateException("A checkable Button or ImageButton should be created.");
        }

        ButtonImage bi = new ButtonImage(getContext(), _modelController.getButtonImage(),
                ButtonImage.ButtonTypeForImages.buttonWidget);
        bi.putImageOnButton(_button);
    }

    @Override
    public void updateBlockingLogItemChange() {
        // Reapplies the blocking-transaction check with the widget's stored _enabled state, so the
        // button follows changes in blocking without a new setEnabled call.
        updateButtonEnable(_enabled);
    }

    /**
     * Enables the button only if it is enabled and its action is not blocked by an active blocking transaction.
     *
     * @param enabledState the requested enabled state
     */
    public void updateButtonEnable(boolean enabledState) {
        // Buttons without an action are never held back by a blocking transaction. Example:
        // enabledState true, supportsAction true and an active blocking transaction give
        // setEnabled(false); with no action the result is setEnabled(true).
        boolean allowInSync = true;
        if (_modelController.supportsAction()) {
            allowInSync = !ClientAppManagerInterop.getInstance().blockingTransactionActive();
        }
        _button.setEnabled(enabledState && allowInSync);
    }

    @Override
    public void updateFieldStyle() {
        super.updateFieldStyle();

        // The base call may leave no style info, so one is created before styling.
        if (_fieldStyleInfo == null) {
            _fieldStyleInfo = new StyleInfo();
        }

        // Styles follow the view's current enabled state, so the result depends on whether
        // updateButtonEnable ran before this.
        if (_button.isEnabled()) {

            if (_button instanceof Button) {
                _fieldStyleInfo.apply((Button) _button, _modelController.getFieldStyleJSONString());
            } else if (_button instanceof ImageButton) {
                // Image buttons take only the background color from the field style JSON.
                Styles s = new Styles();
                if (!s.parse(_modelController.getFieldStyleJSONString())) {
                    if (s.isBgColorSet()) {
                        _button.setBackgroundColor(s.getBackgroundColorAsInt());
                    }
                }
            }
        } else if (_button instanceof Button) {
            // A disabled text button gets the default style in place of the field style.
            _fieldStyleInfo.applyDefaultStyle((TextView) _button);
        }
    }
}
