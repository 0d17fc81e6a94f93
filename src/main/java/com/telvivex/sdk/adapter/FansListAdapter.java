/*
 * Draws fan rows from a User list. Each call inflates a new fans-item row and fills in the avatar,
 * nickname and ID. It then shows the wealth-level or star-level badge depending on kind, plus a
 * VIP badge when the grade is positive. setUserList swaps the list, and notifyDataSetChanged is
 * needed afterwards.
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
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans list: avatar, nickname, ID, and the wealth level (kind 1) or star level (kind 2).
 */
public class FansListAdapter extends BaseAdapter {
	private Activity instance;
	private List<User> userList = new ArrayList<User>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private int kind = 1;

	public FansListAdapter(Activity instance, int kind) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.kind = kind;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the User.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// convertView is ignored; every row is a new layout.
		RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_fans, null);
		User user = userList.get(position);
		ImageView avartarImg = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(user.getAvarter(), avartarImg, options);
		TextView nameView = (TextView) mainLayout.findViewById(R.id.name);
		nameView.setText(user.getNickname());
		TextView levelView = (TextView) mainLayout.findViewById(R.id.text_level_1);
		levelView.setText("ID:" + user.getUserid());

		ImageView vipImg = (ImageView) mainLayout.findViewById(R.id.vip_pic);
		// A grade of 0 or below hides the VIP badge.
		if (user.getGrade() > 0) {
			// Grades above 5 use the last badge: grade 2 uses index 1 and grade 8 uses index 4.
			vipImg.setImageResource(Constants.VIP_URLS[Math.min(user.getGrade(), 5) - 1]);
		} else {
			vipImg.setVisibility(View.GONE);
		}
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
		// Any kind other than 1 takes the star branch.
		if (kind == 1) {
			starImg.setVisibility(View.GONE);
			// Experience is divided by 10 using integer division before the level lookup, so exp
			// 1234 passes 123.
			richImg.setImageResource(Constants.RICH_URLS[RoomUtils.getRichLevel(user.getExp() / 10)]);
		} else {
			richImg.setVisibility(View.GONE);
			// Star levels of 1 or less map to index 0 and others to level - 1.
			starImg.setImageResource(Constants.STAR_URLS_COLOR[user.getStarlevel() <= 1 ? 0 : user.getStarlevel() - 1]);
		}
		return mainLayout;
	}

	public void setUserList(List<User> userList) {
		// The list is held by reference, not copied.
		this.userList = userList;
	}
}
