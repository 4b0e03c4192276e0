/*
 * Declares four settings modes: SET, SAVE, RATE and FAVS.
 */
package com.pelrirel.mmg3;

public enum SettMode {	SET, SAVE, RATE, FAVS 	}
