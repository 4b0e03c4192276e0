/*
 * Stand-in for Amazon's AdError (ad services are not rebuilt here).
 */
package com.amazon.device.ads;

public class AdError {
}
