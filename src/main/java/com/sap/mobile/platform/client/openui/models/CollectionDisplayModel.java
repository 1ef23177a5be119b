package com.sap.mobile.platform.client.openui.models;

import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * What the adapter of a collection (list) field reads from and sends to the field.
 */
public interface CollectionDisplayModel
{
    int getDisplayRowCount();

    int getSelectedRow();

    JavaBusinessObjectProperty getDisplayedItemAt(int rowIndex);

    JavaBusinessObjectProperty getCollection();

    ProcessInputReturn selectRow(int rowIndex);
}
