/*
 * Reads the date shown by a native date-display widget as a GregorianCalendar, forwarding to
 * native code inside begin and end calls. For an invalid native object it returns a new
 * GregorianCalendar, which holds the current date and time.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.GregorianCalendar;

public class DateDisplayWidgetInterop extends WidgetInterop<WidgetView> implements
                DateDisplayWidgetModelController {
    
    protected DateDisplayWidgetInterop(DetailScreenBaseInterop screen,
            Class<? extends WidgetView> widgetClass) {
        super(screen, widgetClass);
    }

    private native GregorianCalendar getDate(long nativeRef);

    @Override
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
}
