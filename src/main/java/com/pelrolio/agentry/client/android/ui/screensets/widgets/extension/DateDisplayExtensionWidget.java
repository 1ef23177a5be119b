package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DateDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.DateDisplayModel;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateDisplayWidgetModelController;

import java.util.GregorianCalendar;

/**
 * Extension Widget for Date Display widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements DateDisplayModel for convenience.
 */
public class DateDisplayExtensionWidget
        extends
        ExtensionWidget<DateDisplayWidgetModelController, DateDisplayAdapter>
        implements DateDisplayModel {
  private static final String TAG = "AgentryAndroidClient.DateDisplayExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public DateDisplayExtensionWidget(
      DateDisplayWidgetModelController modelController) {
    super(modelController);
  }

  /**
   * Initialize the Extension instance for a Widget. Use reflection to load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. Any failure to find the class ends in the
      // false return below.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DateDisplayAdapter. A
      // wrong type throws an uncaught ClassCastException.
      _extensionObject = (DateDisplayAdapter) extensionClass.newInstance();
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

    // Skipped on every failure path, so an extension is never initialized unless it was created.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the Extension Object of the current date value.
   */
  public void update() {
    // Sends the same value getValue returns. It expects a prior successful initExtensionWithModel.
    _extensionObject.valueChanged(_modelController.getDate());
  }

  /**
   * Returns the current date value for this Widget.
   * 
   * @return the current date value, as a GregorianCalendar.
   */
  public GregorianCalendar getValue() {
    return _modelController.getDate();
  }

}
