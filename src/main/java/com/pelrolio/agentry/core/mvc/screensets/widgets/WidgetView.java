package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The UI of a detail screen field; the core updates and lays it out through this.
 */
public interface WidgetView
{
    void initialize();

    void setEnabled(boolean enabledstate);

    void setVisible(boolean visible);

    void setLabel(String label);

    void setHyperlinkEnabled(boolean enabled);

    void detach();

    void update();

    void updateValidationMessage(boolean invalidIndicator, String message);

    void updateFieldStyle();

    void updateLabelStyle();

    void updateHyperlinkStyle();

    void updateLayout(int x, int y, int width, int height);

    int getContentHeightForAutosizing(int availableWidth);

    void updateBlockingLogItemChange();

    String getExtensionString(String key);
}
