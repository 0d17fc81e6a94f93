/*
 * Returns Position.ofNumber's result for the string "100" at the given view width, unchanged.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "100" for a gift count of at least 100. */
public class Pos100 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("100", viewWith);
	}
}
