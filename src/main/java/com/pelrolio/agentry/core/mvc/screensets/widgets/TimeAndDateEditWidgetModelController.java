/*
 * Gives a date and time field's UI its current value and its button and unit labels. It takes a
 * chosen GregorianCalendar or a special value as input, each returning a ProcessInputReturn.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import java.util.GregorianCalendar;

/**
 * The core side of a date and time edit field.
 */
public interface TimeAndDateEditWidgetModelController extends WidgetModelController
{
    ProcessInputReturn processInput(GregorianCalendar inputValue);

    ProcessInputReturn processInputSpecialValue();

    GregorianCalendar getTimeAndDate();

    String dateButtonText();

    String timeButtonText();

    String timeHourText();

    String timeMinuteText();

    String timeSecondText();
}
