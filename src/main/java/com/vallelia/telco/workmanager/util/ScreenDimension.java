package com.vallelia.telco.workmanager.util;

/** Class to define enum for tab type and static variable for define screen height and width*/
public class ScreenDimension {

	/**
	 * TAB_TYPE is null and both sizes are 0 until some code assigns them.
	 */
	public static enum TabletType {
		/** Type of the tab */
		SEVEN_INCH, TEN_INCH
	}

	/** tab type of the device */
	public static TabletType TAB_TYPE;
	/** height of the screen */
	public static double SCREEN_HEIGHT = 0;
	/** width of the screen */
	public static double SCREEN_WIDTH = 0;

}
