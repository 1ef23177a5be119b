package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.LocationEditModel;
import com.sap.mobile.platform.core.openui.AgentryLocation;

/**
 * Adapter of a location edit field, named by the field's extension class in the definition.
 */
public abstract class LocationEditAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(LocationEditModel model, Context context);

    /**
     * Called when the field's value changed.
     */
    public void valueChanged(AgentryLocation value) { }
}
