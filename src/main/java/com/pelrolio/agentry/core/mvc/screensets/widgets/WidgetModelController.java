/*
 * Core side of any detail screen field. Its UI asks it for the caption, label, text, state, styles
 * and special value, and tells it of focus changes, scan clicks, layout height requests and
 * extension actions.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.StringFormatType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;

/**
 * The core side of a detail screen field.
 */
public interface WidgetModelController
{
    DetailScreenView getDetailScreenUI();

    boolean hasCaption();

    boolean enableContentHyperlinkRecongitionByOS();

    String getCaption();

    String getDisplayText();

    String getLabel();

    int getLabelWidth();

    boolean isEnabled();

    boolean isReadOnly();

    boolean isVisible();

    String getDisplayFormat();

    boolean useWordWrap();

    boolean allowCarriageReturn();

    StringFormatType getStringFormatType();

    /**
     * Receives the field's new focus state as the argument.
     */
    void hasFocus(boolean hasFocus);

    boolean forceUpdate();

    ActionResult executeHyperlinkAction();

    boolean hasHyperlink();

    boolean hasSpecialValue();

    boolean isSpecialValue();

    String getSpecialValueButtonLabel();

    String getSpecialValue();

    String getSpecialValueDisplayString();

    int getID();

    boolean canAutoSize();

    /**
     * The requested height is given in DP, as the parameter name states.
     */
    void requestLayoutHeight(int heightRequestInDP);

    /**
     * The field, its label and its hyperlink each have a style, returned as JSON text.
     */
    String getFieldStyleJSONString();

    String getLabelStyleJSONString();

    String getHyperlinkStyleJSONString();

    String getPlaceholderText();

    boolean getAllowsScanButton();

    void scanButtonClicked();

    String getInternalName();

    String doneButtonText();

    String cancelButtonText();

    String extensionClassName();

    void extensionAutosizeBehavior(AutosizeBehavior autoSizeBehavior);

    /**
     * Extension actions are looked up by the action name passed in.
     */
    ActionEnableType extensionAgentryActionEnableState(String agentryActionName);

    ActionResult executeExtensionAgentryAction(String agentryActionName);

    String getAgentryString(String hashKey);
}
