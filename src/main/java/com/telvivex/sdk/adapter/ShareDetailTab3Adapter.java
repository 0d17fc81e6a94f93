/*
 * Draws ShareGiftBo rows in list order, showing the sender nickname, the gift name with its count
 * and a relative time from ShareUtils. setShareGiftBoList replaces the list, turning null into an
 * empty one. addShareGiftBoList appends further rows after the existing ones.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts sent to a share, newest first as the server lists them: sender, gift and count, and time.
 */
public class ShareDetailTab3Adapter extends BaseAdapter {
	private Activity instance;
	private List<ShareGiftBo> shareGiftBoList = new ArrayList<ShareGiftBo>();

	public ShareDetailTab3Adapter(Activity instance) {
		this.instance = instance;
	}

	@Override
	public int getCount() {
		return shareGiftBoList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareGiftBoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored.
		RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_share_tab3, null);
		// The count follows the gift name after " x", so a count of 3 shows the name then " x3".
		ShareGiftBo bo = shareGiftBoList.get(position);
		((TextView) mainLayout.findViewById(R.id.user_name)).setText(bo.getNickName());
		((TextView) mainLayout.findViewById(R.id.gift_name)).setText(bo.getGiftName() + " x" + bo.getGiftNum());
		((TextView) mainLayout.findViewById(R.id.share_time)).setText(ShareUtils.getTimeDesc(bo.getCreateTime()));
		return mainLayout;
	}

	public void setShareGiftBoList(List<ShareGiftBo> shareGiftBoList) {
		// Null becomes an empty list so getCount never fails.
		this.shareGiftBoList = shareGiftBoList == null ? new ArrayList<ShareGiftBo>() : shareGiftBoList;
	}

	public void addShareGiftBoList(List<ShareGiftBo> shareGiftBoList) {
		// New items go after the existing rows; a null argument makes addAll throw
		// NullPointerException.
		this.shareGiftBoList.addAll(shareGiftBoList);
	}
}
