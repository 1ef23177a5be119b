/*
 * The UI of an image field, told by the core when its image changes.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

public interface EmbeddedImageWidgetView extends WidgetView
{
    void imageChanged();
}
