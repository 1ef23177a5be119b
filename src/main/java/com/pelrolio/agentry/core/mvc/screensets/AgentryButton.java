package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Button state backed by an {@link AgentryButtonModelController}.
 * The menu, popup, type and enabled state are read from the model controller when the button is set up.
 */
public class AgentryButton 
{
    protected final AgentryButtonModelController _modelController;
    
    private boolean _onButtonMenu;
    private boolean _enabled;
    private boolean _isPopupMenu; 
    private AgentryButtonType _buttonType;
    
    /**
     * The menu, popup, type and enabled flags are copied from the model controller here. They stay
     * as copied until setupButton runs again.
     */
    public AgentryButton(AgentryButtonModelController interop) {
        _modelController = interop;
        setupButton();
    }
    
    public void executeButtonAction() {
        _modelController.executeButtonAction();
    }
    
    /**
     * Set up the button with the information specified in {@link #_modelController}
     */
    public void setupButton() {
        setOnButtonMenu(_modelController.isOnButtonMenu());
        setPopupMenu(_modelController.isPopupMenu());
        setButtonType(_modelController.getButtonType());
        setEnabled(_modelController.enabled());
    }
    
    /**
     * @return    The caption of the underlying action button
     */
    public String getCaption() {
        // Unlike the cached flags, the caption and image are read from the model controller on
        // every call.
        return _modelController.getCaption();
    }
    
    public boolean isOnButtonMenu() {
        return _onButtonMenu;
    }
    
    public boolean enabled() {
        return _enabled;
    }
    
    public void setOnButtonMenu(boolean onButtonMenu) {
        _onButtonMenu = onButtonMenu;
    }
    
    public void setEnabled(boolean state) {
        // Changes only this local copy. The model controller's own enabled state is left as it
        // was.
        _enabled = state;
    }
    
    public boolean isPopupMenu() {
        return _isPopupMenu;
    }
    
    public void setPopupMenu(boolean isPopupMenu) {
        _isPopupMenu = isPopupMenu;
    }
    
    public AgentryButtonType getButtonType() {
        return _buttonType;
    }
    
    public void setButtonType(AgentryButtonType buttonType) {
        _buttonType = buttonType;
    }
    
    public AgentryImage getButtonImage() {
        return _modelController.getButtonImage();
    }
}
