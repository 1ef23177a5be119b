package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DurationEditAdapter;
import com.sap.mobile.platform.client.openui.models.DurationEditModel;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;

/**
 * Extension Widget for Duration Edit widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements DurationEditModel for convenience.
 */
public class DurationEditExtensionWidget
        extends
        ExtensionWidget<DurationEditWidgetModelController, DurationEditAdapter>
        implements DurationEditModel {

  private static final String TAG = "AgentryAndroidClient.DurationEditExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  private final DurationDisplayFormat _displayFormat;

  public DurationEditExtensionWidget(
      DurationEditWidgetModelController modelController) {
    super(modelController);

    // The format is captured once at construction. Both update and the choice between int and
    // fractional entry points depend on this fixed value.
    _displayFormat = modelController.getDurationDisplayFormat();
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.DurationEditAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. A missing class gives false.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DurationEditAdapter. A
      // wrong type throws an uncaught ClassCastException.
      _extensionObject = (DurationEditAdapter) extensionClass.newInstance();
    } catch (ClassNotFoundException e) {
      LOGGER.e(TAG, "Extension class cannot be found", e); //$NON-NLS-1$
      return false;
    } catch (InstantiationException e) {
      LOGGER.e(TAG, "Instance cannot be created", e); //$NON-NLS-1$
      return false;
    } catch (IllegalAccessException e) {
      LOGGER.e(TAG, "Default constructor is not visible", e); //$NON-NLS-1$
      return false;
    }

    // Runs only after creation succeeds. update relies on this object being set.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify Extension of the current Duration for this Widget.
   * The extension is notified of the Duration based on the format for which this 
   * widget is configured.
   * 
   * @see #getValue()
   * @see #getFractionalHourValue()
   */
  public void update() {

    // Only DecHour sends the fractional-hour double. All other formats send the int, so the
    // extension learns the value through whichever callback matches the format.
    if (getDurationDisplayFormat() == DurationDisplayFormat.DecHour) {
      _extensionObject.fractionalHourValueChanged(_modelController.getValueAsDouble());
    } else {
      _extensionObject.valueChanged(_modelController.getValue());
    } 
  }

  /**
   * Returns the DurationDisplayFormat for this widget.
   * 
   * @return the duration display format for this widget.
   */
  public DurationDisplayFormat getDurationDisplayFormat() {
    return _displayFormat;
  }

  /**
   * Returns the current value for this Widget if the
   * widget is not showing fractional hours. Formatted as a raw int. If
   * the widget is showing fractional hours, then
   * getFractionalHourValue should be used instead.
   * 
   * @return the time value, as an int.
   * 
   * @see #getFractionalHourValue()
   */
  public int getValue() {
    // Returns the controller's int in every format. Nothing here prevents calling it under
    // DecHour.
    return _modelController.getValue();
  }

  /**
   * Returns the current value for this Widget if the
   * widget is showing fractional hours. Formatted as a raw double. Otherwise
   * getValue should be used instead.
   * 
   * @return the time value in fractional hours, as a double.
   * 
   * @see #getValue()
   */
  public double getFractionalHourValue() {
    return _modelController.getValueAsDouble();
  }

  /**
   * Process the data input from the user and attempt to update the
   * model.
   * 
   * @param value
   *        the value to process, as an int.
   * 
   * @return the result of processing the input.
   */
  public ProcessInputReturn processInput(int value) {
    // This is the int entry point for formats other than DecHour. Forwarding happens without a
    // format check, so the caller must pick the matching method.
    return _modelController.processInput(value);
  }

  /**
   * Process the data input from the user and attempt to update the
   * model.
   * 
   * @param value
   *        the value to process, as a double in fractional hours.
   * 
   * @return the result of processing the input.
   */
  public ProcessInputReturn processDecimalInput(double value) {
    // Fractional hours go to a separate controller method from the int input above. It is
    // forwarded whatever the configured format.
    return _modelController.processDecimalInput(value);
  }

  /**
   * Returns the minimum allowable value for this Widget, if the
   * widget is not showing fractional hours.
   * 
   * @return the minimum allowable value, as an int.
   */
  public int getMinimumValue() {
    // The int limits pair with processInput(int). The fractional limits below pair with
    // processDecimalInput.
    return _modelController.getNumberMinValue();
  }

  /**
   * Returns the maximum allowable value for this Widget, if the
   * widget is not showing fractional hours.
   * 
   * @return the maximum allowable value, as an int.
   */
  public int getMaximumValue() {
    return _modelController.getNumberMaxValue();
  }

  /**
   * Returns the minimum allowable value for this Widget, if the
   * widget is showing fractional hours.
   * 
   * @return the minimum allowable value, as a double.
   */
  public double getMinimumFractionalHour() {
    // Comes from the controller as a double, so fractional bounds are kept without rounding to an
    // int.
    return _modelController.getNumberMinValueAsDouble();
  }

  /**
   * Returns the maximum allowable value for this Widget, if the
   * widget is showing fractional hours.
   * 
   * @return the maximum allowable value, as a double.
   */
  public double getMaximumFractionalHour() {
    return _modelController.getNumberMaxValueAsDouble();
  }
}
