package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DurationDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.DurationDisplayModel;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationDisplayWidgetModelController;

/**
 * Extension Widget for Duration Display widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements DurationDisplayModel for convenience.
 */
public class DurationDisplayExtensionWidget
        extends
        ExtensionWidget<DurationDisplayWidgetModelController, DurationDisplayAdapter>
        implements DurationDisplayModel {

  private static final String TAG = "AgentryAndroidClient.DurationDisplayExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  private final DurationDisplayFormat _displayFormat;

  public DurationDisplayExtensionWidget(
      DurationDisplayWidgetModelController modelController) {
    super(modelController);

    // The format is read once here. Later changes in the controller do not reach this widget, and
    // update keeps branching on this value.
    _displayFormat = modelController.getDurationDisplayFormat();
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.DurationDisplayAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. A missing class gives false.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DurationDisplayAdapter.
      // A wrong type throws an uncaught ClassCastException.
      _extensionObject = (DurationDisplayAdapter) extensionClass.newInstance();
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

    // Called only when an instance was created. update also relies on this object being set.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify extension of the current Duration for this Widget.
   * The extension is notified of the Duration based on the format for which this 
   * widget is configured.
   * 
   * @see #getValue()
   * @see #getFractionalHourValue()
   */
  public void update() {

    // Only DecHour gets the fractional-hour callback, and every other format gets the int one. An
    // extension therefore has to handle both callbacks, though it receives only one per update.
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
    // Returns the controller's int whatever the format. Choosing between this and
    // getFractionalHourValue is left to the caller.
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
    // Returns a value in every format, not only DecHour. This class does not check the format
    // here.
    return _modelController.getValueAsDouble();
  }

}
