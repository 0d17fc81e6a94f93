/*
 * Lists ShareBo rows and marks as selected the row whose id equals that of the share given at
 * construction. setShareBoList replaces the list, turning null into an empty one. addShareBoList
 * appends a further batch after the current rows.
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
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The share owner's shares below a share's header: title, time, plays and likes. The row of the
 * share being shown is marked selected.
 */
public class ShareDetailTab1Adapter extends BaseAdapter {
	private Activity instance;
	private ShareBo shareBo;
	private List<ShareBo> shareBoList = new ArrayList<ShareBo>();

	public ShareDetailTab1Adapter(Activity instance, ShareBo shareBo) {
		this.instance = instance;
		// Fixed for the adapter's lifetime and used only to pick the selected row.
		this.shareBo = shareBo;
	}

	@Override
	public int getCount() {
		return shareBoList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareBoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_share_tab1, null);
		ShareBo bo = shareBoList.get(position);
		((TextView) mainLayout.findViewById(R.id.share_title)).setText(bo.getTitle());
		((TextView) mainLayout.findViewById(R.id.share_time)).setText(ShareUtils.getTimeDesc(bo.getCreateTime()));
		((TextView) mainLayout.findViewById(R.id.play_num)).setText("播放:" + bo.getPlayCount());
		((TextView) mainLayout.findViewById(R.id.like_count)).setText(String.valueOf(bo.getLikeCount()));
		// Every other row is explicitly set unselected, so only one row shows the selected state.
		mainLayout.setSelected(bo.getId() == shareBo.getId());
		return mainLayout;
	}

	public void setShareBoList(List<ShareBo> shareBoList) {
		this.shareBoList = shareBoList == null ? new ArrayList<ShareBo>() : shareBoList;
	}

	public void addShareBoList(List<ShareBo> shareBoList) {
		// Appends to the list held by reference, so a list passed to setShareBoList receives these
		// items too; a null argument makes addAll throw NullPointerException.
		this.shareBoList.addAll(shareBoList);
	}
}
