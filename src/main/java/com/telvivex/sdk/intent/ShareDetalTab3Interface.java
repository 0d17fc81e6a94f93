/*
 * Callback reporting a sent gift together with its count.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.dal.Gift;

public interface ShareDetalTab3Interface {
	public void sucessSendGift(Gift gift,int num);
}
