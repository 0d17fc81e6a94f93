/*
 * Boxes Utility.toInt, so blank, null or non-numeric text gives 0, never null.
 */
package com.telvivex.sdk.util;

/**
 * Number parsing for text shown on screen.
 */
public class NumUtils {

	/** The number in s (spaces ignored), or 0 when s is not one. */
	public static Integer stringToInt(String s) {
		return Integer.valueOf(Utility.toInt(s));
	}
}
