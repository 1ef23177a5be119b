package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.ExternalDataEditModel;

/**
 * Adapter of an external data edit field, named by the field's extension class in the definition.
 */
public abstract class ExternalDataEditAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(ExternalDataEditModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(String value) { }
}
