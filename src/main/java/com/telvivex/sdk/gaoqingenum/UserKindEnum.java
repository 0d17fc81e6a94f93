/*
 * Names the login kinds stored in User.userKind; getKindStr returns the stored string for a
 * constant, "ishow" for clientId.
 */
package com.telvivex.sdk.gaoqingenum;

/**
 * Login kinds as stored in User.userKind. clientId is the sign-in through the Winner client id
 * (snsType "ishow"); "51" (name and password) has no constant because no caller names it.
 */
public enum UserKindEnum {

	clientId("ishow");

	private final String kindStr;

	UserKindEnum(String kindStr) {
		this.kindStr = kindStr;
	}

	public String getKindStr() {
		return kindStr;
	}
}
