/*
 * Supplies the fixed version string that environment reports send as awp-version.
 */
package com.elberia.webkit;

public class AwpVersion {
	private static final String AWP_VERSION = "1.0";

	public static String getAwpVersion() {
		return AWP_VERSION;
	}
}
