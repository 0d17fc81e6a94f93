/*
 * Lets a fragment hand its ShareDetalTab1Handler to the activity that implements this.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.handler.ShareDetalTab1Handler;

public interface ShareDetalTab1Interface {
	public void setShareDetalTab1Handler(ShareDetalTab1Handler handler);
}
