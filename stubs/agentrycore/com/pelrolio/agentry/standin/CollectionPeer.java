// Stand-in for the native core library: a list field shown through an extension (a collection field).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.JavaBusinessObjectProperty;

import java.util.Map;

/**
 * A list whose rows the field's adapter reads as properties: the collection holds an object per row
 * shown, and each object a value per entry of the row (its column's label for the name it shows).
 */
public class CollectionPeer extends ListPeer
{
	public CollectionPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	PropertyPeer object(ListModel.Row row)
	{
		PropertyPeer object = new PropertyPeer(model().key(row), model().key(row), model().key(row));
		for (Map.Entry<String, String> value : row.values.entrySet())
		{
			String label = value.getKey();
			for (ListDef.Column column : model().definition().columns)
			{
				if (column.name.equals(value.getKey()) && column.label != null)
				{
					label = column.label;
				}
			}
			object.add(new PropertyPeer(value.getKey(), label, value.getValue()));
		}
		return object;
	}

	@Override
	public JavaBusinessObjectProperty collection()
	{
		PropertyPeer collection = new PropertyPeer(_field.name, label(), Integer.toString(model().size()));
		for (int position = 0; position < model().size(); position++)
		{
			collection.add(object(model().row(position)));
		}
		return collection.create(_core);
	}

	@Override
	public JavaBusinessObjectProperty displayedObjectAt(int position)
	{
		ListModel.Row row = model().row(position);
		return row == null ? null : object(row).create(_core);
	}
}
