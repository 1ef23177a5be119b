/*
 * Abstract singleton bridge that a platform subclass implements to give native code
 * operating-system services, such as a device ID, keystore storage, saved credentials, localized
 * strings, certificate checks and time-zone data. The protected constructor registers the one
 * instance, and getInstance throws until that instance exists. Two inner classes carry values back
 * from the subclass: a mutable record of username, password and calendar, and a read-only pair of
 * time-zone name and daylight-saving flag.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.util.GregorianCalendar;

public abstract class ClientOSManagerInterop extends AgentryManagedObject
{
    private static ClientOSManagerInterop _instance;
    /**
     * Throws IllegalStateException instead of returning null when called before a subclass has
     * been constructed.
     */
    public static synchronized ClientOSManagerInterop getInstance()
    {
        if (_instance == null)
        {
        	throw new IllegalStateException("Can't access AndroidOSManager instance before core has created it");
        }
		return _instance;
    }
    
    protected ClientOSManagerInterop()
    {
        if (_instance != null)
        {
            throw new IllegalStateException("Can't make two of these, it's a singleton!");
        }
        _instance = this;
    }
    
    public abstract String getDeviceID();
    public abstract void setDeviceID(String val);

    public abstract void getDeviceGcmRegId();
    
    public abstract String getClientCertificatePath();
    public abstract boolean isRunningInUIThread();
    
    public abstract void saveLocalizedString(LocalizedStringTypes type, String value);
    public abstract String getLocalizedString(LocalizedStringTypes type);
    
    /**
     * Reports a single CertificateValidationResult, either ValidationSuccess or a specific failure
     * such as CertExpired or ServernameInvalid.
     */
    public abstract CertificateValidationResult validateServerCertificate(byte[] certData, String hostName);
    
    public abstract boolean openURL(String url);
    
    /**
     * Inner, not static, so an instance can only be created with an enclosing
     * ClientOSManagerInterop, as outer.new UserInfo(...). The setters replace the stored
     * references, and the calendar is kept as passed rather than copied.
     */
    public class UserInfo
    {
        public UserInfo(String uName, String pWord, GregorianCalendar date)
        {
            _userName = uName;
            _passwd = pWord;
            _gc = date;
        }
        
        public void setDate(GregorianCalendar date)
        {
            _gc = date;
        }

        public void setName(String name)
        {
            _userName = name;
        }

        public void setPasswd(String password)
        {
            _passwd = password;
        }

        public GregorianCalendar getDate()
        {
            return _gc;
        }
        
        public String getName()
        {
            return _userName;
        }
        
        public String getPasswd()
        {
            return _passwd;
        }

        private String _userName;
        private String _passwd;
        private GregorianCalendar _gc;
    }
    
    protected abstract int getKeystoreValueLength(String key);
    protected abstract UserInfo getAccessiblePassword();
    protected abstract void resetKeystore();
    protected abstract String[] retrieveValueFromKeystore(String key);
    protected abstract void storeValueToKeystore(String key, byte[] data);
    protected abstract boolean storeAccessiblePassword(String username, String password);
    protected abstract void deleteAccessiblePassword();
    
    protected abstract String getBasePathForExternalData(ExternalDataBasePath pathEnum);
    
    protected abstract ExternalDataBasePath getDefaultExternalDataBasePath();
    protected abstract GPSDeviceInterface createGPSDevice();

    /**
     * Also an inner class tied to an enclosing instance; both fields are set only in the
     * constructor and have no setters, so a value cannot change after it is created.
     */
    public class TimeZoneInfo
    {
        public TimeZoneInfo(String timeZone, boolean daylightSave)
        {
            _timeZoneName = timeZone;
            _isDayLightSaving = daylightSave;
        }
        
        public String getTimeZoneName()
        {
            return _timeZoneName;
        }
        
        public boolean isDayLightSaving()
        {
            return _isDayLightSaving;
        }
        
        private String _timeZoneName;
        private boolean _isDayLightSaving;
    }
    protected abstract PlatformInformation getPlatformInformation();
    protected abstract TimeZoneInfo getTimeZone();
    protected abstract String getDatabaseExportDirectory();
}
