/*
 * Stand-in for Amazon's AdTargetingOptions (ad services are not rebuilt here).
 */
package com.amazon.device.ads;

public class AdTargetingOptions {

	public AdTargetingOptions enableGeoLocation(boolean enable) {
		return this;
	}
}
