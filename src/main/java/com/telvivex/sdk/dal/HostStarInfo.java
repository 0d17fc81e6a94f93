/*
 * Holds one star-gift entry parsed by ApiData.getHostStarList: the gift's stage id and whether it
 * is the week star or the month star. Compare starKind with KIND_WEEK or KIND_MONTH; a missing key
 * parses as 0, which matches neither.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * A week-star or month-star gift from /active/getHostStar: starKind 1 = week, 2 = month.
 */
public class HostStarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int KIND_WEEK = 1;
	public static final int KIND_MONTH = 2;

	private int stageId;
	private int starKind;

	public HostStarInfo(int stageId, int starKind) {
		this.stageId = stageId;
		this.starKind = starKind;
	}

	public int getStageId() {
		return stageId;
	}

	public int getStarKind() {
		return starKind;
	}
}
