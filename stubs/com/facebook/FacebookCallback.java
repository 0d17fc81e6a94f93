// Stand-in for the Facebook SDK's login callback (the Facebook SDK cannot run here).
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();
}
