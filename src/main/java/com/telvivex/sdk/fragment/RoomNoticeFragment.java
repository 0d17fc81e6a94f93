/*
 * Shows the room notice in a box sized to the screen width, with face codes in the text drawn as
 * inline images. onCreateView builds the layout and a transparent button that asks the hosting
 * activity to hide the box. onResume reads the notice from SocketsServer, drops empty lines,
 * converts face codes through toHtmlString and renders the result with Html.fromHtml, loading each
 * image from the emo assets folder. onDestroy walks the view tree to release background bitmaps.
 */
package com.telvivex.sdk.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示房间公告的弹出框
 */
public class RoomNoticeFragment extends Fragment {

	private BoxInterface instance;
	private RelativeLayout mLayout;
	private RelativeLayout boxLayout;
	private TextView mTextViewNotice;
	private int mImageSize;

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(mLayout);
	}

	/**
	 * Depth-first: frees this view's background bitmap, then each child's, and only then removes
	 * the children, so the loop's child count stays stable. Any exception, such as a background
	 * that is not a BitmapDrawable, ends the walk silently.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				view.setBackgroundResource(0);
				bd.getBitmap().recycle();
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The hosting activity must implement BoxInterface; the cast fails otherwise.
		instance = (BoxInterface) getActivity();
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_pop_room_notice,
				container, false);

		boxLayout = (RelativeLayout) mLayout.findViewById(R.id.room_notice_layout);
		// Integer math: a 1080-pixel-wide screen gives 1080*52/64 = 877.
		boxLayout.getLayoutParams().height = Utility.screenWidth * 52 / 64;
		mTextViewNotice = (TextView) mLayout.findViewById(R.id.room_notice_tv);
		// Face images are drawn square at 1.5 times the notice text size in pixels.
		mImageSize = (int) (mTextViewNotice.getTextSize() * 1.5);
		// 透明按钮
		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.hideBoxFragment();
			}
		});
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		String notice = SocketsServer.getInstance().getMsgRoomNotice();
		if (notice == null || notice.length() <= 0) {
			return;
		}

		// For "hi\n\n:/A01" the empty line is skipped and the trailing newline cut, giving
		// "hi<br><img src='0'/>" after conversion.
		String[] array = notice.trim().split("\n");
		int length = array.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			String line = array[i];
			if (line == null || line.length() <= 0) {
				continue;
			}

			sb.append(array[i]).append("\n");
		}
		String string = sb.toString();
		String temp = "";

		if (string.length() > 0) {
			temp = string.substring(0, string.length() - 1);
		}

		String text = toHtmlString(temp).replace("\n", "<br>");
		CharSequence charSequence = Html.fromHtml(text, new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				String file = "emo/" + source + ".png";
				Drawable drawable = null;
				try {
					// Open asset input stream
					InputStream inputStream = getActivity().getAssets()
							.open(file);
					// Load image from asset
					drawable = Drawable.createFromStream(inputStream, null);
					inputStream.close();
					drawable.setBounds(0, 0, mImageSize, mImageSize);

				} catch (IOException e) {
					e.printStackTrace();
				}

				return drawable;
			}
		}, null);

		mTextViewNotice.setText(charSequence);
	}

	/**
	 * Rebuilds src by alternating the text pieces between face codes with img tags. The two digits
	 * of a code are mapped: 1 to 9 drop by one, 20 and up rise by one, 10 to 19 stay, so ":/B21"
	 * becomes src '22'; the letter is ignored. The bounds check skips the missing last piece when
	 * src ends with a code, since split drops trailing empty strings.
	 */
	private String toHtmlString(String src) {
		StringBuffer sb_html = new StringBuffer();
		String reg = ":/[A-E]\\d\\d";
		Pattern faceStrPattern = Pattern.compile(reg);
		String[] faceTextStrArr = faceStrPattern.split(src);
		Matcher matcher = faceStrPattern.matcher(src);

		int i = 0;
		if (faceTextStrArr.length > 0) {
			sb_html.append(faceTextStrArr[i]);
		}
		while (matcher.find()) {
			i = i + 1;
			int _faceId = Integer.parseInt(matcher.group().substring(3));
			if (_faceId <= 9) {
				_faceId -= 1;
			} else if (_faceId >= 20) {
				_faceId += 1;
			}
			sb_html.append("<img src='").append(_faceId).append("'/>");
			if (i < faceTextStrArr.length) {
				sb_html.append(faceTextStrArr[i]);
			}
		}

		return sb_html.toString();
	}

}
