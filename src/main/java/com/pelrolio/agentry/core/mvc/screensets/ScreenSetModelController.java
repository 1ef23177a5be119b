/*
 * Declares the core side of a screen set. On top of the ModelController life cycle, it gives the
 * caption, ends the set with a ScreenResult, is told which detail screen was activated and
 * processes open transactions.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.ModelController;

/**
 * The core side of a screen set.
 */
public interface ScreenSetModelController extends ModelController
{
    String getCaption();

    void end(ScreenResult screenResult);

    void onScreenActivated(DetailScreenModelController screen);

    boolean processOpenTransactions(TransactionUpdateType updateType);

    boolean isCurrentActionCancelable();

    boolean isNavigationDrawerEnabled();

    /**
     * Tab and header styles come back as JSON strings for the UI to read.
     */
    String getTabStyleJSONString();

    String getScreenSetHeaderStyleJSONString();
}
