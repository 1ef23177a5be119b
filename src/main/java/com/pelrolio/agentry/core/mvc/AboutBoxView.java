/*
 * Marker type for the about box view; it adds nothing to View.
 */
package com.pelrolio.agentry.core.mvc;

public interface AboutBoxView extends View
{
}
