/*
 * Marker view for server selection that adds nothing to View.
 */
package com.pelrolio.agentry.core.mvc;

public interface ServerSelectionView extends View
{
}
