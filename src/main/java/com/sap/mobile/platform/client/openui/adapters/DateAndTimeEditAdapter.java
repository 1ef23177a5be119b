package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.DateAndTimeEditModel;

import java.util.GregorianCalendar;

/**
 * Adapter of a date and time edit field, named by the field's extension class in the definition.
 */
public abstract class DateAndTimeEditAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(DateAndTimeEditModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(GregorianCalendar value) { }
}
