/*
 * Declares three network modes: APPS, CATS and NONE.
 */
package com.pelrirel.mmg3;

public enum NetMode { APPS, CATS, NONE }
