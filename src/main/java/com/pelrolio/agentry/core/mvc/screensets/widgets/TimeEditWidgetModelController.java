/*
 * Core side of a time edit field: on top of the shared field calls, it takes a chosen time or the
 * special value as input and supplies the time and its texts.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import java.util.GregorianCalendar;

/**
 * The core side of a time edit field.
 */
public interface TimeEditWidgetModelController extends WidgetModelController
{
    ProcessInputReturn processInput(GregorianCalendar inputValue);

    ProcessInputReturn processInputSpecialValue();

    GregorianCalendar getTime();

    String timeButtonText();

    String timeHourText();

    String timeMinuteText();

    String timeSecondText();
}
