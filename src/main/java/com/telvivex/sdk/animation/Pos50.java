/*
 * Returns Position.ofNumber's result for the string "50" at the given view width.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "50" for a gift count of at least 50. */
public class Pos50 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("50", viewWith);
	}
}
