/*
 * Reuses the fan-ranking row; after the parent fills it, the consumption view is shown and the
 * wealth badge hidden.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.RoomRich;

import java.util.List;

/**
 * Gift ranking: the fan-ranking row with its score shown and no wealth level.
 */
public class RankGiftAdapter extends RankFansAdapter {

	public RankGiftAdapter(Activity instance, List<RoomRich> rankList) {
		super(instance, rankList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super must fill the row first so these visibility changes override it; its layout must
		// contain both ids.
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.consumption).setVisibility(View.VISIBLE);
		row.findViewById(R.id.rich_img).setVisibility(View.GONE);
		return row;
	}
}
