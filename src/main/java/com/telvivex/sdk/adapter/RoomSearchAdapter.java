/*
 * Feeds a list view with room search results, one row per room showing an avatar, a name, an ID
 * label and a star icon. The constructor builds the image display options once, and every row's
 * avatar is then loaded through the shared image loader with them. getView either reuses the
 * recycled row it is given or inflates a new one, then fills it from the room at that position.
 * setRoomList only replaces the list reference; nothing in this class tells the view to redraw.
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

public class RoomSearchAdapter extends BaseAdapter {
	
	private Activity instance;
	private RelativeLayout mainLayout;
	private List<Room> roomList = new ArrayList<Room>();
	private ImageView avartarImg;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nameView;
	protected DisplayImageOptions options;
	
	/**
	 * The default avatar is shown while loading, for an empty URI and on failure, and RGB_565 uses
	 * two bytes per pixel instead of ARGB_8888's four.
	 */
	public RoomSearchAdapter(Activity instance,List<Room> roomList) {
		this.instance =instance;
		this.roomList = roomList;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_default_avatar) 
		.showImageForEmptyUri(R.drawable.xiu_default_avatar)
		.showImageOnFail(R.drawable.xiu_default_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		return roomList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself rather than the Room at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is passed in.
		if (convertView == null) {
			mainLayout = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_search_room, null);
		} else {
			mainLayout = (RelativeLayout) convertView;
		}
		Room room = roomList.get(position);
		avartarImg = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(room.getImage(), avartarImg, options);

		nameView = (TextView) mainLayout.findViewById(R.id.name);
		// For rooms with flag 6 the manager's name and ID are shown instead of the room's own.
		if (room.getRoomflag() == 6) {
			nameView.setText(room.getMngeridname());
		} else {
			nameView.setText(room.getRoomname());
		}
		
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		// Clamps the level to at least 1 so the index is never negative, e.g. level 0 gives index
		// 0 and level 3 gives index 2.
		int level = room.getLevel() > 1 ? room.getLevel() : 1;
		starImg.setImageResource(Constants.STAR_URLS_COLOR[level-1]);
		starImg.setVisibility(View.VISIBLE);
		
		TextView level1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		// Both branches reset the star's visibility, so a recycled row never keeps the previous
		// room's setting.
		if(room.getRoomflag() == 6)//秀场
		{
			starImg.setVisibility(View.VISIBLE);
			level1.setText("ID:" + room.getMngerid());
		}else{
			starImg.setVisibility(View.GONE);
			level1.setText("ID:" + room.getRoomid());
		}
		
		return mainLayout;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

}
