package com.pelrolio.agentry.core;

import com.sap.mobile.platform.core.dataapi.AgentryData;
import com.sap.mobile.platform.core.dataapi.AgentryProperty;
import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implementation of AgentryProperty that wraps an existing native BusinessObjectProperty.
 */
public class JavaBusinessObjectProperty extends AgentryManagedObject implements AgentryProperty
{
    /**
     * Retrieve the data type of this AgentryData object.
     *
     * @return Type of AgentryData object.
     */
    public DataType getDataType()
    {
        // Every native access is bracketed: beginNativeMethodCall first, and endNativeMethodCall
        // in finally so it runs on the early return, the normal return and any exception thrown by
        // the native call alike.
        try
        {
            beginNativeMethodCall();
            // An invalid wrapper never reaches native code. Each getter returns a neutral fallback
            // instead, here UNKNOWN.
            if (!isNativeObjectValid())
            {
                return DataType.UNKNOWN;
            }
            return dataType(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve the display name of this AgentryData object.
     * 
     * @return AgentryData object's user-facing display name.
     */
    public String getDisplayName()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Text getters fall back to an empty string, not null.
                return "";
            }
            return displayName(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve the name of this AgentryData object.
     * 
     * @return AgentryData object's system name.
     */
    public String getName()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return name(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get the root of the object's ancestry of AgentryData objects graph.
     *
     * @return Ancestor AgentryData object.
     */
    public AgentryData getRoot()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Unlike the text getters, object getters return null when the wrapper is invalid,
                // so callers must check the result.
                return null;
            }
            return root(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get the immediate parent of this AgentryData object.
     *
     * @return Parent AgentryData object.
     */
    public AgentryData getAncestor()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return null;
            }
            return ancestor(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
        
    /**
     * Get the number of children of this AgentryData object.
     *
     * @return Number of children.
     */
    public int getDescendantCount()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Zero children when invalid, which makes getProperties return an empty list.
                return 0;
            }
            return descendantCount(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get the child of this AgentryData object at a given position if one exists.
     *
     * @param position Integer position of desired descendant.
     *
     * @return The descendant of this AgentryData object at the given position.
     */
    public AgentryData getDescendant(int position)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return null;
            }
            // The position is forwarded without a range check here.
            return descendant(position, getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve the type of this Property object.
     *
     * @return Property type.
     */
    public PropertyType getPropertyType()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return PropertyType.UNKNOWN;
            }
            return propertyType(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get a read-only string representation of this Property object's data.
     *
     * @return String data representation.
     */
    public String asString()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return asString(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get a read-only boolean representation of this Property object's data.
     *
     * @return true or false according to the Property's data.
     */
    public boolean asBoolean()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return false;
            }
            return asBoolean(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get a read-only signed integer number representation of this Property object's data.
     *
     * @return Number according to the Property's data.
     */
    public long asLong()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // The fallbacks false, 0L and 0.0 look the same as real values; only isValid()
                // tells them apart.
                return 0L;
            }
            return asLong(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get a read-only floating point number representation of this Property object's data.
     *
     * @return Number according to the Property's data.
     */
    public double asDouble()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return 0.0;
            }
            return asDouble(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve this Property object as a particular unified location type.
     *
     * @return AgentryLocation representing this object.
     */
    public AgentryLocation asLocation()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return null;
            }
            return asLocation(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve this Property object as a date value.
     *
     * @return GregorianCalendar representing this object's date.
     */
    public GregorianCalendar asDate()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // new GregorianCalendar() holds the current date and time in the default time
                // zone, so an invalid property reads as now rather than as an empty date.
                return new GregorianCalendar();
            }
            return asDate(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve this Property object as a time value.
     *
     * @return GregorianCalendar representing this object's time.
     */
    public GregorianCalendar asTime()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Same current-time fallback as asDate.
                return new GregorianCalendar();
            }
            return asTime(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Retrieve this Property object as a date and time value.
     *
     * @return GregorianCalendar representing this object's date and time.
     */
    public GregorianCalendar asDateAndTime()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Same current-time fallback as asDate.
                return new GregorianCalendar();
            }
            return asDateAndTime(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Get the direct descendant properties of this AgentryData object.
     *
     * @return List of AgentryProperty objects.
     */
    public List<AgentryProperty> getProperties()
    {
        // Each call to getDescendantCount and getDescendant opens its own native bracket, so the
        // count is read again on every pass rather than fixed at the start.
        List<AgentryProperty> props = new ArrayList<AgentryProperty>();

        for (int i = 0; i < getDescendantCount(); ++i)
        { 
            AgentryData desc = getDescendant(i);
            // Only descendants that report DataType.PROPERTY are kept, which is what the cast
            // below relies on.
            if (desc.getDataType() == DataType.PROPERTY)
            {
                props.add((AgentryProperty) desc);
            }
        }
        // Never null. The list is empty when there are no property children or the wrapper is
        // invalid.
        return props;
    }

    /**
     * Dispose the wrapped object.
     * <p>
     * The wrapped object should only be disposed when it is no longer needed by anything else.
     */
    public void dispose()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Disposing an already invalid wrapper is a no-op.
                return;
            }
            dispose(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Determine if the wrapped object is valid.
     *
     * @return true or false depending on whether there is an object that is valid.
     */
    public boolean isValid()
    {
        // Reads validity without the begin/end bracket that the other methods use.
        return isNativeObjectValid();
    }

    /**
     * Each native receives the handle from getNativeObjectReference(), taken inside the bracket
     * after the validity check.
     */
    private native AgentryData ancestor(long cppReference);
    private native boolean asBoolean(long cppReference);
    private native GregorianCalendar asDate(long cppReference);
    private native GregorianCalendar asDateAndTime(long cppReference);
    private native double asDouble(long cppReference);
    private native AgentryLocation asLocation(long cppReference);
    private native long asLong(long cppReference);
    private native String asString(long cppReference);
    private native GregorianCalendar asTime(long cppReference);
    private native DataType dataType(long cppReference);
    private native AgentryData descendant(int position, long cppReference);
    private native int descendantCount(long cppReference);
    private native String displayName(long cppReference);
    private native void dispose(long cppReference);
    private native String name(long cppReference);
    private native PropertyType propertyType(long cppReference);
    private native AgentryData root(long cppReference);
}
