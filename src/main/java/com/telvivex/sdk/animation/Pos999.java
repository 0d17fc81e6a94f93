/*
 * Gives the points that draw 999 for an area viewWith wide, via Position.ofNumber.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "999" for a gift count of at least 999. */
public class Pos999 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("999", viewWith);
	}
}
