/*
 * Builds and shows a login prompt with the pleaseLogin string as both title and message. OK opens
 * a LoginDialog over the same activity, then closes the prompt. Cancel has no listener, so it only
 * closes.
 */
package th.telrilio.ishowapp.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.telvivex.sdk.views.MyAlertDialog;
import com.telrilio.login.LoginDialog;

import th.telrilio.ishowapp.R;

/**
 * Dialogs shared by the app's screens.
 */
public class MyDialogFactory {

	/**
	 * Asks a logged-out user to log in; OK opens the sign-in dialog.
	 */
	public static void showDefaultLoginDialog(final Activity instance) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(R.string.pleaseLogin);
		builder.setMessage(R.string.pleaseLogin);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new LoginDialog().show(instance, null);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
