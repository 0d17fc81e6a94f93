/*
 * Lays out the target points of a big-gift figure. ofNumber turns a string of digits into dots,
 * one 3x5 grid per digit, sized to the width given and centred in an area three quarters as tall.
 * Each Pos class calls it with its own figure, and callers read x and y directly as public fields.
 */
package com.telvivex.sdk.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of a big-gift figure: the gift icons of a 50-or-more gift fly to points that draw the
 * gift count, in an area of width w and height w*3/4.
 */
public class Position {
	/** 3x5 dot digits, one string of rows per digit. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111" };

	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** The dots that draw number, centred in the area. */
	static List<Position> ofNumber(String number, int viewWith) {
		// Each digit takes 3 columns plus a 1-column gap, with no gap after the last digit, so
		// "520" gives 3*4-1 = 11 columns.
		int cols = number.length() * 4 - 1;
		int height = viewWith * 3 / 4;
		// The cell size leaves one spare cell at each side across and one above and below the 5
		// rows. With viewWith 400 and height 300, cell = min(400/13, 300/7) = min(30, 42) = 30;
		// below 13 it is 0 and every dot lands on one point.
		int cell = Math.min(viewWith / (cols + 2), height / 7);
		// Adding cell/2 puts each dot at the centre of its cell; for 400 wide and 11 columns, left
		// = (400-330)/2 + 15 = 50.
		int left = (viewWith - cols * cell) / 2 + cell / 2;
		// The same centring runs down: top = (300-150)/2 + 15 = 90.
		int top = (height - 5 * cell) / 2 + cell / 2;
		List<Position> list = new ArrayList<Position>();
		for (int d = 0; d < number.length(); d++) {
			// A character other than 0..9 indexes outside DIGITS and throws.
			String dots = DIGITS[number.charAt(d) - '0'];
			for (int i = 0; i < dots.length(); i++) {
				if (dots.charAt(i) == '1') {
					// Index i runs row by row, so i%3 is the column and i/3 the row, and digit d
					// starts 4 columns further right. For d=1 and i=5: x = 50 + (4+2)*30 = 230, y
					// = 90 + 1*30 = 120.
					list.add(new Position(left + (d * 4 + i % 3) * cell, top + (i / 3) * cell));
				}
			}
		}
		return list;
	}
}
