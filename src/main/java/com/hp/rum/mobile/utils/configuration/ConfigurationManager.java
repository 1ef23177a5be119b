package com.hp.rum.mobile.utils.configuration;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.SystemHelpers;
import com.hp.rum.mobile.utils.configuration.beans.RootConfigurationBean;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ConfigurationManager {
	// Logcat tag
	private static final String LOG_TAG = "rmservice.ConfigurationManager";
		
	// The actual configuration file
	private static RootConfigurationBean instance = null;
	
	/**
	 * Get the current configuration, loading it on first use
	 */
	public synchronized static RootConfigurationBean getConfig() {
		if (instance == null) {
			readConfigurationFromDisk();
		}
		
		return instance;
	}
	
	/**
	 * This function will create a default configuration on the sdcard
	 */
	public synchronized static void createDefaultConfig() {
		instance = new RootConfigurationBean();		
		writeConfigurationToDisk();
	}
	
	/**
	 * This function will write the current configuration (instance variable) to disk only if this is a debug build
	 */
	public synchronized static void writeConfigurationToDisk() {
		if (SystemHelpers.isDebug() && SystemHelpers.enableHttpConfigServer()) {
			try {
				Log.d(LOG_TAG, "Writing configuration file to disk");
				File configFile = new File(Environment.getExternalStorageDirectory(), "apppulse" + ".log.config");
				Log.d(LOG_TAG, "Configuration file name : " + configFile.getAbsolutePath());
				FileWriter writer = new FileWriter(configFile);
				try {
					Gson gson = new Gson();
					String json = gson.toJson(instance).toString();
					writer.write(json);
				} finally {
					writer.close();
				}
				Log.d(LOG_TAG, "Configuration written successfully!");
			}
			catch(Exception e) {
				Log.e(LOG_TAG, "Error writing configuration, " + e.getMessage());
			}
		}
	}
	
	/**
	 * This function will read the sdcard configuration file only available in debug builds
	 */
	public synchronized static void readConfigurationFromDisk() {
		if (SystemHelpers.enableHttpConfigServer() && SystemHelpers.isDebug()) {
			try {
				Log.d(LOG_TAG, "Trying to read log configurations from disk");
				File configFile = new File(Environment.getExternalStorageDirectory(), "apppulse" + ".log.config");
				Log.d(LOG_TAG, "Expected config file : " + configFile.getAbsolutePath());
				
				// Check if the config file exists
				if (!configFile.exists()) {
					Log.d(LOG_TAG, "Configuration file doesn't exists assigning default config");
					createDefaultConfig();
				} 
				else {
					// Read the file content
					FileReader reader = new FileReader(configFile);
					try {
						// Parse the file into java object
						Gson gson = new Gson();
						instance = gson.fromJson(reader, RootConfigurationBean.class);
					} finally {
						reader.close();
					}
					if (instance == null) {
						throw new IllegalStateException("Configuration file is empty");
					}
					
					Log.d(LOG_TAG, "Successfully loaded configuration from file!");
				}
			}
			catch(Exception e) {
				// Create default configuration
				createDefaultConfig();			
				RLog.logErrorWithException(e, "Error reading configuration file from sdcard");
			}
		}
		else {
			instance = new RootConfigurationBean();
		}
	}
}
