/*
 * Holds a three-part sort key for a room user, set all at once through setRank and zeroed by Init.
 */
package com.telvivex.sdk.sockets;

/**
 * Sort rank of a room user in three tiers, compared high first.
 */
public class UserRank {
	public int m_nHigh;
	public int m_nMedium;
	public int m_nLow;

	public void Init() {
		m_nHigh = 0;
		m_nMedium = 0;
		m_nLow = 0;
	}

	public void setRank(int high, int medium, int low) {
		m_nHigh = high;
		m_nMedium = medium;
		m_nLow = low;
	}
}
