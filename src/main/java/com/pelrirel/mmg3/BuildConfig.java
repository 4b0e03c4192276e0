package com.pelrirel.mmg3;

/**
 * Stores build configuration flags such as DEBUG.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
