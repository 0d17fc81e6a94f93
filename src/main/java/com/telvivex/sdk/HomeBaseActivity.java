/*
 * Abstract hooks that home fragments and adapters call on their activity; each concrete home
 * activity supplies room entry, ads, login and share handling.
 */
package com.telvivex.sdk;

import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.Room;

/**
 * Base of the home shell: what the home fragments and adapters call on their activity.
 */
public abstract class HomeBaseActivity extends TelvivexBaseActivity {

	public abstract void doRoomInAction(Room room);

	public abstract void onClickAds(AdsItem ad);

	public abstract void showLoginAlert();

	public abstract void gotoShareDetailAction(ShareBo bo);
}
