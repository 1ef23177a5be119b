/*
 * Lets the core build and drive a screen set's UI. The core adds detail screens and then signals
 * completion, refreshes the set, activates a screen, passes all enabled states in one long, shows
 * validation dialogs and turns button presses on or off.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.mvc.View;

/**
 * The UI of a screen set, which shows its detail screens.
 */
public interface ScreenSetView extends View
{
    void addScreen(DetailScreenModelController screen);

    void screenCreationComplete();

    void updateScreenSetUI();

    void activateScreen(DetailScreenModelController screen);

    void setScreenEnabledStates(long enabledStates);

    void displayValidationFailure(String prompt, String title, String okLabel);

    /**
     * Unlike the failure dialog, the warning returns the user's choice between the ignore and
     * abort labels as a boolean.
     */
    boolean displayValidationWarning(String prompt, String title, String ignoreLabel, String abortLabel);

    void setButtonPressesEnabled(boolean enabled);
}
