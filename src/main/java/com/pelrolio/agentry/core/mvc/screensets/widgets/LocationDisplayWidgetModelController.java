package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryLocation;

/**
 * The core side of a location display field.
 */
public interface LocationDisplayWidgetModelController extends WidgetModelController
{
    AgentryLocation getValue();
}
