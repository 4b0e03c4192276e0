/*
 * Stand-in for Google's AdRequest (ad services are not rebuilt here): an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
