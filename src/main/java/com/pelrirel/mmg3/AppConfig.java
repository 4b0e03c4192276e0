/*
 * Holds process-wide settings as static fields, mostly strings, including numbers such as counts,
 * sizes and ratings. It defines a default and a singleton set of category and background values,
 * image sizes, storage directory names, a logging switch and ad identifiers. All fields are public
 * and not final, so any code can change them at runtime.
 */
package com.pelrirel.mmg3;

import java.io.File;

public class AppConfig {
	//Categories Counts...
	public static String DEFAULT_CATEGORY_COUNT = "64";
	
	public static String DEFAULT_CATEGORY_NAME = "Fantasy";
	public static String DEFAULT_CATEGORY_ID = "8";
	public static String DEFAULT_BGROUND_ID = "2186";
	public static String DEFAULT_BGROUND_ROW_ID = "126";
	public static String DEFAULT_BGROUND_NAME = "Chinese Dragon";
	public static String DEFAULT_BGROUND_VERSION = "1";
	public static String DEFAULT_BGROUND_DOWNLOADS = "27761";
	public static String DEFAULT_BGROUND_RATING = "4.1";
	
	public static String WIDTH = "100";
	public static String HEIGHT = "100";
	
	public static String THUMB_WIDTH = "200";
	public static String THUMB_HEIGHT = "200";
	
	public static String TARGET = "Fantasy";
	
	//Singleton...	
	public static boolean SINGLETON = false;
	public static String SINGLETON_CATEGORY_NAME = "Cute and Cuddly";
	public static String SINGLETON_CATEGORY_ID = "6";
	public static String SINGLETON_BGROUND_ID = "2990";
	public static String SINGLETON_BGROUND_ROW_ID = "872";
	public static String SINGLETON_BGROUND_NAME = "Xmas Cuties";
	public static String SINGLETON_BGROUND_VERSION = "1";
	public static String SINGLETON_BGROUND_DOWNLOADS = "76781";
	public static String SINGLETON_BGROUND_RATING = "4.2594";
	
	public static int DEFAULT_TIMEOUT = 20000;
	
	public static String EXT = "android_web";
	
	public static String ROOT_DIR = "fantasy_bgrounds_5";
	
	public static String ROOT_DIR_APP = "mmg_app_icons";
	
	/**
	 * Static fields initialize in textual order, so ROOT_DIR is set before these paths are built.
	 * For example, with a "/" separator this gives "fantasy_bgrounds_5/thumb". Changing ROOT_DIR
	 * later does not rebuild these three paths.
	 */
	public static String ROOT_DIR_THUMB = ROOT_DIR+File.separator+"thumb";
	public static String ROOT_DIR_BGR = ROOT_DIR+File.separator+"bgr";
	public static String ROOT_DIR_CAT = ROOT_DIR+File.separator+"cat";
	
	public static String ROOT_DIR_FIN = "mmg_backgrounds";
	
	public static String SHORT_NAME = "Fantasy";
	
	/**
	 * Handlers copy this flag in their constructors, so changing it later only affects objects
	 * created after the change.
	 */
	public static boolean LOGGING = false;
	
	public static String AM_AD_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String AMZ_AD_ID = "00000000000000000000000000000000";
}//CLASS
