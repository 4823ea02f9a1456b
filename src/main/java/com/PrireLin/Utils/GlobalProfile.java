/*
 * Static lookups for the log tag and the server addresses. The property is read again on every
 * call, so a changed value applies from the next request.
 */
package com.PrireLin.Utils;

/**
 * Where the app's server is and the tag its log lines carry. The address comes from the
 * system property "prirelin.server" and defaults to a server on this machine.
 */
public class GlobalProfile {
	private static final String DEBUG_TAG = "PrireLin";

	public static String getDebugTag() {
		return DEBUG_TAG;
	}

	/** The server's root, ending in "/": relative picture and avatar paths are added to it. */
	public static String getServerAddress() {
		String address = System.getProperty("prirelin.server", "http://127.0.0.1:8080/");
		// A value without a trailing slash gets one, so "index.php" and relative paths join with
		// exactly one separator.
		return address.endsWith("/") ? address : address + "/";
	}

	/** The API entry; requests add "?ct=...&ac=..." to it. */
	public static String getServerURL() {
		return getServerAddress() + "index.php";
	}
}
