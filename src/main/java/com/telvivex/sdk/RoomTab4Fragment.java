/*
 * Builds the room's "more" tab: a panel of buttons whose clicks are forwarded to the hosting
 * activity through the MoreTabClick interface, plus a counter of box users that the activity can
 * refresh. The isXiuchang argument picks between two layouts, and the fans-rank and host buttons
 * are wired only for the true layout. The view is built once and returned again on later
 * onCreateView calls, and a RoomMoreTabHandler registered with the RoomBaseActivity host updates
 * the counter text.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.Utility;

public class RoomTab4Fragment extends Fragment {
	private LinearLayout	mainLayout;
	private Boolean	isXiuchang;
	private MoreTabClick callBack;
	private TextView boxCnttext;
	
	public static RoomTab4Fragment newInstance(Boolean isXiu) {
		RoomTab4Fragment fragment = new RoomTab4Fragment();
		Bundle args = new Bundle();
		args.putBoolean("isXiuchang", isXiu);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// On a rebuild the kept layout is detached from its old parent and returned, since a View
		// can have only one parent; the listeners and handler set up below are not repeated.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
			return mainLayout;
		}
		// true selects xiu2_fragment_room_tab4, false xiu2_fragment_notxuicroom_tab4.
		isXiuchang = getArguments().getBoolean("isXiuchang");
		if(isXiuchang){
				mainLayout = (LinearLayout) inflater.inflate(
						R.layout.xiu2_fragment_room_tab4, container, false);
		}else{
			 mainLayout = (LinearLayout) inflater.inflate(
					R.layout.xiu2_fragment_notxuicroom_tab4, container, false);
		}
			// The host is expected to implement MoreTabClick; every listener below calls through
			// callBack.
			try {
				callBack = (MoreTabClick) getActivity();
			} catch (Exception e) {
			}
			
				// These ids are looked up and wired whichever layout was inflated, so both layouts
				// must contain them; the fans-rank and host ids are needed only in the isXiuchang
				// layout.
				LinearLayout moreUserCard = (LinearLayout) mainLayout
						.findViewById(R.id.more_user_card);
				LinearLayout moreShopBtn = (LinearLayout) mainLayout
						.findViewById(R.id.more_shop);
				LinearLayout morePayBtn = (LinearLayout) mainLayout
						.findViewById(R.id.more_pay);
				 RelativeLayout moreBoxBtn = (RelativeLayout)mainLayout.findViewById(R.id.more_box);
				 LinearLayout moreEggBtn = (LinearLayout)mainLayout.findViewById(R.id.more_egg);
				if(isXiuchang){
					 LinearLayout moreFansBtn = (LinearLayout)mainLayout.findViewById(R.id.more_fans_rank);
					 LinearLayout moreHostBtn = (LinearLayout)mainLayout.findViewById(R.id.more_host_item);
					 moreFansBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callBack.gotoRankFansActivity();	
							}
						});	
					 moreHostBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callBack.gotoManagerDetail();	
							}
						});
				}
				LinearLayout moreRoomNotice = (LinearLayout)mainLayout.findViewById(R.id.more_notice);
				moreUserCard.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View arg0) {
						// A logged-in user gets a progress dialog while the host opens their own
						// user detail by user id; a guest gets the login prompt, which casts the
						// host to RoomBaseActivity.
						if (Utility.IS_LOGIN) {
							Utility.showProgressDialog(getActivity(), getString(R.string.holdOn), getString(R.string.loading));
							callBack.doGoUserDetail(String.valueOf(Utility.user.getUserid()));
						} else {
							((RoomBaseActivity)getActivity()).showLoginAlert();
						}
					}
				});
				moreShopBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						callBack.gotoSmallActivity();								
					}
				});	
				morePayBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						callBack.gotoPayActivity();
					}
				});
				moreEggBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.popEggView();
					}
				});
				moreRoomNotice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callBack.popRoomNoticeView();
					}
				});
				
				 // The counter starts from the host's count at creation time; after that it
				 // changes only through refreshUserBoxCnt.
				 boxCnttext = (TextView) mainLayout.findViewById(R.id.more_box_cnt_text);
				boxCnttext.setText(String.valueOf(callBack.getBoxUserCnt()));
				moreBoxBtn.setOnClickListener(new View.OnClickListener() {
					@Override
						public void onClick(View v) {
						callBack.popBoxView();
					}
				});
				// The handler writes through the boxCnttext field, which points at the counter
				// inside the kept layout, so updates land in the view this fragment shows.
				RoomMoreTabHandler moreTabHandler = new RoomMoreTabHandler() {
	 				@Override
					public void refreshUserBoxCnt(int num) {
						boxCnttext.setText(String.valueOf(num));
	 				}
				};
				// Because the layout is reused, this registration happens only the first time the
				// view is built.
				RoomBaseActivity baseAct = (RoomBaseActivity)getActivity();
				baseAct.setRoomMoreTabHandler(moreTabHandler);
			return mainLayout;
	}
	
}
