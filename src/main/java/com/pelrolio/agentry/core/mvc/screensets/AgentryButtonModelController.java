package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of a detail screen button.
 */
public interface AgentryButtonModelController
{
    String getCaption();

    boolean isOnButtonMenu();

    boolean enabled();

    boolean isPopupMenu();

    AgentryButtonType getButtonType();

    AgentryImage getButtonImage();

    void executeButtonAction();
}
