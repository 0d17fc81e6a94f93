/*
 * Returns Position.ofNumber's result for the string "1314" at the given view width, unchanged.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "1314" for a gift count of at least 1314. */
public class Pos1314 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("1314", viewWith);
	}
}
