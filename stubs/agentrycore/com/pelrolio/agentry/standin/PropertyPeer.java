// Stand-in for the native core library: a property of its data (a collection, an object or a value), as extensions read it.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.sap.mobile.platform.core.dataapi.AgentryData;
import com.sap.mobile.platform.core.dataapi.AgentryProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A property: its name, the name it shows, its value as text and the properties under it (a collection's
 * objects, an object's values). Each is handed out as a JavaBusinessObjectProperty the core makes when asked.
 */
public class PropertyPeer extends Peer
{
	final String _name;
	final String _displayName;
	final String _value;
	final List<PropertyPeer> _descendants = new ArrayList<PropertyPeer>();
	PropertyPeer _ancestor;

	PropertyPeer(String name, String displayName, String value)
	{
		_name = name;
		_displayName = displayName;
		_value = value;
	}

	PropertyPeer add(PropertyPeer descendant)
	{
		descendant._ancestor = this;
		_descendants.add(descendant);
		return this;
	}

	/** The property's Java object, made by the core. */
	JavaBusinessObjectProperty create(Core core)
	{
		return core.create(JavaBusinessObjectProperty.class, this);
	}

	public AgentryData.DataType dataType()
	{
		return AgentryData.DataType.PROPERTY;
	}

	public AgentryProperty.PropertyType propertyType()
	{
		return AgentryProperty.PropertyType.UNKNOWN;
	}

	public String name()
	{
		return _name;
	}

	public String displayName()
	{
		return _displayName;
	}

	public String asString()
	{
		return _value;
	}

	public boolean asBoolean()
	{
		return Boolean.parseBoolean(_value);
	}

	public double asDouble()
	{
		try
		{
			return Double.parseDouble(_value);
		}
		catch (NumberFormatException | NullPointerException notANumber)
		{
			return 0;
		}
	}

	public long asLong()
	{
		return (long) asDouble();
	}

	public int descendantCount()
	{
		return _descendants.size();
	}

	public AgentryData descendant(int position)
	{
		return position < 0 || position >= _descendants.size() ? null : _descendants.get(position).create(_core);
	}

	public AgentryData ancestor()
	{
		return _ancestor == null ? null : _ancestor.create(_core);
	}

	public AgentryData root()
	{
		PropertyPeer root = this;
		while (root._ancestor != null)
		{
			root = root._ancestor;
		}
		return root.create(_core);
	}

	/** The Java object is done with: the core's object goes. */
	public void dispose()
	{
		_core.destroy(object());
	}
}
