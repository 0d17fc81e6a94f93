/*
 * Builds one page whose content depends on an integer index. Index 0 shows a grid of cars, and
 * tapping one hands that car to the host activity; any other index shows a VIP bar and a fixed
 * table of authority rows. The index is written both to a field and to the argument bundle, and
 * onCreateView reads the bundle back, so a fragment the framework recreates without the field
 * still keeps its mode. The host must be a SmallBaseActivity, because the buy button and car taps
 * both cast getActivity() to it.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvivex.sdk.adapter.AuthListAdapter;
import com.telvivex.sdk.adapter.CarGridViewPagerAdapter;
import com.telvivex.sdk.dal.AuthItem;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SmallFragment extends Fragment{
	private int _index = 0;//0_车 , 1_VIP
	private LinearLayout mainLayout,vipBar;
	private GridView carGridView;
	private ListView mListView;
	private List<AuthItem> authItemList = new ArrayList<AuthItem>();
	private AuthListAdapter authListAdapter;

	/**
	 * Stores the index under "index" in the arguments as well as in the field, since only the
	 * arguments survive when the framework re-creates the fragment through the no-argument
	 * constructor.
	 */
	public static SmallFragment newInstance(int i){
		SmallFragment frag = new SmallFragment();
		frag._index = i;
		Bundle args = new Bundle();
		args.putInt("index", i);
		frag.setArguments(args);
		return frag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState){
		// The bundle value wins and the field is only the fallback, so getArguments() must be
		// non-null, as it is for fragments made by newInstance.
		_index = getArguments().getInt("index", _index);
		// attachToRoot is false because the framework itself adds the returned view to the
		// container.
		mainLayout = (LinearLayout)inflater.inflate(R.layout.xiu_frag_small, container,false);
		
		ImageButton vipBuyBtn = (ImageButton)mainLayout.findViewById(R.id.vip_buy_img);
		vipBuyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Throws ClassCastException if the host activity is not a SmallBaseActivity.
				SmallBaseActivity baseActivity = (SmallBaseActivity)getActivity();
				baseActivity.goToPayActivity();
			}
		});
		
		//车组件
		carGridView = (GridView)mainLayout.findViewById(R.id.carGridView);
		mListView = (ListView)mainLayout.findViewById(R.id.userAuthList);
		vipBar = (LinearLayout)mainLayout.findViewById(R.id.vip_bar);
		// Only the car grid stays visible in this mode; the VIP bar and list are removed from
		// layout with GONE.
		if(_index == 0){
			vipBar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			carGridView.setVisibility(View.VISIBLE);
			CarGridViewPagerAdapter carGridViewAdapter = new CarGridViewPagerAdapter(getActivity());
			carGridView.setAdapter(carGridViewAdapter);
			carGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// The grid position indexes Utility.allCarList directly, so the adapter's
					// items must be in the same order as that list.
					Car car = Utility.allCarList.get(pos);
					
					SmallBaseActivity baseActivity = (SmallBaseActivity)getActivity();
					baseActivity.clickBuyBtn(car);
				}
			});
		}
		else{
			vipBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			carGridView.setVisibility(View.GONE);
			
			
			// The first row uses the five numbers 500, 2500, 15000, 25000 and 3. The rows below
			// fill the same columns with 0 and 1 flags. A rebuilt view starts the list again.
			authItemList.clear();
			authItemList.add(new AuthItem(getActivity().getString(R.string.VIP_payStandar),500,2500,15000,25000,3));
			// The string array must hold at least nine entries, since indexes 0 to 8 are read
			// below.
			String[] authList = this.getResources().getStringArray(R.array.VIP_AuthorityStandar);
			authItemList.add(new AuthItem(authList[0],1,1,1,1,2));
			authItemList.add(new AuthItem(authList[1],1,1,1,1,1));
			authItemList.add(new AuthItem(authList[2],1,1,1,1,1));
			authItemList.add(new AuthItem(authList[3],0,1,1,1,1));
			authItemList.add(new AuthItem(authList[4],1,1,1,1,1));
			authItemList.add(new AuthItem(authList[5],0,1,1,1,1));
			authItemList.add(new AuthItem(authList[6],0,0,1,1,1));
			authItemList.add(new AuthItem(authList[7],0,0,1,1,1));
			authItemList.add(new AuthItem(authList[8],0,0,1,1,1));
			// The adapter is built over authItemList as just filled, ten rows in all.
			authListAdapter = new AuthListAdapter(getActivity(),authItemList);
			mListView.setAdapter(authListAdapter);
		}
		return mainLayout;
	}

}
