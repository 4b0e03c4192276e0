/*
 * Declares three view modes: LIST, LIST_2 and GRID.
 */
package com.pelrirel.mmg3;

public enum ViewMode {	LIST, LIST_2, GRID 	}
