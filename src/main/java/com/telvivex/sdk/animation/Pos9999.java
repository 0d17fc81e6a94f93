/*
 * Gives the points that draw 9999 for an area viewWith wide, via Position.ofNumber.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "9999" for a gift count of at least 9999. */
public class Pos9999 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("9999", viewWith);
	}
}
