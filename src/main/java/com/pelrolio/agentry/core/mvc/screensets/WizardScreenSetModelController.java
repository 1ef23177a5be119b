package com.pelrolio.agentry.core.mvc.screensets;

/**
 * The core side of a screen set whose screens are stepped through.
 */
public interface WizardScreenSetModelController extends ScreenSetModelController
{
    boolean getBackButtonEnabled();

    boolean getNextButtonEnabled();

    boolean getFinishButtonEnabled();

    boolean getCancelButtonEnabled();

    String getBackButtonCaption();

    String getNextButtonCaption();

    String getFinishButtonCaption();

    String getCancelButtonCaption();

    boolean handleBackButtonClick();

    boolean handleNextButtonClick();

    boolean handleFinishButtonClick();

    void handleCancelButtonClick();
}
