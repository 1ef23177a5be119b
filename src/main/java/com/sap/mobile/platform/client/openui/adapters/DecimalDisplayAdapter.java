package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.DecimalDisplayModel;

/**
 * Adapter of a decimal display field, named by the field's extension class in the definition.
 */
public abstract class DecimalDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(DecimalDisplayModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(double value) { }
}
