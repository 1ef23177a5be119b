/*
 * Marker type for the idle-timeout screen's view; it adds nothing to View.
 */
package com.pelrolio.agentry.core.mvc;

public interface IdleTimeoutView extends View
{
}
