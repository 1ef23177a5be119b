/*
 * Gives a string field's UI its length bounds and its password and keyboard flags. It takes typed
 * text or a special value as input.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a string edit field.
 */
public interface TextEditWidgetModelController extends WidgetModelController
{
    int getMinLength();

    int getMaxLength();

    ProcessInputReturn processInput(String inputValue);

    ProcessInputReturn processInputSpecialValue();

    boolean isPasswordInput();

    boolean getAllowsKeyboardInput();
}
