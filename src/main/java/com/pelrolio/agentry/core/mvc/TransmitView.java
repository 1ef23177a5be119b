package com.pelrolio.agentry.core.mvc;

/**
 * The transmit screen, which the core keeps up to date while it transmits.
 */
public interface TransmitView extends View
{
    void updateTransmitStatus(String status);

    void notifyTransmitStateChange();
}
