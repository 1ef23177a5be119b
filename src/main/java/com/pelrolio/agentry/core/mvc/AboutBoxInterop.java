package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

/**
 * Implementation of AboutBoxModelController that forwards calls
 * to the wrapped native object.
 */
public class AboutBoxInterop extends InputInterop<View> 
											implements AboutBoxModelController
{
    /**
	 * Implement the <code>AboutBoxModelController.createUI()</code> interface.
	 * Create a new user interface, using ClientUIManagerInterop.
	 */
    public void createUI()
    {
        // Hands this controller to the shared UI manager. It makes no native call itself, so it is
        // neither bracketed nor checked for validity.
        ClientUIManagerInterop.getInstance().createAboutBoxUI(this);
    }

    /**
	 * Implement the <code>AboutBoxModelController.getAppName()</code> interface.
	 *
	 * @return String representing application name.
	 */
    public String getAppName()
    {
        // Every accessor here follows the same pattern: begin the native call, return a fallback
        // without touching native code when the wrapped object is invalid, and end the call in
        // finally on every path.
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Text getters fall back to an empty string, never null.
                return "";
            }
            return getAppName(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.getAppPublishedVersion()</code> interface.
	 *
	 * @return String representing application's published version.
	 */
    public String getAppPublishedVersion()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getAppPublishedVersion(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.getAgentryVersion()</code> interface.
	 *
	 * @return String representing application's agentry version.
	 */
    public String getAgentryVersion()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getAgentryVersion(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.getCopyrightText()</code> interface.
	 *
	 * @return String representing application's copyright text.
	 */
    public String getCopyrightText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getCopyrightText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.getAboutBoxImage()</code> interface.
	 *
	 * @return AgentryImage representing application's AboutBoxImage.
	 */
    public AgentryImage getAboutBoxImage()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // The image is the only object getter here, and it returns null when the wrapper
                // is invalid.
                return null;
            }
            return getAboutBoxImage(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.getAllowedResetTypes()</code> interface.
	 *
	 * @return The reset types allowed for this component.
	 */
    public int getAllowedResetTypes()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Returns 0 when the wrapped object is invalid.
                return 0;
            }
            return getAllowedResetTypes(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.resetClient()</code> interface.
	 * Reset the client using the specified reset type.
     *
     * @param resetType - the reset type to be used for the client reset.
     * @return bool as the result of the call.
	 */
    public boolean resetClient(AboutBoxModelController.ClientResetType resetType)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // false covers both an invalid wrapper and a native call reporting failure, so the
                // caller cannot tell the two apart.
                return false;
            }
            // The handle comes first and the reset type second, matching the native declaration.
            return resetClient(getNativeObjectReference(), resetType);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.exportClientDatabase()</code> interface.
	 * Export the database.
     *
     * @return bool as the result of the call.
	 */
    public boolean exportClientDatabase()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // As with resetClient, false here does not distinguish an invalid wrapper from a
                // failed export.
                return false;
            }
            return exportClientDatabase(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
	 * Implement the <code>AboutBoxModelController.deleteClientRestoreDatabase()</code> interface.
	 * Delete the client restore database.
     *
     * @return bool as the result of the call.
	 */
    public boolean deleteClientRestoreDatabase()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return false;
            }
            return deleteClientRestoreDatabase(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Implement the AboutBoxModelController.getAllowsExportClientDatabase() interface.
     *
     * @return true if Client Database can be exported; false if not.
     */

    public boolean getAllowsExportClientDatabase()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Export is reported as not allowed when the wrapped object is invalid.
                return false;
            }
            return allowsExportClientDatabase(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Implement the AboutBoxModelController.getClientResetCommandText() interface.
     *
     * @return String containing command text.
     */
    public String getClientResetCommandText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getClientResetCommandText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Implement the AboutBoxModelController.getClientResetDemoCommandText() interface.
     *
     * @return String containing demo command text.
     */
    public String getClientResetDemoCommandText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getClientResetDemoCommandText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Method to get localized text for exporting the client database.
     * 
     * @return String containing export client database text.
     */
    public String getExportClientDatabaseText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getExportClientDatabaseText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Method to get localized text for clearing user data.
     *
     * @return String containing clear user data text.
     */
    public String getClearUserDataText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getClearUserDataText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Method to return localized AboutBox Title.
     *
     * @return String containing title text for view.
     */
    public String getAboutBoxTitle()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getAboutBoxTitle(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

     /**
      * Gets the User-selected E2E tracing level.
      *
      * @return E2ETraceLevel enumeration indicating the user-selected tracing level.
      */

    public AgentryE2ETraceLevel getUserE2ETracingLevel()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // Off is reported when invalid, so an invalid controller looks the same as tracing
                // switched off.
                return AgentryE2ETraceLevel.Off;
            }
            return getUserE2ETracingLevel(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Sets the User-selected E2E tracing level.
     */

    public void setUserE2ETracingLevel(AgentryE2ETraceLevel userTracingLevel)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                // An invalid wrapper drops the new level without storing it and without raising an
                // error.
                return;
            }
            setUserE2ETracingLevel(getNativeObjectReference(), userTracingLevel);
        }
        finally
        {
            endNativeMethodCall();
        }
    }


     /**
      *  Method to return localized text for E2E Tracing Level Label.
      *
      *  @return String containing E2E Tracing Level Label Text.
      */
    public String getE2ETracingLevelLabelText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            return getE2ETracingLevelLabelText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Method to return localized text for the given E2E tracing level.
     *
     * @return String containing the tracing level text.
     */
    public String getUserE2ETracingLevelText(AgentryE2ETraceLevel userTracingLevel)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid())
            {
                return "";
            }
            // The level is passed through unchanged. An invalid wrapper yields an empty label
            // instead.
            return getUserE2ETracingLevelText(getNativeObjectReference(), userTracingLevel);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * These private natives back the accessors above. Each takes the handle obtained inside the
     * begin/end bracket.
     */
    private native boolean allowsExportClientDatabase(long cppReference);
    private native String getAboutBoxTitle(long cppReference);
    private native String getClearUserDataText(long cppReference);
    private native String getClientResetCommandText(long cppReference);
    private native String getClientResetDemoCommandText(long cppReference);
    private native String getE2ETracingLevelLabelText(long cppReference);
    private native String getExportClientDatabaseText(long cppReference);
    private native AgentryE2ETraceLevel getUserE2ETracingLevel(long cppReference);
    private native String getUserE2ETracingLevelText(long cppReference, AgentryE2ETraceLevel userTracingLevel);
    private native void setUserE2ETracingLevel(long cppReference, AgentryE2ETraceLevel userTracingLevel);

    /**
     * These natives are public and share their names with the wrappers above. They are told apart
     * by the leading long handle parameter.
     */
    public native boolean deleteClientRestoreDatabase(long cppReference);
    public native boolean exportClientDatabase(long cppReference);
    public native AgentryImage getAboutBoxImage(long cppReference);
    public native String getAgentryVersion(long cppReference);
    public native int getAllowedResetTypes(long cppReference);
    public native String getAppName(long cppReference);
    public native String getAppPublishedVersion(long cppReference);
    public native String getCopyrightText(long cppReference);
    public native boolean resetClient(long cppReference, ClientResetType clientResetType);

}
