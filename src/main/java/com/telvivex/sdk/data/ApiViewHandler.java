/*
 * Keeps the view given at construction and passes it, with each successful reply, to the
 * two-argument onSuccess.
 */
package com.telvivex.sdk.data;

import android.view.View;

/**
 * A reply handler bound to the view that started the request; onSuccess gets that view back.
 */
public abstract class ApiViewHandler extends ApiHandler {

	private final View view;

	public ApiViewHandler(View view) {
		this.view = view;
	}

	/**
	 * Final, so subclasses implement only the variant that takes the view.
	 */
	@Override
	public final void onSuccess(String content) {
		onSuccess(content, view);
	}

	public abstract void onSuccess(String content, View v);
}
