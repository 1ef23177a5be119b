package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a boolean edit field.
 */
public interface BooleanEditWidgetModelController extends WidgetModelController
{
    ProcessInputReturn processInput(boolean boolState);

    boolean value();
}
