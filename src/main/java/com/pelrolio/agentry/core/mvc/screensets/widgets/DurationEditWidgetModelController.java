/*
 * Exposes a duration field's value, bounds and format both as int and as double. It accepts input
 * in either form or as a special value, and gives the UI its negate button flag and hour, minute
 * and second labels.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a duration edit field.
 */
public interface DurationEditWidgetModelController extends WidgetModelController
{
    ProcessInputReturn processInput(int inputData);

    /**
     * The double counterpart of processInput(int), matching the AsDouble getters.
     */
    ProcessInputReturn processDecimalInput(double inputData);

    ProcessInputReturn processInputSpecialValue();

    int getNumberMinValue();

    int getNumberMaxValue();

    double getNumberMinValueAsDouble();

    double getNumberMaxValueAsDouble();

    boolean showNegateButton();

    DurationDisplayFormat getDurationDisplayFormat();

    String durationCaption();

    String timeHourText();

    String timeMinuteText();

    String timeSecondText();

    int getValue();

    double getValueAsDouble();
}
