/*
 * Marker view for a wizard screen set that adds nothing to ScreenSetView.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface WizardScreenSetView extends ScreenSetView
{
}
