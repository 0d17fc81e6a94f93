/*
 * Builds and runs the room's gift-sending panel: a tabbed gift pager, a quantity picker, a
 * recipient picker, the account balance and a send button. The inflated layout is cached in
 * mLayout, so later onCreateView calls reuse it instead of inflating again. The chosen recipient
 * and count are kept both in fields and in static Utility fields. The host activity must be a
 * RoomBaseActivity that also implements GiftInterface. Sending puts a Message on the host's
 * handler and then asks the host to hide the panel.
 */
package com.telvivex.sdk;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.Gift1Adapter;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PagerGiftFragment2 extends PagerGiftFragBase  {
	private GiftInterface instance;
	private RoomBaseActivity mActivity;
	private Gift1Adapter mAdapter;
	private RelativeLayout mLayout,contentLay, payBtn;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	/**
	 * Starts empty; setM_arrUserInfo replaces it with the caller's list, and the recipient picker
	 * and default recipient come from that list.
	 */
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private QuickAction nameAction,numAction;
    private TextView nameSpinner,numSpinner,myAccountNum;
    /**
     * money caches the balance last shown, so refreshMoney rewrites the label only when
     * Utility.amount differs.
     */
    private int num =1,toUserId=0,money=0;
    private String toUserName;
    private Button sendBtn,spaceBtn;
	private Gift mGift;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(mLayout);
	}
	/**
	 * Walks the view tree depth first. For each view it detaches and recycles the background
	 * bitmap, then empties each ViewGroup. Each level catches its own exceptions, such as a
	 * background that is not a BitmapDrawable, so a failing child does not stop its parent's loop.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				view.setBackgroundResource(0);
				bd.getBitmap().recycle();
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utility.giftNum = 1;
		// Only the first call builds the views and listeners; later calls skip to the
		// detach-and-return path below.
		if (mLayout == null) {
			mActivity = (RoomBaseActivity) getActivity();
			instance = (GiftInterface) getActivity();
			mLayout = (RelativeLayout) inflater.inflate(
					R.layout.xiu_pop_room_gift, null);
			contentLay = (RelativeLayout)mLayout.findViewById(R.id.content_layout);
			mPager = (ViewPager) mLayout.findViewById(R.id.pager);
			mAdapter = new Gift1Adapter(getActivity()
					.getSupportFragmentManager(), instance.getRoom()
					.getParterid());
			mPager.setAdapter(mAdapter);
			// Partner 98 keeps three off-screen gift pages alive and every other partner keeps
			// six.
			if(instance.getRoom().getParterid()==98){
				mPager.setOffscreenPageLimit(3);
			}else{
				mPager.setOffscreenPageLimit(6);
			}
			mIndicator = (TabPageIndicator) mLayout
					.findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);
			myAccountNum = (TextView) mLayout.findViewById(R.id.myAccount);
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money)+Constants.unit);
			
			spaceBtn= (Button) mLayout.findViewById(R.id.space_touming_btn);
			spaceBtn.setOnClickListener(new View.OnClickListener() {  
		        @Override  
		        public void onClick(View v) {  
		        	instance.hideGiftFragment();
		        }  
		    });
			
			payBtn = (RelativeLayout) mLayout.findViewById(R.id.pay_btn_lay);
			payBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.gotoPayActivity();
				}
			});
			
			numAction = new QuickAction(getActivity(),1);
			// Item ids are array indexes, so the click handler can read GIFT_NUMS at the same
			// position; GIFT_NUMS needs at least as many entries as GIFT_DES.
			for (int i = 0; i < Constants.GIFT_DES.length; i++) {
				numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i], null));
			}
			
			numSpinner = (TextView) mLayout.findViewById(R.id.num_spinner);
			numSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numAction.show(v);
					numAction.setAnimStyle(4);
				}
			});
			
			numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					num = Constants.GIFT_NUMS[pos];
					Utility.giftNum = num;
					numSpinner.setText(source.getActionItem(pos).getTitle());
				}
			});
			
			nameAction = new QuickAction(getActivity(),1);
			nameAction.addUserList(m_arrUserInfo, false);
			
			nameSpinner = (TextView) mLayout.findViewById(R.id.name_spinner);
			// Has an effect only if setM_arrUserInfo already supplied users; only index 0 becomes
			// the default recipient.
			for (int i = 0; i < m_arrUserInfo.size(); i++) {
				UserInfoEx info = m_arrUserInfo.get(i);
				if (i == 0) {
					toUserId = info.m_nUserInfo.m_nUserId;
					toUserName = info.m_nUserInfo.m_strUserName;
					Utility.toUserId = toUserId;
					Utility.toUserName = toUserName;
				}
			}
			
			nameSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no users the tap does nothing, so an empty popup never opens.
					if(m_arrUserInfo.size()==0){
						
					}else{
						nameAction.show(v);
						nameAction.setAnimStyle(4);
					}
				}
			});
			
			nameAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// Assumes the popup rows are in the same order as m_arrUserInfo, since both
					// are built from that list.
					UserInfoEx info = m_arrUserInfo.get(pos);
					toUserId = info.m_nUserInfo.m_nUserId;
					toUserName = info.m_nUserInfo.m_strUserName;
					Utility.toUserId = toUserId;
					Utility.toUserName = toUserName;
					nameSpinner.setText(toUserName);
				}
			});
			
			sendBtn = (Button) mLayout.findViewById(R.id.room_send_btn);
			sendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utility.IS_LOGIN){
						mActivity.showLoginAlert();
					}else{
						// The value 1 turns on the large-spend confirmation; any other value sends
						// at once.
						int openTip = PreferencesUtils.getInt("boolCouponsTip");
						if(openTip==1){//判断是否弹出提示，设置在PREFERENCE中
							mGift = instance.getGift();//获取当前礼物信息
							// For example, price 50 and num 10 give 500. With intCouponsTip 300
							// and a stage type other than 10, the dialog opens; with 600 the gift
							// sends at once. Stage type 10 never asks.
							int totalCoupon = mGift.getPrice() * num;		
							int tipNum = PreferencesUtils.getInt("intCouponsTip");//判断是否达到设置金额，设置在PREFERENCE中
							if(mGift.getStagetype()!=10&&totalCoupon >= tipNum) {
								//打开提示Alert并发包
								String msg = mActivity.getString(R.string.greaterThanCouponTip, mGift.getStagename(), tipNum);
					        	// The negative button has no listener, so cancelling only closes
					        	// the dialog and nothing is sent.
					        	new MyAlertDialog.Builder(mActivity)
								.setTitle(msg)
								.setMessage(msg)
								.setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										addGiftMessage();
										dialog.dismiss();
									}
					        	})
					        	.setNegativeButton(R.string.cancel, null)
								.show();
					        	
							}else{//未达到金额，直接打包发送
								addGiftMessage();
							}
						}else{//未设置提示，直接打包发送
							addGiftMessage();
						}
					}
				}
			});
			return mLayout;
		}
		
		// A reused layout may still be attached to the previous container and must be detached,
		// because a view cannot be added to a second parent.
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		if (parent != null) {
			parent.removeView(mLayout);
		}
		return mLayout;
	}
	
	@Override
	public void onResume(){
		refreshMoney();
		super.onResume();
	}
	
	/**
	 * Resets the count and label to one and hides the panel whether or not the send was allowed.
	 */
	public void addGiftMessage() {
		// Recipient ids above Utility.minYoukeId are refused with a toast instead of a message.
		if (toUserId > Utility.minYoukeId) {
			Utility.showToast(getActivity(), "送礼失败,不能给游客送礼");
		} else {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", RoomCmd.GIFT_SEND_MESS);
			b.putInt("toUserId", toUserId);
			b.putString("toUserName", toUserName);
			b.putInt("stageNum", num);
			msg.setData(b);
			instance.getHandler().sendMessage(msg);
		}
		numSpinner.setText("1");
		num = 1;
		instance.hideGiftFragment();
	}
	
	/**
	 * Keeps the caller's list and picks the default recipient: the first user, replaced by the one
	 * whose id equals defaultId. For ids [5, 7, 9] and defaultId 7 the recipient is 7; with
	 * defaultId 4 it stays 5. An empty list leaves the previous recipient unchanged.
	 */
	@Override
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int defaultId) {
		this.m_arrUserInfo = m_arrUserInfo;
		for (int i = 0; i < m_arrUserInfo.size(); i++) {
			UserInfoEx info = m_arrUserInfo.get(i);
			if (i == 0) {
				toUserId = info.m_nUserInfo.m_nUserId;
				toUserName = info.m_nUserInfo.m_strUserName;
				Utility.toUserId = toUserId;
				Utility.toUserName = toUserName;
			}
			if (info.m_nUserInfo.m_nUserId == defaultId) {
				toUserId = info.m_nUserInfo.m_nUserId;
				toUserName = info.m_nUserInfo.m_strUserName;
				Utility.toUserId = toUserId;
				Utility.toUserName = toUserName;
			}
		}
	}
	
	@Override
	public RelativeLayout getContentLay() {
		return contentLay;
	}

	/**
	 * Besides the balance, it refreshes the recipient label and rebuilds the recipient popup, so a
	 * list set through setM_arrUserInfo shows up here.
	 */
	@Override
	public void refreshMoney() {
		nameSpinner.setText(toUserName);
		nameAction.addUserList(m_arrUserInfo, false);
		if(money!=Utility.amount){
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money)+Constants.unit);
		}
	}
}
