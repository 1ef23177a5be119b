package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import android.view.View;

import com.sap.mobile.platform.client.openui.adapters.FieldAdapter;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * Widget whose view and behaviour come from an adapter class that the definition names for the
 * field. The adapter owns the content view; this widget passes the field's state changes to it,
 * and serves as its model.
 */
public abstract class ExtensionWidget<MC extends WidgetModelController, A extends FieldAdapter> extends Widget<MC>
{
    /**
     * Fully qualified name of the adapter class.
     */
    protected String _extensionClassName;

    /**
     * The adapter, set by initExtensionWithModel().
     */
    protected A _extensionObject;

    public ExtensionWidget(MC modelController)
    {
        super(modelController);
        _extensionClassName = modelController.extensionClassName();
    }

    /**
     * Loads _extensionClassName with Class.forName, creates _extensionObject with its no-arg
     * constructor and initializes it with this widget as its model.
     *
     * @return false when the class cannot be found or created
     */
    public abstract boolean initExtensionWithModel();

    @Override
    protected View createContentView()
    {
        // The adapter is made once, on the first initialize, when the subclass is fully built.
        if (_extensionObject == null && !initExtensionWithModel())
        {
            throw new IllegalStateException("Extension class " + _extensionClassName + " cannot be used for " + getClass().getSimpleName());
        }
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);
        _extensionObject.setScreenSetActivity(_detailScreen.getScreenSetActivity());

        // Both are read before Widget.initialize builds the label and the validation text.
        _displayValidationFailure = _extensionObject.isAgentryDisplayingValidationFailure();
        _hasCaption = _hasCaption && _extensionObject.isAgentryDisplayingLabel();

        AutosizeBehavior autosizeBehavior = _extensionObject.getAutosizeBehavior();
        _modelController.extensionAutosizeBehavior(autosizeBehavior);
        _autoSize = autosizeBehavior != AutosizeBehavior.Autosize_None && _modelController.canAutoSize();

        return _extensionObject.getView();
    }

    /**
     * The adapter draws its own view, so nothing is written into it here; subclasses send the
     * adapter the field's value.
     */
    @Override
    public void update()
    {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (_extensionObject != null)
            _extensionObject.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (_extensionObject != null)
            _extensionObject.setVisible(visible);
    }

    @Override
    public void setHyperlinkEnabled(boolean enabled)
    {
        super.setHyperlinkEnabled(enabled);
        if (_extensionObject != null)
            _extensionObject.setHyperlinkEnabled(enabled);
    }

    @Override
    public void setLabel(String label)
    {
        super.setLabel(label);
        if (_extensionObject != null)
            _extensionObject.updateLabel(label);
    }

    @Override
    public void updateValidationMessage(boolean isValid, String message)
    {
        super.updateValidationMessage(isValid, message);
        if (_extensionObject != null)
            _extensionObject.setValid(isValid, message);
    }

    @Override
    public int getContentHeightForAutosizing(int forWidth)
    {
        return _extensionObject != null ? _extensionObject.getContentHeightForAutosizing(forWidth) : 0;
    }

    @Override
    public String getExtensionString(String extensionID)
    {
        return _extensionObject != null ? _extensionObject.getExtensionString(extensionID) : null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (_extensionObject != null)
            _extensionObject.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (_extensionObject != null)
            _extensionObject.onResume();
    }

    @Override
    public void onActivityEnding()
    {
        super.onActivityEnding();
        if (_extensionObject != null)
            _extensionObject.onActivityEnding();
    }

    /**
     * Model call for adapters: the definition's string for the key.
     */
    public String getAgentryString(String key)
    {
        return _modelController.getAgentryString(key);
    }

    /**
     * Model call for adapters: runs the named action of the definition.
     */
    public ActionResult executeAgentryAction(String actionName)
    {
        return _modelController.executeExtensionAgentryAction(actionName);
    }
}
