// Stand-in for the monitoring library's root configuration bean (read and written as JSON by ConfigurationManager); its callers use only the no-arg constructor.
package com.hp.rum.mobile.utils.configuration.beans;

public class RootConfigurationBean {
}
