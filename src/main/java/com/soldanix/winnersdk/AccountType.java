/*
 * Holds the account-type strings that AppPreferences stores per user ID; Consts re-exports them
 * under the same names.
 */
package com.soldanix.winnersdk;

/** Account types a Winner sign-in can have (stored per Winner ID by AppPreferences.saveUserType). */
public class AccountType {
	public static final String ACCOUNT_TYPE_ISHOW = "ishow";
	public static final String ACCOUNT_TYPE_FACEBOOK = "facebook";
	public static final String ACCOUNT_TYPE_GUEST = "guest";
}
