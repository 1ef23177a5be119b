package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

/**
 * A detail screen shown as a tile of a list widget, for one row of the list at a time.
 */
public class ListTileDetailScreenInterop extends DetailScreenBaseInterop
        implements ListTileDetailScreenModelController, ListTileDetailScreenView
{
    public ListTileDetailScreenInterop(ScreenSetView screenSetView)
    {
        createScreen(screenSetView);
    }

    public void createScreen(ScreenSetView screenSetView)
    {
        this._screen = ClientUIManagerInterop.getInstance()
                             .createListTileDetailScreenUI(this, screenSetView);
    }

    /**
     * Points the tile at another row of the list. The tile's UI asks this as well.
     */
    @Override
    public void retargetToRow(long row)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return;
            retargetToRow(getNativeObjectReference(), row);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    private native void retargetToRow(long objectReference, long row);
}
