/*
 * Builds a plain alert whose title is the doTaskToGetDquan string and whose message repeats that
 * string with the task's id in parentheses, e.g. " (3)".
 */
package com.telvivex.sdk.views;

import android.app.AlertDialog;
import android.content.Context;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Task;

/**
 * Tells the user that the login task (task 3) is done.
 */
public class LoginTaskDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}

		public Builder setInfo(Task task) {
			setTitle(R.string.doTaskToGetDquan);
			setMessage(getContext().getString(R.string.doTaskToGetDquan) + " (" + task.getTaskId() + ")");
			return this;
		}
	}
}
