package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.ButtonDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Adapter of a button, named by the field's extension class in the definition.
 */
public abstract class ButtonDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(ButtonDisplayModel model, Context context);

    /**
     * Called on each update with the button's selected state.
     */
    public void selectedStateChanged(boolean isSelected) { }

    /**
     * Called when the button's image changed; null when it has none.
     */
    public void buttonImageChanged(AgentryImage image) { }
}
