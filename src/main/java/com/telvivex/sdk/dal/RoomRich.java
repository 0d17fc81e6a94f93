/*
 * Holds one ranking row as parsed by ApiData.parseRank: the user's id, name and avatar URL, the
 * wealth level, and consumption. It is read-only after construction.
 */
package com.telvivex.sdk.dal;

/**
 * One row of a ranking (room fans, stars, rich users, gift stars).
 */
public class RoomRich {

	private int userid;
	private String username;
	private String avarter;
	/**
	 * Boxed, but the constructor sets it from an int, so getRichrank never returns null; a missing
	 * key parses as 0.
	 */
	private Integer richrank;
	private long consumption;

	public RoomRich(int userid, String username, String avarter, int richrank, long consumption) {
		this.userid = userid;
		this.username = username;
		this.avarter = avarter;
		this.richrank = richrank;
		this.consumption = consumption;
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvarter() {
		return avarter;
	}

	/** The wealth level, 0..26. */
	public Integer getRichrank() {
		return richrank;
	}

	public long getConsumption() {
		return consumption;
	}
}
