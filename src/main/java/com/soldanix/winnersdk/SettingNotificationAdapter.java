/*
 * Feeds a list of NotificationSoundInfo into checkable text rows, one per sound. A tap sets
 * bSelected on the tapped item, clears it on all others and redraws, so after any tap exactly one
 * sound is selected. The caller's list is changed in place, so the caller reads the choice from
 * that same list.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/** Rows of the notification-sound dialog; tapping a row selects that sound. */
public class SettingNotificationAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<NotificationSoundInfo> list;

	public SettingNotificationAdapter(Context mContext, Activity mActivity, ArrayList<NotificationSoundInfo> list) {
		this.mContext = mContext;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<NotificationSoundInfo>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_setting_notification_item, parent, false);
		}
		CheckedTextView mCtvSound = (CheckedTextView) convertView.findViewById(R.id.mCtvSound);
		NotificationSoundInfo info = list.get(position);
		mCtvSound.setText(info.strTitle);
		mCtvSound.setChecked(info.bSelected);
		// Set on every bind because a recycled row must select its current position, not the one
		// it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) list.get(i).bSelected = (i == position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
