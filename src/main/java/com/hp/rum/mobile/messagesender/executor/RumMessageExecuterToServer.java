/*
 * Sends monitoring messages to the server and applies configuration taken from the replies.
 * Construction clears the parameter-extraction state and, when diag integration is on, adds a
 * response-header rule. Requests are gzip POSTs to one fixed URL, tagged with the session ID. With
 * dynamic configuration on, a reply that starts with "StartConfig" is parsed; otherwise the
 * bundled static configuration is decoded and parsed.
 */
package com.hp.rum.mobile.messagesender.executor;

import android.app.Application;
import android.util.Base64;
import android.util.Base64InputStream;

import com.hp.rum.mobile.ParameterExtraction.RMParametersExtractor;
import com.hp.rum.mobile.ParameterExtraction.URLParamFormatter;
import com.hp.rum.mobile.configuration.ConfigurationParser;
import com.hp.rum.mobile.configuration.StaticConfig;
import com.hp.rum.mobile.crashanalysis.CrashReportSender;
import com.hp.rum.mobile.messagesender.MessageSenderContext;
import com.hp.rum.mobile.messagesender.SendingRetryException;
import com.hp.rum.mobile.messagesender.StopServiceException;
import com.hp.rum.mobile.rmservice.InfraFactory;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.statuscollector.StatusCollector;
import com.hp.rum.mobile.statuscollector.StatusCollectorRum;
import com.hp.rum.mobile.utils.RLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class RumMessageExecuterToServer extends MessageExecutorToServer{

	public RumMessageExecuterToServer(StatusCollector statusCollector) {
		super(statusCollector);
		// Clearing runs first, so the header rule added by initDiagIntegration is not wiped out.
		clearCurrentConfig();
		initDiagIntegration();
	}

	protected StatusCollectorRum getStatusCollector() {
		return (StatusCollectorRum) mStatusCollector;
	}

	/**
	 * firstMessageSent is ignored, so every message goes to the same URL.
	 */
	protected String getProbeUrl(boolean firstMessageSent)
	{
		return RMSettings.CM_URL;
	}
	
	protected void populateRequestHeaders(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);

		connection.setRequestProperty("Content-Type", RMSettings.MSG_CONTENT_TYPE);
		connection.setRequestProperty("Content-Encoding", "gzip");
		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("X-RUM-SESSION-ID", getStatusCollector().getSessionId());
	}

	protected void handleDynamicConfiguration(String response)
	{
		// Only the value 1 enables dynamic configuration. With any other value the server reply is
		// ignored and only the static configuration is used.
		if (RMSettings.ENABLE_DYNAMIC_CONFIGURATION == 1)
		{
			RLog.logTag('i', mLogTag, "Dynamic Configuration enabled...");
			if (response.startsWith("StartConfig"))
			{
				// Handle dynamic config
				RLog.logTag('d', mLogTag, "response = %s", response);
				ConfigurationParser.getInstance().parseData(response);
			}
		}
		else
		{
			// Handle static config
			if (StaticConfig.config != null)
			{
				BufferedInputStream br = null;
				try
				{
					// The stored text is decoded as Base64, then gunzipped, then buffered. Closing
					// br in the finally block closes the whole chain.
					br = new BufferedInputStream(
							new GZIPInputStream(new Base64InputStream(
									new ByteArrayInputStream(StaticConfig.config.getBytes()), Base64.DEFAULT)));
					// The stream is read until its end, so the whole decompressed text is kept.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int l;
					while ((l = br.read(b, 0, b.length)) != -1)
					{
						out.write(b, 0, l);
					}
					// The bytes are converted using the platform default charset.
					String origSubStr = new String(out.toByteArray());
					if (origSubStr.startsWith("StartConfig"))
					{
						RLog.logTag('d', mLogTag, "static config = %s", origSubStr);
						ConfigurationParser.getInstance().parseData(origSubStr);
					}
				}
				catch (IOException e)
				{
					// On a read failure the current configuration is left unchanged.
					RLog.logTag('e', mLogTag, "Failed to load static configuration!" + StaticConfig.config);
				}
				finally
				{
					if (br != null)
					{
						try
						{
							br.close();
						}
						catch (IOException e)
						{
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false only for the two send exceptions caught here; other runtime exceptions
	 * propagate to the caller.
	 */
	public boolean doConnect(MessageSenderContext messageSenderContext) {
        boolean success = true;

	    try{
            messageSenderContext.sendDataMessage();
		} catch (SendingRetryException e) {
            success = false;
        } catch (StopServiceException e) {
            success = false;
        }
        return success;
    }

	@Override
	public void sendCustomData() {
		CrashReportSender crashReportSender = InfraFactory.getCrashReportSender((Application) mStatusCollector.getAppContext().getApplicationContext());
		crashReportSender.sendReportedCrashes();
	}

	/**
	 * Nothing is flushed here, because sendCustomData sends crash reports directly.
	 */
	@Override
	public void flushCustomDataToQueues(){
	}
	
	private void clearCurrentConfig() {
		RMParametersExtractor.clear();
		URLParamFormatter.getInstance().clear();
	}

	private void initDiagIntegration() {
		if (RMSettings.ENABLE_DIAG_INTEGRATION == 1)
		{
			// Adds the cm_h_HpCamColor parameter, whose regex captures the value on an
			// X-HP-CAM-COLOR header line of a response.
			RMParametersExtractor.addResponseParam("cm_h_HpCamColor", "^X-HP-CAM-COLOR: (.*)$", "", null);
		}
	}
}
