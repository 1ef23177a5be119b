/*
 * Marker view for an inline add or edit tile that adds nothing to ListTileDetailScreenView.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface ListTransactionTileDetailScreenView extends ListTileDetailScreenView
{
}
