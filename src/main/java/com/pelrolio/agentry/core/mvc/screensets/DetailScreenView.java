package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * The UI of a detail screen, which holds its widgets and buttons.
 */
public interface DetailScreenView
{
    DetailScreenModelController getModelController();

    void addWidget(WidgetView widget);

    AgentryButtonView createButton(AgentryButtonModelController buttonMC);

    void setFocusOnWidget(int id, DetailScreenModelController.WidgetFocusReason reason);

    void screenElementCreationComplete();

    int getMinimumLayoutRowHeight();
}
