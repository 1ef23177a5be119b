package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ScreenResult;

/**
 * A model controller that takes the user's input and is told how its screen was finished.
 */
public interface InputModelController extends ModelController
{
    boolean processInput();

    String validationErrorMessage();

    String validationErrorCaption();

    void uiComplete(ScreenResult screenResult);
}
