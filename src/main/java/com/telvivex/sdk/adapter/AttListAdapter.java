/*
 * Adapter for followed-host rows. Each row is a freshly inflated fans-item layout showing the
 * room's image, manager name and manager id, and for kind 2 a star-level badge. The list is
 * replaced wholesale through setUserList and read by position in getView.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttListAdapter extends BaseAdapter {
	private Activity instance;
	private List<Room> userList = new ArrayList<Room>();
	/**
	 * These view fields are overwritten on every getView call, so they only refer to the last row
	 * drawn.
	 */
	private RelativeLayout mainLayout;
	private TextView nameView;
	private ImageView avartarImg;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private int kind = 1;

	public AttListAdapter(Activity instance, int kind) {
		this.instance = instance;

		// Empty or failed avatar URLs fall back to the default avatar; images are cached in memory
		// and on disk and decoded as RGB_565, which has no alpha and uses half the memory of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		this.kind = kind;
	}

	@Override
	public int getCount() {

		return userList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the Room; the room is read from the list passed
		// to setUserList.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// convertView is not reused; a new row is inflated on every call.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_fans, null);
		Room user = userList.get(position);
		avartarImg = (ImageView)mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(user.getImage(), avartarImg,options);
		nameView = (TextView) mainLayout.findViewById(R.id.name);
		nameView.setText(user.getMngeridname());
		ImageView vipImg = (ImageView) mainLayout.findViewById(R.id.vip_pic);
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		// Levels of 1 or less use index 0 and others use level - 1, so level 3 uses index 2; the
		// image is set even when kind 1 then hides it.
		starImg.setImageResource(Constants.STAR_URLS_COLOR[user
				.getLevel() <= 1 ? 0 : user.getLevel() - 1]);
		if (kind == 1) {
			// 财富等级
			starImg.setVisibility(View.GONE);
		}else if (kind == 2) {
			// 明星等级
			starImg.setVisibility(View.VISIBLE);
		}
		
		// 富豪等级
		ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
		// The rich-level image is hidden for every kind.
		richImg.setVisibility(View.GONE);
		TextView levelView = (TextView) mainLayout
				.findViewById(R.id.text_level_1);
		// Shows the manager id after a fixed prefix, e.g. "ID:1024".
		levelView.setText("ID:"+user.getMngerid());
		return mainLayout;
	}

	/**
	 * This replaces the reference, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setUserList(List<Room> userList) {
		this.userList = userList;
	}

}
