/*
 * Declares four constant modes: CAT, BGR, SET and CAT_BGR_SET.
 */
package com.pelrirel.mmg3;

public enum FragMode {
	CAT,
	BGR,
	SET,
	CAT_BGR_SET
}//ENUM
