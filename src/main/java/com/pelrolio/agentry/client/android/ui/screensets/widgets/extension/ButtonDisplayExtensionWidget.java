/*
 * Connects a button model controller to an extension class named at runtime, which
 * initExtensionWithModel loads by reflection. Through this object the extension reads the button's
 * type, text, image, selected state and whether it has an action. update pushes selection and
 * image changes to it. getButtonImage fills the image cache, and update sends images only once
 * that cache holds a non-null image.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.ButtonDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.ButtonDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetModelController;

public class ButtonDisplayExtensionWidget extends ExtensionWidget<ButtonWidgetModelController, ButtonDisplayAdapter> implements ButtonDisplayModel
	{
	private static final String TAG = "AgentryAndroidClient.ButtonDisplayExtensionWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	/**
	 * The last image the extension was given through getButtonImage or update. It stays null until
	 * getButtonImage returns a non-null image.
	 */
	AgentryImage _buttonImage;

	/** True once the extension has been sent a null image in place of _buttonImage. */
	boolean _buttonImageCleared;

	public ButtonDisplayExtensionWidget(ButtonWidgetModelController mc)
		{
		super(mc);
		}

	@Override
	public boolean initExtensionWithModel()
		{
		try
			{
			// Each lookup or instantiation failure is logged and returns false, leaving initialize
			// uncalled.
			final Class<?> cls = Class.forName(_extensionClassName);
			try
				{
				_extensionObject = (ButtonDisplayAdapter) cls.newInstance();
				}
			catch (InstantiationException e)
				{
				LOGGER.e(TAG, "Instance cannot be created", e);
				return false;
				}
			catch (IllegalAccessException e)
				{
				LOGGER.e(TAG, "Default constructor is not visible", e);
				return false;
				}
			}
		catch (ClassNotFoundException e)
			{
			LOGGER.e(TAG, "Extension class cannot be found", e);
			return false;
			}

		_extensionObject.initialize(this, getContext());
		return true;
		}

	@Override
	public void update()
		{
		// The selected state is sent on every update; the image only when the checks below pass.
		_extensionObject.selectedStateChanged(_modelController.isSelected());
		AgentryImage newButtonImage = _modelController.getButtonImage();
		// With no cached image nothing is sent, even when the controller now has one.
		if (_buttonImage != null) 
			{
			if (newButtonImage != null) 
				{
				// Sent only when the name differs from the cached image, or when the extension was last
				// sent null; the cache then takes the new image.
				if (_buttonImageCleared || _buttonImage.getImageName() != newButtonImage.getImageName()) 
					{
					_buttonImageCleared = false;
					_buttonImage = newButtonImage;
					_extensionObject.buttonImageChanged(_buttonImage);
					}
				}
				else
				{
				// The cache keeps the old image. The flag then forces the next non-null image to
				// be sent even if its name matches, so a sequence A, null, A sends A twice.
				_buttonImageCleared = true;
				_extensionObject.buttonImageChanged(newButtonImage);
				}
			}
		}

	// ButtonDisplayModel implementation
	@Override
	public ButtonType getButtonType()
		{
		return _modelController.getButtonType();
		}

	@Override
	public String getButtonText()
		{
		return _modelController.getButtonText();
		}

	@Override
	public AgentryImage getButtonImage()
		{
		// Refills the cache and clears the flag, so later updates compare against what the
		// extension just read.
		_buttonImage = _modelController.getButtonImage();
		_buttonImageCleared = false;
		return _buttonImage;
		}

	@Override
	public boolean isButtonSelected()
		{
		return _modelController.isSelected();
		}

	@Override
	public ProcessInputReturn processInput()
		{
		// The controller's result goes back to the extension unchanged.
		return _modelController.processInput();
		}

	@Override
	public boolean hasAction()
		{
		return _modelController.supportsAction();
		}

	}
