/*
 * Connects a native date-edit widget on a detail screen to Java. getDate and dateButtonText read
 * its state, processInput sends a chosen date, and processInputSpecialValue sends an input that
 * carries no date. Each method brackets its native call with begin and end calls and returns a
 * fallback when the native object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateEditWidgetInterop extends WidgetInterop<WidgetView> implements DateEditWidgetModelController {

    DateEditWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass) {
        super(screen, widgetClass);
    }

    private native GregorianCalendar getDate(long nativeRef);

    public GregorianCalendar getDate() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new GregorianCalendar();

            return getDate(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native String dateButtonText(long nativeRef);

    public String dateButtonText() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return dateButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native ProcessInputReturn processInput(int year, int month, int day, long nativeRef);

    /**
     * Only the year, the one-based month and the day of month are sent, so the time of day in date
     * is dropped. For example, a calendar whose MONTH field is 11 (December) is passed as month
     * 12. A null date throws only after the validity check passes.
     */
    public ProcessInputReturn processInput(GregorianCalendar date) {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInput(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                    getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native ProcessInputReturn processInputSpecialValue(long nativeRef);

    /**
     * This passes no value arguments, and the result comes straight from native code; on the
     * invalid path it returns the same all-false ProcessInputReturn fallback as processInput.
     */
    public ProcessInputReturn processInputSpecialValue() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInputSpecialValue(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
}
