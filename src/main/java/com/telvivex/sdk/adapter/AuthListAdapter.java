/*
 * Lists privilege rows, each a description plus four columns that show either icons or amounts.
 * getView inflates a fresh row on each call and picks the column content from the item's vip1 to
 * vip4 values and its vip5 mode. getItem and getItemId both return the position.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.AuthItem;

import java.util.ArrayList;
import java.util.List;

/**
 * vip列表适配
 * 
 */
public class AuthListAdapter extends BaseAdapter {

	private Activity instance;
	private List<AuthItem> authItemList = new ArrayList<AuthItem>();
	private RelativeLayout mainLayout;
	private String thb;
	private TextView desTextView;
	private ImageView vip1, vip2, vip3, vip4;

	/**
	 * Reads the suffix string once here; it is appended to amounts when vip5 is 3.
	 */
	public AuthListAdapter(Activity instance, List<AuthItem> authItemList) {
		this.instance = instance;
		this.authItemList = authItemList;
		thb = instance.getString(R.string.thb);
	}

	@Override
	public int getCount() {

		return authItemList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is not used, so nothing set
		// for an earlier row carries over.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu_item_auth, null);

		LinearLayout layout = (LinearLayout) mainLayout
				.findViewById(R.id.auth_layout);
		// Even rows get a color with alpha 0, so the background is fully transparent.
		if (position % 2 == 0) {
			layout.setBackgroundColor(Color.argb(0, 244, 243, 243));
		}

		AuthItem item = authItemList.get(position);
		desTextView = (TextView) mainLayout.findViewById(R.id.auth_des);
		desTextView.setText(item.getAuthDec());

		vip1 = (ImageView) mainLayout.findViewById(R.id.vip1);
		vip2 = (ImageView) mainLayout.findViewById(R.id.vip2);
		vip3 = (ImageView) mainLayout.findViewById(R.id.vip3);
		vip4 = (ImageView) mainLayout.findViewById(R.id.vip4);

		// 值不为1时显示空图标
		if (item.getVip1() != 1)
			vip1.setImageResource(R.drawable.xiu_small_none);
		if (item.getVip2() != 1)
			vip2.setImageResource(R.drawable.xiu_small_none);
		if (item.getVip3() != 1)
			vip3.setImageResource(R.drawable.xiu_small_none);
		if (item.getVip4() != 1)
			vip4.setImageResource(R.drawable.xiu_small_none);

		// vip5为2时显示各级VIP图标
		if (item.getVip5() == 2) {
			vip1.setImageResource(R.drawable.xiu_vip1);
			vip2.setImageResource(R.drawable.xiu_vip2);
			vip3.setImageResource(R.drawable.xiu_vip3);
			vip4.setImageResource(R.drawable.xiu_vip4);
		}

		// vip5为3时隐藏图标，显示金额
		if (item.getVip5() == 3) {
			vip1.setVisibility(View.GONE);
			vip2.setVisibility(View.GONE);
			vip3.setVisibility(View.GONE);
			vip4.setVisibility(View.GONE);

			TextView vip1Text = (TextView) mainLayout
					.findViewById(R.id.vip1_text);
			TextView vip2Text = (TextView) mainLayout
					.findViewById(R.id.vip2_text);
			TextView vip3Text = (TextView) mainLayout
					.findViewById(R.id.vip3_text);
			TextView vip4Text = (TextView) mainLayout
					.findViewById(R.id.vip4_text);

			vip1Text.setVisibility(View.VISIBLE);
			vip2Text.setVisibility(View.VISIBLE);
			vip3Text.setVisibility(View.VISIBLE);
			vip4Text.setVisibility(View.VISIBLE);

			vip1Text.setText("" + item.getVip1() + thb);
			vip2Text.setText("" + item.getVip2() + thb);
			vip3Text.setText("" + item.getVip3() + thb);
			vip4Text.setText("" + item.getVip4() + thb);
		}

		return mainLayout;
	}

	/**
	 * Replaces the list reference only; getCount and getView read it on their next call.
	 */
	public void setAuthList(List<AuthItem> authItemList) {
		this.authItemList = authItemList;
	}

}
