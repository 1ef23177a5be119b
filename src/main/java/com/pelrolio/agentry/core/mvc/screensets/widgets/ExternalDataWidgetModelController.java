package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a field whose value is a file.
 */
public interface ExternalDataWidgetModelController extends WidgetModelController
{
    String valueAsStringForDisplay();

    String browserButtonTitle();

    ProcessInputReturn processInput(String inputData);
}
