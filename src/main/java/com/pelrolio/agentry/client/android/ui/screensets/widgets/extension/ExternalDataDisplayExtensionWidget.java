package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.ExternalDataDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.ExternalDataDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;

/**
 * Extension Widget for External Data Display widgets
 * This widget is for display-only.
 * 
 * Creates an instance of the configured extension class.
 */
public class ExternalDataDisplayExtensionWidget
        extends
        ExtensionWidget<ExternalDataWidgetModelController, ExternalDataDisplayAdapter>
        implements ExternalDataDisplayModel {

  private static final String TAG = "AgentryAndroidClient.ExternalDataDisplayExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public ExternalDataDisplayExtensionWidget(
      ExternalDataWidgetModelController modelController) {
    super(modelController);
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.ExternalDataDisplayAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. A missing class gives false.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements
      // ExternalDataDisplayAdapter. A wrong type throws an uncaught ClassCastException.
      _extensionObject = (ExternalDataDisplayAdapter) extensionClass.newInstance();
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

    // Called only when an instance was created. update relies on this object being set.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the Extension Object of the current display value.
   */
  public void update() {
    // Sends the display string, the same value getFilePath returns.
    _extensionObject.valueChanged(_modelController.valueAsStringForDisplay());
  }

  /**
   * Return the current file path for this Widget.
   * 
   * @return the file path, as a string.
   */
  public String getFilePath() {
    // Returns the controller's display-formatted value. No separate path is stored in this class.
    return _modelController.valueAsStringForDisplay();
  }
}
