// Stand-in for the monitoring library's list of runtime packages whose calls into the hooks are not reported.
package com.hp.rum.mobile.utils;

public class RuntimePackagesSkippedList {

	private static final String[] SKIPPED = {"com.hp.rum.", "java.", "javax.", "dalvik.", "libcore.", "android.", "com.android."};

	public static boolean classInSkipList(String className) {
		if (className != null) {
			for (String prefix : SKIPPED) {
				if (className.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
}
