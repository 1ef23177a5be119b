package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of an integer or identifier edit field.
 */
public interface IntegerEditWidgetModelController extends NumericEditBaseModelController
{
    int getValue();

    int minValue();

    int maxValue();

    ProcessInputReturn processIntegerInput(int value);
}
