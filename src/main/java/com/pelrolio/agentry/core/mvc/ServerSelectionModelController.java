package com.pelrolio.agentry.core.mvc;

/**
 * The core side of the server selection screen.
 */
public interface ServerSelectionModelController extends InputModelController
{
    String getOKButtonText();

    String getCancelButtonText();

    String getURLLabel();

    String getURLHint();

    String getDialogCaption();

    void setURL(String url);
}
