/*
 * Returns Position.ofNumber's result for the string "3344" at the given view width, unchanged.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "3344" for a gift count of at least 3344. */
public class Pos3344 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("3344", viewWith);
	}
}
