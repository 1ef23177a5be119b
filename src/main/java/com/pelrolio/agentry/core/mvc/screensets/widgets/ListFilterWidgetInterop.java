/*
 * Adds filtering to a list widget by delegating to a native object. Java can count the filter
 * types, get a display name for a filter index, read and set the current filter type, apply a
 * filter string, and map between display rows and record positions. Every override follows the
 * same order: beginNativeMethodCall, an isNativeObjectValid check that returns a default (0, an
 * empty string, or nothing), the native call with getNativeObjectReference, and
 * endNativeMethodCall in finally.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class ListFilterWidgetInterop extends ListWidgetInterop implements ListFilterWidgetModelController
{
    ListFilterWidgetInterop(DetailScreenBaseInterop screen, Class<? extends ListWidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }

    @Override
    public int getNumberOfFilterTypes()
    {
        try
        {
            beginNativeMethodCall();
            // 0 filter types is the fallback for an invalid object, so a caller looping from 0 to
            // this count does no iterations.
            if (!isNativeObjectValid()) return 0;
            return this.getNumberOfFilterTypes(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public String getDisplayNameForFilterType(int filter)
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            // The int filter index widens to long for the native parameter; for example, 3 arrives
            // as 3L, and negative values keep their sign.
            return this.getDisplayNameForFilterType(filter, this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
    }

    @Override
    public int getFilterType()
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return 0;
            return this.getFilterType(this.getNativeObjectReference());
          }
        finally
        {
          endNativeMethodCall();
        }
    }

    @Override
    public void setFilterType(int value)
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return;
            // The int value widens to long for the native setFilterType; an invalid object drops
            // the request with nothing set.
            this.setFilterType(value, this.getNativeObjectReference());
          }
        finally
        {
          endNativeMethodCall();
        }
    }

    @Override
    public void applyFilter(String filterValue)
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return;
            // The filter text is passed to native code unchanged, with no null check on the Java
            // side.
            this.applyFilter(filterValue, this.getNativeObjectReference());
          }
        finally
        {
          endNativeMethodCall();
        }        
    }

    @Override
    public int getPositionForDisplayRow(int displayRow)
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return 0;
            // Both row-mapping methods return 0 when the object is not valid, so on that path a
            // caller gets row or position 0 whatever index it passed.
            return this.getPositionForDisplayRow(displayRow, this.getNativeObjectReference());
          }
        finally
        {
          endNativeMethodCall();
        } 
    }

    @Override
    public int getDisplayRowForPosition(int recordPosition)
    {
        try
          {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return 0;
            return this.getDisplayRowForPosition(recordPosition, this.getNativeObjectReference());
          }
        finally
        {
          endNativeMethodCall();
        } 
    }

    /**
     * The filter-type natives take long while the public methods take int, so the JNI signatures
     * here use long; changing these types changes the native symbols that must exist.
     */
    private native int getNumberOfFilterTypes(long reference);
    private native String getDisplayNameForFilterType(long type, long reference);
    private native int getFilterType(long reference);
    private native void setFilterType(long type, long reference);
    private native void applyFilter(String value, long reference);
    private native int getPositionForDisplayRow(int displayRow, long reference);
    private native int getDisplayRowForPosition(int recordPosition, long reference);
}
