package com.pelrolio.agentry.core.mvc.screensets;

/**
 * The core side of a list tile that adds or edits a row inline.
 */
public interface ListTransactionTileDetailScreenModelController extends ListTileDetailScreenModelController
{
    boolean finishInlineTransaction();

    boolean cancelInlineTransaction();
}
