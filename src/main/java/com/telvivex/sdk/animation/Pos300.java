/*
 * Returns Position.ofNumber's result for the string "300" at the given view width, unchanged.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "300" for a gift count of at least 300. */
public class Pos300 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("300", viewWith);
	}
}
