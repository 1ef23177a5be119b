package com.sap.mobile.platform.client.openui.adapters;

import android.content.Intent;
import android.view.View;

import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.sap.mobile.platform.core.openui.AutosizeBehavior;
import com.sap.mobile.platform.core.openui.ResultCallback;

/**
 * Base class for custom OpenUI field adapters.
 * <p/>
 * Subclasses should provide a no-arg public constructor.
 */
public abstract class FieldAdapter
{
    private BaseScreenSetActivity<?> _screenSetActivity;

    /**
     * Called to obtain the Android View object for this field.
     * @return The field's view.
     */
    public abstract View getView();

    ///////////////////////////////////////////////////
    // AGENTRY->FIELD CHANGES
    ///////////////////////////////////////////////////

    /**
     * Called to notify the field that it should set its state to valid or invalid.
     * @param isValid  If <code>false</code>, then the value displayed in the field is invalid.
     * @param messageString  Optional message string describing why the value is invalid.
     */
	public void setValid(boolean isValid, String messageString) { }

    /**
     * Called to notify the field that it should set its state to enabled or disabled.
     * @param isEnabled  If <code>false</code>, then the field should not interact with the user. If <code>true</code>,
     *                   then the field should be fully interactive with the user.
     */
	public void setEnabled(boolean isEnabled) { }

    /**
     * Called to notify the field that it should hide or show itself from or to the user.
     * @param isVisible  If <code>false</code>, the field should be hidden. If
     *                   <code>true</code>, the field should be visible.
     */
	public void setVisible(boolean isVisible) { }

    /**
     * Called to notify the field whether its hyperlink is enabled.
     */
    public void setHyperlinkEnabled(boolean isEnabled) { }


    /**
     * Called when a label is explicitly set within the layout of the par.
     */
    public void updateLabel(String label) { }

    /**
     * Callback for results of activities launched on behalf of this field.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }


    ///////////////////////////////////////////////////
    // FIELD->AGENTRY NOTIFICATIONS
    ///////////////////////////////////////////////////

    public static interface TouchQueryHandler {
        boolean isOnTopEdge();
        boolean isOnBottomEdge();
    }


	/**
     * Returns whether Agentry displays validation failures for this field. By default this returns true.
     */
	public boolean isAgentryDisplayingValidationFailure()
	{
		return true;
	}

	/**
     * Returns whether Agentry displays the label for this field. By default this returns false.
	 */
	public boolean isAgentryDisplayingLabel()
	{
		return false;
	}


    /**
     * Override this method to specify text sizing responsibility for the
     * adapter. If content is accounted for then the preferred sizing height
     * for the content can be retrieved by overriding
     * getContentHeightForAutosizing()
     * 
     * @return the AutosizeBehavior used for this adapter
     */
    public AutosizeBehavior getAutosizeBehavior() {
		return AutosizeBehavior.Autosize_None;
    }

	/**
	 * Returns the preferred content height for this adapter if the adapter is responsible for
	 * autosizing its content as well as its corresponding field. By default this returns 0.
	 */
	public int getContentHeightForAutosizing(int widthInPoints)
	{
		return 0;
	}


    public String getExtensionString(String extensionTag) { return null; }

    /**
     * Notifies the adapter that one of its activities is about to pause.
     */
    public void onPause() { }

    /**
     * Notifies the adapter that one of its activities is about to resume.
     */
    public void onResume() { }

    /**
     * Notifies the adapter that its activity is ending.
     */
    public void onActivityEnding() { }

    /**
     * Called by the field's widget with the screen set activity that launches activities for the field.
     */
    public void setScreenSetActivity(BaseScreenSetActivity<?> screenSetActivity) { _screenSetActivity = screenSetActivity; }

    /**
     * Launches the specified activity with its requestCode; its result comes back through onActivityResult.
     */
    public void launchActivity(Intent intent, int requestCode) {
        _screenSetActivity.launchActivity(intent, requestCode, new ResultCallback() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FieldAdapter.this.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
