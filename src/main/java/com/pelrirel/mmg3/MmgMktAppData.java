/*
 * Plain holder for one listed app: its id, name, description and URL, each starting as an empty
 * string.
 */
package com.pelrirel.mmg3;

public class MmgMktAppData {
	public String appId = "";
	public String appName = "";
	public String appDesc = "";
	public String appUrl = "";
	
	public MmgMktAppData() {
		appId = "";
		appName = "";
		appDesc = "";
		appUrl = "";
	}
}
