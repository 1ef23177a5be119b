/*
 * Drives the transmit screen. The UI lists configurations as key and value pairs at int positions,
 * with configCount giving how many there are. It reads or picks the one to use, starts or cancels
 * the transmit when the can-methods allow, and switches offline work, fetching every label it
 * shows.
 */
package com.pelrolio.agentry.core.mvc;

/**
 * The core side of the transmit screen.
 */
public interface TransmitModelController extends InputModelController
{
    int configCount();

    String configKeyAtPosition(int x);

    String configValueAtPosition(int x);

    String pleaseSelectConfigText();

    String transmitConfigToUse();

    /**
     * This overload selects a configuration and reports success as a boolean, while the overload
     * above reads the current choice.
     */
    boolean transmitConfigToUse(String config);

    boolean startTransmit();

    boolean cancelTransmit();

    boolean canStartTransmit();

    boolean canCancelTransmit();

    boolean okButtonEnabled();

    boolean canSelectOnlineOffline();

    boolean workOffline();

    void workOffline(boolean selected);

    String offlineButtonText();

    String onlineButtonText();

    String startButtonText();

    String stopButtonText();

    String okButtonText();

    String cancelButtonText();

    int getStatusTextMaxLen();
}
