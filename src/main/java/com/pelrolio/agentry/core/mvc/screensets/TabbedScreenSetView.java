/*
 * Marker view for a tabbed screen set that adds nothing to ScreenSetView.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface TabbedScreenSetView extends ScreenSetView
{
}
