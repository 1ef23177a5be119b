package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.EmbeddedImageDisplayModel;

/**
 * Adapter of an embedded image field, named by the field's extension class in the definition.
 */
public abstract class EmbeddedImageDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(EmbeddedImageDisplayModel model, Context context);

    /**
     * Called when the image changed; the adapter reads it with getImage().
     */
    public void imageChanged() { }

    /**
     * Called on each update, as the selected cells may have changed.
     */
    public void imageSelectionChanged() { }
}
