// Stand-in for the native core library: external data and image capture fields (a file the user picks or takes).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ImageCaptureType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.io.File;

/**
 * A file field: its value is the path of a file the user picked (or, for an image capture, took), which
 * must exist; the image capture's sources and image name prefix come from the definition.
 */
public class ExternalDataPeer extends FieldPeer
{
	public ExternalDataPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public String valueAsStringForDisplay()
	{
		return getDisplayText();
	}

	public ProcessInputReturn processInput(String path)
	{
		if (path == null || path.isEmpty())
		{
			return processInputBlank();
		}
		return new File(path).isFile() ? take(path) : refuse("widget.noFile", path);
	}

	public String browserButtonTitle()
	{
		return text("widget.browse");
	}

	public ImageCaptureType captureType()
	{
		return _field.captureType == null ? ImageCaptureType.allowBoth : ImageCaptureType.valueOf(_field.captureType);
	}

	public boolean displayPopupActualSize()
	{
		return false;
	}

	public String imageNamePrefix()
	{
		return _field.prefix == null ? "" : _field.prefix;
	}

	public String cameraButtonTitle()
	{
		return text("widget.camera");
	}

	public String cancelButtonTitle()
	{
		return text("widget.cancel");
	}

	public String actionSheetTitle()
	{
		return label();
	}

	public String imageLoadFailedMessage()
	{
		return text("widget.imageLoadFailed");
	}
}
