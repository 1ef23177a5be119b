package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a field that shows a web page or HTML.
 */
public interface HTMLDisplayWidgetModelController extends WidgetModelController
{
    boolean showNavigationBar();

    boolean canMoveBack();

    boolean canMoveForward();

    boolean isBlockedURL();

    String blockingURL();

    boolean isDisplayValueHTML();

    String valueAsStringForDisplay();

    void moveBack();

    void moveForward();

    boolean gotoURL(String url);

    String getWebsiteIsBlockedText();
}
