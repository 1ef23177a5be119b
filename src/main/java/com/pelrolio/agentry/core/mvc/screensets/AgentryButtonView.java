/*
 * The UI of a detail screen button, whose enabled state and image the core updates.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface AgentryButtonView
{
    void setEnabled(boolean enabled);

    void updateImage();
}
