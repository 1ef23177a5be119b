package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.EmbeddedImageDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.EmbeddedImageDisplayModel;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.sap.mobile.platform.core.openui.OpenUIImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetView;

/**
 * Extension Widget for Embedded Image Display widgets.
 * 
 * Creates an instance of the configured extension class, and
 * implements EmbeddedImageDisplayModel and EmbeddedImageWidgetView for convenience.
 */
public class EmbeddedImageDisplayExtensionWidget
        extends
        ExtensionWidget<EmbeddedImageWidgetModelController, EmbeddedImageDisplayAdapter>
        implements EmbeddedImageDisplayModel, EmbeddedImageWidgetView {

  private static final String TAG = "AgentryAndroidClient.EmbeddedImageDisplayExtensionWidget"; //$NON-NLS-1$
  private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

  public EmbeddedImageDisplayExtensionWidget(
      EmbeddedImageWidgetModelController modelController) {
    super(modelController);
  }

  /**
   * Initialize the Extension instance for a Widget. Reflectively load the
   * custom extension class, using a default constructor.
   * 
   * @return true if the extension object was created and initialized.
   * 
   * @see com.sap.mobile.platform.client.openui.adapters.EmbeddedImageDisplayAdapter
   */
  public boolean initExtensionWithModel() {
    try {
      // Resolved through this class's own class loader. A missing class gives false.
      Class<?> extensionClass = Class.forName(_extensionClassName);
      // Needs a public no-argument constructor and a class that implements
      // EmbeddedImageDisplayAdapter. A wrong type throws an uncaught ClassCastException.
      _extensionObject = (EmbeddedImageDisplayAdapter) extensionClass.newInstance();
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

    // This widget acts as both the extension's model and the controller's view, so it must be
    // fully built before this call.
    _extensionObject.initialize(this, this.getContext());
    return true;
  }

  public void imageChanged() {
    // The notification passes no data. The extension has to pull the new image through getImage.
    _extensionObject.imageChanged();
  }

  /**
   * Performs the base update, then notifies the extension that the image
   * selection may have changed.
   */
  public void update() {
    // The base class update runs before the extension hears of any selection change.
    super.update();
    // Sent on every update, whether or not the selection actually changed.
    _extensionObject.imageSelectionChanged();
  }

  /**
   * Returns the image data associated with this Widget.
   * 
   * @return an OpenUIImage object for this widget.
   */
  public OpenUIImage getImage() {
    return _modelController.getImage();
  }

  /**
   * Returns the color for the grid cell that is selected as a member of the
   * MaskColor enum.
   * 
   * @return the MaskColor enum value associated with the selected color.
   * 
   * @see com.sap.mobile.platform.core.openui.MaskColor
   */
  public MaskColor getHighlightColor() {
    return _modelController.highlightSelectedColor();
  }

  /**
   * Reports a click on a cell in the image.
   * 
   * @param x
   *        the x coordinate of the cell.
   * @param y
   *        the y coordinate of the cell.
   * 
   */
  public void setImageCellSelected(long x, long y) {
    // Goes through the controller's click handling, so the controller decides the resulting state.
    // This method does not itself mark the cell selected.
    _modelController.imageCellClicked(x, y);
  }

  /**
   * Returns whether or not the given cell is selected.
   * 
   * @param x
   *        the x coordinate of the cell being checked.
   * @param y
   *        the y coordinate of the cell being checked.
   * 
   * @return true if the image cell is selected.
   * 
   */
  public boolean isImageCellSelected(long x, long y) {
    // Uses the same long cell coordinates as setImageCellSelected, within getColumnCount by
    // getRowCount.
    return _modelController.isImageCellSelected(x, y);
  }

  /**
   * Returns the number of columns in the Image Grid.
   * 
   * @return the number of columns in the image.
   * 
   */
  public long getColumnCount() {
    // Returned as long, matching the coordinate type used for cell selection.
    return _modelController.columnCount();
  }

  /**
   * Returns the number of rows in the Image Grid.
   * 
   * @return the number of rows in the image.
   * 
   */
  public long getRowCount() {
    return _modelController.rowCount();
  }

  /**
   * Returns the ImagePresentation for this widget.
   * 
   * @return an ImagePresentation indicating how the image is to be displayed.
   * 
   * @see ImagePresentation
   */
  public ImagePresentation getImagePresentation() {
    return _modelController.getImagePresentation();
  }

  /**
   * Returns the ImagePosition for this widget.
   * 
   * @return the ImagePosition of the image.
   * 
   * @see ImagePosition
   */
  public ImagePosition getImagePosition() {
    return _modelController.getImagePosition();
  }
}
