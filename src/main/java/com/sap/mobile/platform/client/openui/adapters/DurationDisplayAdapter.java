package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.DurationDisplayModel;

/**
 * Adapter of a duration display field, named by the field's extension class in the definition.
 */
public abstract class DurationDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(DurationDisplayModel model, Context context);

    /**
     * Called when the duration changed, in seconds.
     */
    public void valueChanged(int seconds) { }

    /**
     * Called instead of valueChanged(int) for the decimal hours format.
     */
    public void fractionalHourValueChanged(double hours) { }
}
