/*
 * Gives a button field's UI its image, text, type and selected state. A press goes back through
 * processInput, whose ProcessInputReturn reports the outcome.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a button field.
 */
public interface ButtonWidgetModelController extends WidgetModelController
{
    AgentryImage getButtonImage();

    String getButtonText();

    ButtonType getButtonType();

    boolean isSelected();

    ProcessInputReturn processInput();

    boolean supportsAction();
}
