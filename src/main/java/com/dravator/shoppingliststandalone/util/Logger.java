/*
 * Builds log tags of the form "SL::" plus the class's simple name; the log methods have empty
 * bodies, so nothing is written.
 */
package com.dravator.shoppingliststandalone.util;

/**
 * Logging facade; logging is currently turned off.
 */
public class Logger {
    public static String makeTag(Class<?> cls) {
		return "SL::" + cls.getSimpleName();
	}

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

	public static void logException(Throwable exception) {
	}
}
