/*
 * Stand-in for Amazon's AdRegistration (ad services are not rebuilt here): checks the app key.
 */
package com.amazon.device.ads;

public class AdRegistration {

	public static void setAppKey(String key) {
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("No app key");
		}
	}

	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}
}
