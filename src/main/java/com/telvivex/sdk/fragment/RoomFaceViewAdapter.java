/*
 * Supplies the cells of one emoticon grid page. Each cell maps its position to a global face
 * index, loads the matching PNG from the assets and, on tap, passes that index to the hosting
 * context, which must implement FaceInterface.
 */
package com.telvivex.sdk.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.util.Utility;

import java.io.InputStream;

/**
 * One page of emoticons. Face n (0-based over all pages) is the asset emo/&lt;file&gt;.png, where
 * file skips 9 and 20 the same way RoomBaseActivity.insetImage does; tapping it hands n to the
 * activity's appendFaceText.
 */
public class RoomFaceViewAdapter extends BaseAdapter {
	public static final int PAGER_SIZE = 21;
	public static final int FACE_COUNT = 63;
	/**
	 * Ceiling division: (63 + 21 - 1) / 21 = 83 / 21 = 3 pages.
	 */
	public static final int PAGER_COUNT = (FACE_COUNT + PAGER_SIZE - 1) / PAGER_SIZE;

	private Context context;
	private int pagerNo;

	public RoomFaceViewAdapter(Context context, int pagerNo) {
		this.context = context;
		this.pagerNo = pagerNo;
	}

	@Override
	public int getCount() {
		// The last page holds only what is left; with 63 faces every page is full, e.g. page 2
		// gives min(21, 63 - 42) = 21.
		return Math.min(PAGER_SIZE, FACE_COUNT - pagerNo * PAGER_SIZE);
	}

	@Override
	public Object getItem(int position) {
		return pagerNo * PAGER_SIZE + position;
	}

	@Override
	public long getItemId(int position) {
		return pagerNo * PAGER_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Global index, e.g. page 1, position 4 gives 1 * 21 + 4 = 25.
		final int face = pagerNo * PAGER_SIZE + position;
		ImageView view = (ImageView) convertView;
		// A recycled view is reused as it is; only a new view gets the 36 dp square size and
		// fit-center scaling.
		if (view == null) {
			view = new ImageView(context);
			int size = Utility.dip2px(36);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Faces 0-8 map to files 0-8, faces 9-18 to 10-19, and face 19 and up to index + 2; e.g.
		// face 9 gives 10.png, face 19 gives 21.png, face 62 gives 64.png.
		int file = face <= 8 ? face : (face <= 18 ? face + 1 : face + 2);
		try {
			InputStream in = context.getAssets().open("emo/" + file + ".png");
			view.setImageDrawable(Drawable.createFromStream(in, null));
			in.close();
		} catch (Exception e) {
			// An asset that is missing or unreadable leaves the cell empty, so a recycled view
			// does not keep showing its previous face.
			view.setImageDrawable(null);
		}
		// The listener is set on every call, recycled or not, so it always carries this cell's
		// current index; the tap casts context to FaceInterface and fails if the host does not
		// implement it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FaceInterface) context).appendFaceText(face);
			}
		});
		return view;
	}
}
