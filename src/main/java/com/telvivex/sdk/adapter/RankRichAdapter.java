/*
 * Fan-ranking rows with the consumption view always shown and the wealth badge shown only for kind
 * 2.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.RoomRich;

import java.util.List;

/**
 * Star (kind 1) or rich (kind 2) ranking: the fan-ranking row with its score shown; the star
 * ranking leaves out the wealth level.
 */
public class RankRichAdapter extends RankFansAdapter {
	/**
	 * Defaults to 1; a change affects rows drawn after the next notifyDataSetChanged.
	 */
	private int kind = 1;

	public RankRichAdapter(Activity instance, List<RoomRich> rankList) {
		super(instance, rankList);
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.consumption).setVisibility(View.VISIBLE);
		// Any kind other than 2 hides the badge.
		row.findViewById(R.id.rich_img).setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
		return row;
	}
}
