/*
 * Interface that the about box view calls to get its texts, image and version strings and to run
 * the reset, export and E2E tracing actions it offers. It also inherits the input-processing and
 * completion calls of InputModelController.
 */
package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * The core side of the about box.
 */
public interface AboutBoxModelController extends InputModelController
{
    String getAppName();

    String getAppPublishedVersion();

    String getAgentryVersion();

    String getCopyrightText();

    AgentryImage getAboutBoxImage();

    /**
     * A mask of the allowed ClientResetType values, with bit n set for ordinal n; 5 allows
     * ClientResetEverything and ClientResetDemo.
     */
    int getAllowedResetTypes();

    boolean resetClient(AboutBoxModelController.ClientResetType resetType);

    boolean exportClientDatabase();

    boolean deleteClientRestoreDatabase();

    boolean getAllowsExportClientDatabase();

    String getClientResetCommandText();

    String getClientResetDemoCommandText();

    String getExportClientDatabaseText();

    String getClearUserDataText();

    String getAboutBoxTitle();

    AgentryE2ETraceLevel getUserE2ETracingLevel();

    void setUserE2ETracingLevel(AgentryE2ETraceLevel userTracingLevel);

    String getE2ETracingLevelLabelText();

    String getUserE2ETracingLevelText(AgentryE2ETraceLevel userTracingLevel);

    /**
     * Ways to reset the client. Each ordinal is the bit of the type in getAllowedResetTypes().
     */
    enum ClientResetType
    {
        /**
         * Ordinal 0, so the mask bit for this type is worth 1.
         */
        ClientResetEverything,
        ClientResetUserData,
        ClientResetDemo
    }
}
