/*
 * Declares what the module menu UI asks of the core. The core supplies the menu caption and image
 * and a list of modules counted by getModuleCount and read by int index. It also provides the
 * about, log out, password change and online or offline commands with their button texts.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ScreenResult;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of the module menu.
 */
public interface ModuleMenuModelController extends InputModelController
{
    String getCaption();

    AgentryImage getModuleMenuImage();

    int getModuleCount();

    String getModuleName(int modIndex);

    AgentryImage moduleImage(int modIndex);

    /**
     * Takes the same int module index as the name and image getters.
     */
    void displayModule(int modIndex);

    boolean displayAboutBox();

    String aboutButtonText();

    ScreenResult clientLogOut();

    boolean displayPasswordChangeDialog();

    String logOutButtonText();

    String changePasswordButtonText();

    boolean canChangePassword();

    boolean currentlyOffline();

    void workOffline(boolean offline);

    String onlineOfflineCmdText();
}
