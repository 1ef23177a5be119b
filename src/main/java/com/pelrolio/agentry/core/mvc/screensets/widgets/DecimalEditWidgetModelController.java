package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a decimal edit field.
 */
public interface DecimalEditWidgetModelController extends NumericEditBaseModelController
{
    double getValue();

    double minValue();

    double maxValue();

    ProcessInputReturn processDecimalInput(double val);
}
