package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.StringDisplayModel;

/**
 * Adapter of a string display field, named by the field's extension class in the definition.
 */
public abstract class StringDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(StringDisplayModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(String value) { }
}
