/*
 * Marker view for the module menu that adds nothing to View.
 */
package com.pelrolio.agentry.core.mvc;

public interface ModuleMenuView extends View
{
}
