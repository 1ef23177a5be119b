// Stand-in for the native core library: embedded image fields (an image of the definition, split into a grid of cells).
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.HighlightType;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;

/**
 * An embedded image: the definition's image in rows and columns of cells; the value is the selected cell
 * ("column,row"). A tap selects a cell (a tap on the selected one clears it), and the cell shows in the
 * highlight colour of the definition's format ("red,green,blue").
 */
public class EmbeddedImagePeer extends FieldPeer
{
	public EmbeddedImagePeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public AgentryImage getImage()
	{
		return Images.image(definition(), _field.image);
	}

	public long rowCount()
	{
		return Math.max(1, _field.rows);
	}

	public long columnCount()
	{
		return Math.max(1, _field.columns);
	}

	public HighlightType highlightType()
	{
		return HighlightType.HT_Color;
	}

	public MaskColor highlightSelectedColor()
	{
		String[] rgb = (_field.format == null ? "255,255,0" : _field.format).split(",");
		return new MaskColor(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
	}

	public HighlightType hoverType()
	{
		return HighlightType.HT_None;
	}

	public MaskColor hoverSelectedColor()
	{
		return highlightSelectedColor();
	}

	public ImagePresentation getImagePresentation()
	{
		return getImage().getImagePresentation();
	}

	public ImagePosition getImagePosition()
	{
		return getImage().getImagePosition();
	}

	public boolean isDisplayOnly()
	{
		return _field.readOnly;
	}

	public boolean isImageCellSelected(long x, long y)
	{
		return (x + "," + y).equals(_value);
	}

	public void imageCellClicked(long x, long y)
	{
		if (x >= 0 && y >= 0 && x < columnCount() && y < rowCount())
		{
			take(isImageCellSelected(x, y) ? null : x + "," + y);
			widget().update();
		}
	}
}
