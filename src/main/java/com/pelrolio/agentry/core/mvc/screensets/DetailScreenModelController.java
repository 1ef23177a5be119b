/*
 * Declares what a detail screen's UI asks of its core. It covers the caption, images, enabled
 * state and int ID, field validation, record navigation to the next or previous record, layout
 * size changes and redraws. getUI links back to the DetailScreenView, whose getModelController
 * returns this side.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of a detail screen.
 */
public interface DetailScreenModelController
{
    DetailScreenView getUI();

    String getCaption();

    AgentryImage getImage();

    AgentryImage getBackgroundImage();

    boolean backgroundImageObscuredByControls();

    boolean isEnabled();

    int getID();

    boolean validateAndSetFields();

    /**
     * Sizes are in pixels, as the parameter names state.
     */
    void onVisibleLayoutSizeChanged(int recentWidthInPixels, int recentHeightInPixels);

    boolean allowRecordNavigation();

    boolean recordNavigationNextEnabled();

    boolean recordNavigationPreviousEnabled();

    boolean recordNavigationNext();

    boolean recordNavigationPrevious();

    String getInternalName();

    void uiRedraw();

    void tileDetailScreenPostActivate(boolean forceFocus);

    boolean isLabelPositionTop();

    /**
     * Why the core moves the focus to a widget.
     */
    enum WidgetFocusReason
    {
        /**
         * The enum's only constant, passed to DetailScreenView.setFocusOnWidget.
         */
        WidgetFocusAuto
    }
}
