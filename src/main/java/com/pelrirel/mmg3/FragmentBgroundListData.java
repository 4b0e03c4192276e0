/*
 * Holds one background's fields as strings, each starting empty.
 */
package com.pelrirel.mmg3;

/* Data class representing a single Background */
public class FragmentBgroundListData {

	/**
	 * The background icon worker maps "-1", "-6", "-10" and "-11" to built-in drawables instead of
	 * cache or web.
	 */
	public String bgroundId        = "";
	public String bgroundRowId     = "";
	public String bgroundName      = "";
	public String bgroundVersion   = "";
	public String bgroundDownloads = "";
	public String bgroundRating    = "";
	
}
