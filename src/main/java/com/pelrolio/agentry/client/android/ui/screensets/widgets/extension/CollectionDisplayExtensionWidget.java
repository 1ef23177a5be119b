/*
 * Exposes a list model controller to a collection extension class named at runtime, loaded by
 * reflection in initExtensionWithModel. As a ListWidgetView, it forwards additions, removals and
 * item changes to the extension by absolute position only, and ignores sort, header and filter
 * notices. Reads go to the controller and are bounds-checked against the display row count.
 * selectRow routes a selection through processInput, and update refreshes the selected row. Every
 * forwarding method uses the extension object, so init must have succeeded first.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.CollectionDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.CollectionDisplayModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView;

public class CollectionDisplayExtensionWidget extends ExtensionWidget<ListWidgetModelController, CollectionDisplayAdapter> implements CollectionDisplayModel, ListWidgetView
	{
	private static final String TAG = "AgentryAndroidClient.CollectionDisplayExtensionWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	public CollectionDisplayExtensionWidget(ListWidgetModelController mc)
		{
		super(mc);

		}

	@Override
	public boolean initExtensionWithModel()
		{
		try
			{
			// Each lookup or instantiation failure is logged and returns false, leaving initialize
			// uncalled.
			final Class<?> cls = Class.forName(_extensionClassName);
			try
				{
				_extensionObject = (CollectionDisplayAdapter) cls.newInstance();
				}
			catch (InstantiationException e)
				{
				LOGGER.e(TAG, "Instance cannot be created", e);
				return false;
				}
			catch (IllegalAccessException e)
				{
				LOGGER.e(TAG, "Default constructor is not visible", e);
				return false;
				}
			}
		catch (ClassNotFoundException e)
			{
			LOGGER.e(TAG, "Extension class cannot be found", e);
			return false;
			}

		_extensionObject.initialize(this, getContext());
		return true;
		}
	
	@Override
	public int getDisplayRowCount()
		{
		return _modelController.getDisplayRowCount();
		}

	@Override
	public int getSelectedRow()
		{
		return _modelController.getSelectedPosition();
		}

	@Override
	public JavaBusinessObjectProperty getDisplayedItemAt(int rowIndex)
		{
		// Valid rows are 0 to count-1; with 5 rows, index 5 or -1 throws.
		if (rowIndex < 0 || rowIndex >= getDisplayRowCount())
			throw new IndexOutOfBoundsException("row was out of bounds");
		return _modelController.getDisplayedObjectAt(rowIndex);
		}
	
	@Override
	public JavaBusinessObjectProperty getCollection()
		{
		return _modelController.getCollection();
		}
	
	@Override
	public void allItemsChanged()
		{
		_extensionObject.allItemsChanged();
		}

	@Override
	public void itemAdded(int absPosition, int section, int position, boolean newSection)
		{
		// The section, position within the section and newSection flag are dropped; the extension
		// gets only the absolute index.
		_extensionObject.itemAdded(absPosition);
		}

	@Override
	public void itemRemoved(int absPosition, int section, int position, boolean newSection)
		{
		_extensionObject.itemRemoved(absPosition);
		}

	@Override
	public void itemChanged(int absPosition, int section, int position)
		{
		_extensionObject.itemChanged(absPosition);
		}

	@Override
	public void itemsSortChanged(int columnPosition, boolean isAscending)
		{
		// Do nothing
		}

	@Override
	public void headerChanged()
		{
		// Do nothing
		}

	@Override
	public void filteredStateChanged(boolean isFiltered, boolean isScanFiltered)
		{
		// Do nothing
		}

	/*
	 * @see com.sap.mobile.platform.client.openui.models.CollectionDisplayModel#selectRow(int)
	 */
	@Override
	public ProcessInputReturn selectRow(int rowIndex)
		{
		// Unlike getDisplayedItemAt, -1 is accepted and passed to processInput unchanged; with 5
		// rows the valid values are -1 to 4.
		if (rowIndex < -1 || rowIndex >= getDisplayRowCount())
			throw new IndexOutOfBoundsException("row was out of bounds");
		return _modelController.processInput(rowIndex);
		}
	
	@Override
	public void update()
		{
		// Runs the base update first, then tells the extension which row the controller now
		// reports as selected.
		super.update();
		_extensionObject.itemSelected(getSelectedRow());
		}
	}
