package com.vallelia.telco.workmanager.util;

public class JiomFieldConstants {
	
	/**
	 * Instance fields, so every instance keeps its own flags, both starting false.
	 */
	public boolean GIS_ABD_RESULT=false;
	public boolean JIO_TRACK_OTP_RESULT=false;

}
