// Stand-in for the native core library: the images of its definition as the client receives them.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;

/** Builds the AgentryImage of a definition image: its name (the key), its PNG data, centred, aspect ratio kept. */
public final class Images
{
	private Images()
	{
	}

	/** The image the definition gives under the key, or null where it gives none. */
	public static AgentryImage image(Definition definition, String key)
	{
		byte[] data = definition.imageData(key);
		if (data == null)
		{
			return null;
		}
		return new AgentryImage(key, data, AgentryImage.ImageType.ImageType_Bitmap, null,
				ImagePosition.ImagePosition_Center, ImagePresentation.ImagePresentation_LockAspectRatio);
	}
}
