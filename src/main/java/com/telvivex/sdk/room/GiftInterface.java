/*
 * Supplies the current gift, room and Handler, and opens payment or hides the gift fragment.
 */
package com.telvivex.sdk.room;

import android.os.Handler;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;

public interface GiftInterface {
    public Gift getGift();
    public void gotoPayActivity();
    public Handler getHandler();
    public Room getRoom();
    public void hideGiftFragment();
}
