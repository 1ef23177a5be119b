package com.sap.mobile.platform.client.openui.extensions;

import android.widget.ImageView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.EmbeddedImageDisplayExtensionWidget;

/** The image adapters' tests' way in: a user logs in and opens a site work module of the definition. */
final class SiteWork
{
	private SiteWork()
	{
	}

	static Device open(String module)
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		device.openModule(module);
		return device;
	}

	/** The image the adapter shows in the extension widget on screen. */
	static ImageView image(Device device)
	{
		return (ImageView) device.views(EmbeddedImageDisplayExtensionWidget.class).get(0).findViewById(1);
	}
}
