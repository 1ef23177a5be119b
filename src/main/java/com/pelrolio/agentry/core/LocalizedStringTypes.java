/*
 * Declares one constant for each localized text used by the login screen and the about box,
 * covering labels, hints, buttons, titles and tracing-level captions.
 */
package com.pelrolio.agentry.core;

public enum LocalizedStringTypes
{
    Login_Title,
    Login_ExitButtonText,
    Login_OKButtonText,
    Login_UserIDLabelText,
    Login_UserIDHintText,
    Login_PasswordLabelText,
    Login_PasswordHintText,
    Login_ChangePasswordLabelText,
    Login_AboutButtonText,
    AboutBox_AppName,
    AboutBox_AppPublishedVersion,
    AboutBox_AgentryVersion,
    AboutBox_CopyrightText,
    AboutBox_ClientResetCommandText,
    AboutBox_Title,
    /**
     * The six constants from here through the pick text serve the E2E tracing level control: its
     * label, one caption each for Off, Low, Medium and High, and a pick text.
     */
    AboutBox_E2ETracingLevelLabelText,
    AboutBox_E2ETracingLevelOffText,
    AboutBox_E2ETracingLevelLowText,
    AboutBox_E2ETracingLevelMediumText,
    AboutBox_E2ETracingLevelHighText,
    AboutBox_E2ETracingLevelPickText,
    Login_PasswordText
}
