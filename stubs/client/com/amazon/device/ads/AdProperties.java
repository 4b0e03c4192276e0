/*
 * Stand-in for Amazon's AdProperties (ad services are not rebuilt here).
 */
package com.amazon.device.ads;

public class AdProperties {
}
