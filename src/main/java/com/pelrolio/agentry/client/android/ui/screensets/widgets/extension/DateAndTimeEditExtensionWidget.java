package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.DateAndTimeEditAdapter;
import com.sap.mobile.platform.client.openui.models.DateAndTimeEditModel;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TimeAndDateEditWidgetModelController;

import java.util.GregorianCalendar;

/**
 * Extension Widget for Date and Time Edit widgets.
 * 
 * Creates an instance of the configured extension class, and implements
 * DateAndTimeEditModel for convenience.
 */
public class DateAndTimeEditExtensionWidget
        extends
        ExtensionWidget<TimeAndDateEditWidgetModelController, DateAndTimeEditAdapter>
        implements DateAndTimeEditModel {

  /**
   * Used as the tag for every log call in this class, so the class name in the message identifies
   * which widget type failed.
   */
  private static final String TAG = "AgentryAndroidClient.DateAndTimeEditExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public DateAndTimeEditExtensionWidget(
      TimeAndDateEditWidgetModelController modelController) {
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
      // The name is resolved through this class's own class loader, so the extension class must be
      // loadable from there.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor. The class must also implement
      // DateAndTimeEditAdapter, because a failed cast throws ClassCastException, which none of the
      // handlers below catch.
      _extensionObject = (DateAndTimeEditAdapter) extensionClass.newInstance();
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

    // Reached only once an instance exists. This widget is passed in as the model the extension
    // reads from.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  /**
   * Notify the Extension Object of the current date and time value.
   * 
   * @see #getValue()
   */
  public void update() {
    // Expects initExtensionWithModel to have returned true first. This class sets the extension
    // object only there.
    _extensionObject.valueChanged(_modelController.getTimeAndDate());
  }

  /**
   * Returns the current date and time value for this Widget.
   * 
   * @return the date and time value, as a GregorianCalendar.
   */
  public GregorianCalendar getValue() {
    return _modelController.getTimeAndDate();
  }

  /**
   * Process the date and time input from the user.
   * 
   * @param timeAndDate the date and time to process.
   * 
   * @return the result of processing the input.
   * 
   * @see com.sap.mobile.platform.core.openui.ProcessInputReturn
   */
  public ProcessInputReturn processInput(GregorianCalendar timeAndDate) {
    // The controller alone accepts or rejects the input, and its result is returned unchanged.
    return _modelController.processInput(timeAndDate);
  }

}
