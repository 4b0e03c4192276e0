/*
 * Enumerates the two list row modes, APP and CAT.
 */
package com.pelrirel.mmg3;

public enum ListRowMode {
	APP, CAT
}
