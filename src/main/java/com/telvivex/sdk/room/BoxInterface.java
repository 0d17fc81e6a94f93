/*
 * Calls a box panel makes on its host: read and set the total and user box counts, open a box,
 * close the panel, and get the host's Handler.
 */
package com.telvivex.sdk.room;

import android.os.Handler;

public interface BoxInterface {
	public int getBoxTotalCnt();
	public int getBoxUserCnt();
	public void setBoxTotalCnt(int num);
	public void setBoxUserCnt(int num);
	public void doOpenBox();
	public void hideBoxFragment();
	public Handler getHandler();
}
