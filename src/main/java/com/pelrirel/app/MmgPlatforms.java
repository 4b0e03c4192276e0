package com.pelrirel.app;

/**
 * The store platforms a build can be made for; MmgAppSettings.SetAppSettings picks one.
 */
public enum MmgPlatforms {
	/**
	 * The names show up as is in the "Platform:" line of the feedback and support mails, so
	 * renaming one changes that text.
	 */
	GOOGLE,
	AMAZON,
	RIM,
	NOOK
}//ENUM
