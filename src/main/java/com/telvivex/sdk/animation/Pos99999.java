/*
 * Gives the points that draw 99999 for an area viewWith wide, via Position.ofNumber.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/** The figure "99999" for a gift count of at least 99999. */
public class Pos99999 {
	public static List<Position> getPositionForSpe(int viewWith) {
		return Position.ofNumber("99999", viewWith);
	}
}
