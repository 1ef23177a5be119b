package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a numeric edit field.
 */
public interface NumericEditBaseModelController extends WidgetModelController
{
    boolean showNegateButton();

    ProcessInputReturn processInputBlank();

    ProcessInputReturn processInput(String inputValue);

    ProcessInputReturn processInputSpecialValue();
}
