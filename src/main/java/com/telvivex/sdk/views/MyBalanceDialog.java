/*
 * Builds a no-title dialog from the xiu_dialog_balance layout and fills its title and message
 * views from string resource ids kept by the Builder. The Builder's setters only record values.
 * show inflates the layout, wires both buttons through bind, sets the content and shows the dialog
 * in one go. Setters called after show therefore have no effect on that dialog.
 */
package com.telvivex.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;

/**
 * The room's "not enough balance" dialog: a title, a message, and OK (go and pay) / cancel.
 */
public class MyBalanceDialog extends Dialog {

	public MyBalanceDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * String resource ids, where 0, the default, means unset.
		 */
		private int title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public MyBalanceDialog show() {
			final MyBalanceDialog dialog = new MyBalanceDialog(context);
			// Must come before setContentView, or requestWindowFeature throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xiu_dialog_balance, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.dialog_ok), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.dialog_cancel), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			dialog.show();
			return dialog;
		}

		private void bind(final MyBalanceDialog dialog, Button button, int text, final DialogInterface.OnClickListener listener, final int which) {
			// A zero text id hides the button, so a dialog built without setNegativeButton shows
			// only OK.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the button just closes the dialog. With one, the listener
					// gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog stays
					// open unless the listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
