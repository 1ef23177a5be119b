package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Where a detail screen button is shown.
 */
public enum AgentryButtonType
{
    Action_Button,
    Toolbar_Button,
    Application_Menu
}
