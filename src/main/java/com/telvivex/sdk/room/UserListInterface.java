/*
 * Eight callbacks, one for each button of an audience list row, each given that row's user; the
 * implementing screen decides what each numbered button does.
 */
package com.telvivex.sdk.room;

import com.telvivex.sdk.sockets.UserInfoEx;

/**
 * The buttons of an audience list row.
 */
public interface UserListInterface {
	public void onUserListButtonPressed1(UserInfoEx info);
	public void onUserListButtonPressed2(UserInfoEx info);
	public void onUserListButtonPressed3(UserInfoEx info);
	public void onUserListButtonPressed4(UserInfoEx info);
	public void onUserListButtonPressed5(UserInfoEx info);
	public void onUserListButtonPressed6(UserInfoEx info);
	public void onUserListButtonPressed7(UserInfoEx info);
	public void onUserListButtonPressed8(UserInfoEx info);
}
