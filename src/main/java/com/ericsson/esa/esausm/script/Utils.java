/*
 * Removes hyphens from option tokens. Each method strips every occurrence, not only a prefix, and
 * returns null for null or one-character input.
 */
package com.ericsson.esa.esausm.script;

/**
 * This Utility Class provides some helper methods.
 */
public class Utils {

	public static String stripDoubleHyps(String arg) {
		if (arg != null && arg.length() > 1) {
			return arg.replaceAll("--", "");
		} else {
			return null;
		}
	}

	public static String stripSingleHyps(String arg) {
		if (arg != null && arg.length() > 1) {
			return arg.replaceAll("-", "");
		} else {
			return null;
		}
	}
}
