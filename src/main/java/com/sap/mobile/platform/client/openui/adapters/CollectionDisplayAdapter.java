package com.sap.mobile.platform.client.openui.adapters;

import android.content.Context;

import com.sap.mobile.platform.client.openui.models.CollectionDisplayModel;

/**
 * Adapter of a collection (list) field, named by the field's extension class in the definition.
 */
public abstract class CollectionDisplayAdapter extends FieldAdapter
{
    /**
     * Called once, before getView(), with the model the adapter reads and updates.
     */
    public abstract void initialize(CollectionDisplayModel model, Context context);

    /**
     * Called when the whole collection changed.
     */
    public void allItemsChanged() { }

    /**
     * Called when a row was added.
     */
    public void itemAdded(int row) { }

    /**
     * Called when a row was removed.
     */
    public void itemRemoved(int row) { }

    /**
     * Called when a row changed.
     */
    public void itemChanged(int row) { }

    /**
     * Called on each update with the selected row.
     */
    public void itemSelected(int row) { }
}
