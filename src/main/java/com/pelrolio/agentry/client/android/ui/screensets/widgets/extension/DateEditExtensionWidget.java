package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DateEditAdapter;
import com.sap.mobile.platform.client.openui.models.DateEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DateEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * Extension Widget for Date Edit widgets.
 * 
 * Creates an instance of the configured extension class, and implements
 * DateEditModel for convenience.
 */
public class DateEditExtensionWidget
        extends ExtensionWidget<DateEditWidgetModelController, DateEditAdapter>
        implements DateEditModel {

  private static final String TAG = "AgentryAndroidClient.DateEditExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public DateEditExtensionWidget(DateEditWidgetModelController modelController) {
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
      // Resolved through this class's own class loader. A missing class is logged, and false is
      // returned.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements DateEditAdapter. A
      // wrong type throws an uncaught ClassCastException.
      _extensionObject = (DateEditAdapter) extensionClass.newInstance();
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

    // Runs only after creation succeeds. This widget serves as the extension's DateEditModel.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the Extension Object of the current date value.
   * 
   * @see #getValue()
   */
  public void update() {
    // Relies on initExtensionWithModel having returned true. Otherwise no extension object has
    // been set by this class.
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

  /**
   * Process the date input from the user.
   * 
   * @param date the date to process.
   * 
   * @return the result of processing the input.
   * 
   * @see com.sap.mobile.platform.core.openui.ProcessInputReturn
   */
  public ProcessInputReturn processInput(GregorianCalendar date) {
    // Validation belongs to the controller. This method adds no checks of its own.
    return _modelController.processInput(date);
  }
}
