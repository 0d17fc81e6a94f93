/*
 * Holds one privilege row: authDec describes the right, and vip1 to vip5 each hold one grade's
 * value for it. The values are fixed at construction, and this class does not interpret them.
 */
package com.telvivex.sdk.dal;

/**
 * One row of the VIP privilege table: the right and whether each VIP grade (1..5) has it.
 */
public class AuthItem {

	private String authDec;
	private int vip1;
	private int vip2;
	private int vip3;
	private int vip4;
	private int vip5;

	public AuthItem(String authDec, int vip1, int vip2, int vip3, int vip4, int vip5) {
		this.authDec = authDec;
		this.vip1 = vip1;
		this.vip2 = vip2;
		this.vip3 = vip3;
		this.vip4 = vip4;
		this.vip5 = vip5;
	}

	public String getAuthDec() {
		return authDec;
	}

	public int getVip1() {
		return vip1;
	}

	public int getVip2() {
		return vip2;
	}

	public int getVip3() {
		return vip3;
	}

	public int getVip4() {
		return vip4;
	}

	public int getVip5() {
		return vip5;
	}
}
