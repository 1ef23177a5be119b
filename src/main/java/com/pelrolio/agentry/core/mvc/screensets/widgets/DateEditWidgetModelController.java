/*
 * Gives a date edit field's UI the current date and button text. It takes either a chosen date or
 * a special value as input.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import java.util.GregorianCalendar;

/**
 * The core side of a date edit field.
 */
public interface DateEditWidgetModelController extends WidgetModelController
{
    GregorianCalendar getDate();

    String dateButtonText();

    ProcessInputReturn processInput(GregorianCalendar date);

    ProcessInputReturn processInputSpecialValue();
}
