package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DecimalEditAdapter;
import com.sap.mobile.platform.client.openui.models.DecimalEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DecimalEditWidgetModelController;

/**
 * Extension Widget for Decimal Edit widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements DecimalEditModel for convenience.
 */
public class DecimalEditExtensionWidget
        extends
        ExtensionWidget<DecimalEditWidgetModelController, DecimalEditAdapter>
        implements DecimalEditModel {
  private static final String TAG = "AgentryAndroidClient.DecimalEditExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public DecimalEditExtensionWidget(
      DecimalEditWidgetModelController modelController) {
    super(modelController);
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.DecimalEditAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. A missing class gives false.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DecimalEditAdapter. A
      // wrong type throws an uncaught ClassCastException.
      _extensionObject = (DecimalEditAdapter) extensionClass.newInstance();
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

    // Runs only after creation succeeds. processInput also relies on this object being set.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the extension object of the current decimal value.
   */
  public void update() {
    _extensionObject.valueChanged(_modelController.getValue());
  }

  /**
   * Returns the current value for this Widget.
   * 
   * @return the current value, as a double.
   */
  public double getValue() {
    return _modelController.getValue();
  }

  /**
   * Returns the minimum allowable value for this Widget.
   * 
   * @return the minimum allowable value, as a double.
   */
  public double getMinimumValue() {
    // Read from the controller on every call rather than cached here.
    return _modelController.minValue();
  }

  /**
   * Returns the maximum allowable value for this Widget.
   * 
   * @return the maximum allowable value, as a double.
   */
  public double getMaximumValue() {
    return _modelController.maxValue();
  }

  /**
   * Process the data input from the user and attempt to update the
   * model.
   * 
   * @param value
   *        the value to process, as a double.
   * 
   * @return the result of processing the input.
   */
  public ProcessInputReturn processInput(double value) {
    // The input reaches the controller first, so the read-back below sees what the business object
    // actually stored.
    ProcessInputReturn retVal = _modelController.processDecimalInput(value);

    // Just in case the Business Object rounds the value, notify the extension
    double roundedVal = _modelController.getValue();
    // The 1e-10 tolerance ignores floating-point noise. Entering 2.345 when 2.35 is stored differs
    // by 0.005, so the extension is told 2.35. A difference near 1e-13 sends nothing. This runs
    // even when the input is rejected, so the extension then receives the unchanged stored value.
    if (Math.abs(value - roundedVal) > 0.0000000001)
      _extensionObject.valueChanged(roundedVal);

    return retVal;
  }
}
