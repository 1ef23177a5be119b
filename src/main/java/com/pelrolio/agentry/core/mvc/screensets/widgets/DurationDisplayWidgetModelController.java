package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;

/**
 * The core side of a duration display field.
 */
public interface DurationDisplayWidgetModelController extends WidgetModelController
{
    DurationDisplayFormat getDurationDisplayFormat();

    int getValue();

    double getValueAsDouble();
}
