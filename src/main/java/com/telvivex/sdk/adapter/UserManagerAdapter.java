/*
 * Builds saved-account rows from a User list. Each getView inflates a new row, loads the avatar
 * with a default-avatar fallback, and toggles the current-account and delete marks. setUserList
 * and setIsModify only change fields; the list redraws after notifyDataSetChanged.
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
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts: avatar, nickname and ID, a mark on the signed-in one, and a delete mark on every
 * row while editing.
 */
public class UserManagerAdapter extends BaseAdapter {
	private Activity instance;
	private List<User> userList = new ArrayList<User>();
	private boolean isModify = false;
	protected DisplayImageOptions options;

	public UserManagerAdapter(Activity instance) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the User.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_user_manager, null);
		User user = userList.get(position);
		ImageLoader.getInstance().displayImage(user.getAvarter(), (ImageView) mainLayout.findViewById(R.id.avatar), options);
		TextView nameView = (TextView) mainLayout.findViewById(R.id.name);
		// Shows the nickname followed by the id in brackets: "abc" with id 1024 shows "abc(1024)".
		nameView.setText(user.getNickname() + "(" + user.getUserid() + ")");
		ImageView curImg = (ImageView) mainLayout.findViewById(R.id.cur_img);
		// The id comparison runs only while IS_LOGIN is true, so no row is marked when logged out.
		curImg.setVisibility(Utility.IS_LOGIN && user.getUserid() == Utility.user.getUserid() ? View.VISIBLE : View.GONE);
		ImageView delImg = (ImageView) mainLayout.findViewById(R.id.del_img);
		// Edit mode shows the delete mark on every row at once.
		delImg.setVisibility(isModify ? View.VISIBLE : View.GONE);
		return mainLayout;
	}

	public void setUserList(List<User> userList) {
		// The list is held by reference, not copied.
		this.userList = userList;
	}

	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}
}
