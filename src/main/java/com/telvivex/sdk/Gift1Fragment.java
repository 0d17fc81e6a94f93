/*
 * Builds one gift tab: it reads its tab index from the arguments, fetches that tab's gifts and
 * hands them to a paged adapter whose pages a circle indicator tracks. Regular tabs read gifts of
 * one stage type from the local gift table. The package tab instead turns the user's backpack
 * entries into Gift objects.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.GiftFragmentAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the gift panel: the gifts of one kind, eight to a page. Tab i shows the gifts of
 * stage type i+1; the package tab (5) shows the user's backpack items as gifts of stage type 10.
 */
public class Gift1Fragment extends Fragment {
	/**
	 * Tab index reserved for the backpack; every other index maps to stage type index + 1, so tab
	 * 0 loads type 1 and tab 4 loads type 5.
	 */
	private static final int PACKAGE_TAB = 5;

	private RelativeLayout mLayout;
	private int position;

	/**
	 * The arguments go in a Bundle so the tab index survives the system recreating the fragment.
	 */
	public static Gift1Fragment newInstance(int position, int parterId) {
		Gift1Fragment fragment = new Gift1Fragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("parterId", parterId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// position must be read before getGiftList, which branches on it.
		position = getArguments().getInt("position");
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_gift1, container, false);
		GiftFragmentAdapter adapter = new GiftFragmentAdapter(getChildFragmentManager(), getActivity());
		adapter.setGiftList(getGiftList());
		ViewPager pager = (ViewPager) mLayout.findViewById(R.id.gift1_pager);
		pager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator) mLayout.findViewById(R.id.gift1_indicator);
		indicator.setViewPager(pager);
		return mLayout;
	}

	private List<Gift> getGiftList() {
		if (position != PACKAGE_TAB) {
			return Gift55TableManager.getInstance().getGiftListByType(position + 1);
		}
		// A package is sent as stage id packageId * 10000 (the room divides it back).
		List<Gift> gifts = new ArrayList<Gift>();
		// A null backpack list yields an empty tab rather than an error.
		if (Utility.packageBoList != null) {
			for (PackageBo bo : Utility.packageBoList) {
				// Items with a count of zero or less are skipped, so only items the user still
				// holds are listed.
				if (bo.getPackageNum() <= 0) {
					continue;
				}
				Gift gift = new Gift();
				// For example, package id 7 becomes stage id 70000.
				gift.setStageid(bo.getPackageId() * 10000);
				gift.setStagename(bo.getPackageName());
				// Stage type 10 marks the gift as a backpack item.
				gift.setStagetype(10);
				gift.setPrice(bo.getPackagePrice());
				gift.setImageurl(bo.getPackagePic());
				gift.setNum(bo.getPackageNum());
				gift.setPackageKind(bo.getPackageKind());
				gifts.add(gift);
			}
		}
		return gifts;
	}
}
