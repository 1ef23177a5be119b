/*
 * The core side of the login screen. It gives the view its labels, hints, button texts, caption
 * styles and image, and takes back the user ID and password the user enters. It also offers calls
 * for the about box and for leaving demo mode. Input processing and completion come from
 * InputModelController.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.UserNameCase;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of the login screen.
 */
public interface LoginModelController extends InputModelController
{
    boolean canCloseDialog();

    boolean canExitDialog();

    String getUserID();

    void setUserID(String userID);

    String getPassword();

    void setPassword(String password);

    String getDialogCaptionStyle1();

    String getDialogCaptionStyle2();

    String getOkButtonText();

    String getExitButtonText();

    String getUserIDLabelText();

    String getUserIDHintText();

    UserNameCase getUserIDCase();

    String getPasswordLabelText();

    String getPasswordHintText();

    String getChangePasswordLabelText();

    String getAboutButtonText();

    AgentryImage getLoginImage();

    boolean showAboutBox();

    boolean isDemoMode();

    String getExitDemoButtonText();

    boolean exitDemoMode();

    String getDisplayedUserIDString();
}
