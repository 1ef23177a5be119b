/*
 * Adds finishing and cancelling of an inline transaction to a list tile detail screen. Its UI
 * comes from the ClientUIManagerInterop singleton, which builds a list-transaction tile screen
 * around this object and the given screen set view.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

public class ListTransactionTileDetailScreenInterop extends ListTileDetailScreenInterop
        implements ListTransactionTileDetailScreenModelController, ListTransactionTileDetailScreenView
{
    
    public ListTransactionTileDetailScreenInterop(ScreenSetView screenSetView)
    {
        super(screenSetView);
    }

    @Override 
    public void createScreen(ScreenSetView screenSetView)
    {
        // Fills the inherited _screen, which every view call forwarded by DetailScreenBaseInterop
        // relies on.
        this._screen = ClientUIManagerInterop.getInstance()
                             .createListTransactionTileDetailScreenUI(this, screenSetView);
    }

    @Override
    public boolean finishInlineTransaction()
    {
        try
        {
            beginNativeMethodCall();

            // Finish and cancel both return false when the native object is invalid, reporting
            // that nothing was done.
            if(!isNativeObjectValid())
                return false;
            
            return finishInlineTransaction(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean cancelInlineTransaction()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return false;
            return cancelInlineTransaction(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    private native boolean finishInlineTransaction(long objectReference);
    private native boolean cancelInlineTransaction(long objectReference);
}
