package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.UserNameCase;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of the screen that asks for the password again after the device was idle.
 */
public interface IdleTimeoutModelController extends InputModelController
{
    void onExitPressed();

    String getPassword();

    void setPassword(String password);

    String getOkButtonText();

    String getExitButtonText();

    String getUserIDLabelText();

    String getUserIDHintText();

    UserNameCase getUserIDCase();

    String getPasswordLabelText();

    String getPasswordHintText();

    AgentryImage getLoginImage();
}
