/*
 * Stand-in for Amazon's Ad interface (ad services are not rebuilt here).
 */
package com.amazon.device.ads;

public interface Ad {
}
