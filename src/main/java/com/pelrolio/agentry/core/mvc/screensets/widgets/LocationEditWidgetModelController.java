package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a location edit field.
 */
public interface LocationEditWidgetModelController extends WidgetModelController
{
    ProcessInputReturn processInput(AgentryLocation alInputLoc);

    AgentryLocation value();

    double getDilution();
}
