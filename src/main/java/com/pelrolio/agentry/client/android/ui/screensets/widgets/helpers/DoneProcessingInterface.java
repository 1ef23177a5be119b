package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

/**
 * Told when an edit field has handled a change of its text.
 */
public interface DoneProcessingInterface {
    void doneProcessing(Object result);
}
