package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.DecimalEditModel;

/**
 * Adapter of a decimal edit field, named by the field's extension class in the definition.
 */
public abstract class DecimalEditAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(DecimalEditModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(double value) { }
}
