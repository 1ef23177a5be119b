package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DecimalDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.DecimalDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DecimalDisplayWidgetModelController;

/**
 * Extension Widget for Decimal Display widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements DecimalDisplayModel for convenience.
 */
public class DecimalDisplayExtensionWidget
        extends
        ExtensionWidget<DecimalDisplayWidgetModelController, DecimalDisplayAdapter>
        implements DecimalDisplayModel {
  private static final String TAG = "AgentryAndroidClient.DecimalDisplayExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public DecimalDisplayExtensionWidget(
      DecimalDisplayWidgetModelController modelController) {
    super(modelController);
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.DecimalDisplayAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. Lookup failures are logged, and false is
      // returned.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DecimalDisplayAdapter.
      // A wrong type throws an uncaught ClassCastException.
      _extensionObject = (DecimalDisplayAdapter) extensionClass.newInstance();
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

    // Called only when an instance was created. This widget serves as its DecimalDisplayModel.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the Extension Object of the current decimal value.
   */
  public void update() {
    // Sends the same double getValue returns. It must follow a successful initExtensionWithModel.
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

}
