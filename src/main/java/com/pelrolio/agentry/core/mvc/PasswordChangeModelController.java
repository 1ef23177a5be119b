/*
 * Lets the password change UI hand the core the old, new and confirmed password strings one at a
 * time. The UI also reads the user ID, title, placeholders, transmission note and button texts it
 * shows.
 */
package com.pelrolio.agentry.core.mvc;

/**
 * The core side of the password change screen.
 */
public interface PasswordChangeModelController extends InputModelController
{
    void oldPassword(String pass);

    void newPassword(String pass);

    void confirmNewPassword(String pass);

    String getCancelButtonText();

    String getDoneButtonText();

    String getUserID();

    String getServerTransmissionRequiredNote();

    String getOldPasswordPlaceholderText();

    String getNewPasswordPlaceholderText();

    String getNewPasswordConfirmPlaceholderText();

    String getPasswordChangeScreenTitle();
}
