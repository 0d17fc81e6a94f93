/*
 * Gives the points that draw 520 for an area viewWith wide, via Position.ofNumber.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "520" for a gift count of at least 520. */
public class Pos520 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("520", viewWith);
	}
}
