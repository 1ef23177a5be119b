/*
 * Marker view for an overlay screen set that adds nothing to ScreenSetView.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface OverlayScreenSetView extends ScreenSetView
{
}
