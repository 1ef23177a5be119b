package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a button reads from and sends to the field.
 */
public interface ButtonDisplayModel
{
    ButtonType getButtonType();

    String getButtonText();

    AgentryImage getButtonImage();

    boolean isButtonSelected();

    /**
     * Presses the button.
     */
    ProcessInputReturn processInput();

    boolean hasAction();
}
