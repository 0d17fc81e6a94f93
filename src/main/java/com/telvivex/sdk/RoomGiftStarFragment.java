/*
 * Shows a paged grid of star gifts with the user's coupon balance, a quantity picker and a send
 * button. The view is inflated once and reused on later onCreateView calls, with each listener
 * bound at that first creation. Sending posts a GIFT_SEND_MESS3 message with stageId and num to
 * the activity's handler and hides the fragment. When the coupon tip setting is on, a costly gift
 * first needs confirming in a dialog. The gift list is replaced through setGiftList and pushed to
 * the adapter by refreshGift.
 */
package com.telvivex.sdk;

import android.app.Activity;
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

import com.telvivex.sdk.adapter.GiftFragmentAdapter;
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
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftStarFragment extends PagerGiftFragBase{

	// 显示星星礼物左右翻页
	private PageIndicator mIndicator;
	private ViewPager mPager;
	private GiftFragmentAdapter mAdapter;
	private List<Gift> giftList = new ArrayList<Gift>();
	private QuickAction numAction;
	// 显示星星礼物左右翻页_END

	// 发送礼物数量
	private int num = 1;
	private TextView numSpinner;
	// 发送礼物数量_END

	// 发送礼物
	private Button sendBtn,spaceBtn;
	// 发送礼物_END
	
	private RelativeLayout mLayout;
	private TextView myAccountNum;
	private GiftInterface instance;
	private Activity mActivity;
	private Gift mGift;

	// 当前钱数
	private int money = 0;
	// 礼物编号
	private int stageId = 1002;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(mLayout);
	}
	
	private void unbindDrawables(View view) {
		try 
		{
			if (view.getBackground() != null)
            {
            	view.getBackground().setCallback(null);
            	BitmapDrawable bd=(BitmapDrawable)view.getBackground();
	            view.setBackgroundResource(0);
	            bd.getBitmap().recycle();
            }
	        if (view instanceof ViewGroup)
	        {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A cached layout is returned as is, detached from any old parent first, since a view can
		// have only one parent.
		if (mLayout == null)
		{
			mActivity = this.getActivity();
			instance = (GiftInterface)getActivity();
			// Inflated with no parent, so the layout's root params are not applied against a
			// container.
			mLayout = (RelativeLayout) LayoutInflater.from(getActivity())
	                .inflate(R.layout.gg_pop_room_star_gift, null);
			
			//初始化当前账户余额
			myAccountNum = (TextView)mLayout.findViewById(R.id.myAccount);
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money) + Constants.unit);

			// 初始化左右翻页 星星礼物选项
			mAdapter = new GiftFragmentAdapter(getActivity()
					.getSupportFragmentManager(), getActivity());
			mAdapter.setGiftList(giftList);
			mPager = (ViewPager) mLayout
					.findViewById(R.id.room_gift_pager);
			mPager.setAdapter(mAdapter);
			// Keeps every page loaded, using the page count at creation time.
			mPager.setOffscreenPageLimit(mAdapter.getCount());
			mIndicator = (CirclePageIndicator) mLayout
					.findViewById(R.id.room_gift_indicator);
			mIndicator.setViewPager(mPager);
			// 初始化左右翻页 星星礼物选项_END

			spaceBtn = (Button)mLayout.findViewById(R.id.space_touming_btn);
			spaceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomBaseActivity ac=(RoomBaseActivity)getActivity();
					ac.hideGiftFragment();
				}
			});

			// 初始化所选礼物数量
			numAction = new QuickAction(getActivity(), 1);
			// Item i shows Constants.GIFT_DES[i]; picking it sets num from Constants.GIFT_NUMS at
			// the same index, so both arrays must line up.
			for (int i = 0; i < Constants.GIFT_DES.length; i++) {
				numAction.addActionItem(new ActionItem(i,
						Constants.GIFT_DES[i], null));
			}

			numSpinner = (TextView) mLayout.findViewById(R.id.num_spinner);
			numSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numAction.show(v);
					numAction.setAnimStyle(4);
				}
			});

			// setup the action item click listener
			numAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							num = Constants.GIFT_NUMS[pos];
							numSpinner.setText(source.getActionItem(pos)
									.getTitle());
						}
					});
			// 初始化所选礼物数量_END

			// 初始化发送礼物
			sendBtn = (Button)mLayout.findViewById(R.id.room_send_btn);
			sendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With the tip setting at 1, the total cost is compared to the saved
					// threshold. Price 100 times 10 gifts is 1000, which at a threshold of 500
					// opens the dialog. A gift of stagetype 10 never asks.
					int openTip = PreferencesUtils.getInt("boolCouponsTip");
					if(openTip == 1) {
						mGift = instance.getGift();
						int totalCoupon = mGift.getPrice() * num;
						int tipNum = PreferencesUtils.getInt("intCouponsTip");
						if(mGift.getStagetype() != 10
								&& totalCoupon >= tipNum) {
							String msg = mActivity.getString(
									R.string.greaterThanCouponTip, mGift.getStagename(), tipNum);
							new MyAlertDialog.Builder(mActivity)
									.setTitle(msg)
									.setMessage(msg)
									.setPositiveButton(R.string.ishow_ok,
											new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											addGiftMessage();
											dialog.dismiss();
										}
									}).setNegativeButton(R.string.cancel, null).show();
							// Only the dialog's positive button sends; cancelling sends nothing.
							return;
						}
					}
					addGiftMessage();
				}
			});
			// 初始化发送礼物_END
			return mLayout;
		}
		else
		{
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			return mLayout;
		}
	}
	
	public void addGiftMessage() {
		RoomBaseActivity activity = (RoomBaseActivity) getActivity();
		// 发送消息，送礼物
		Message msg = new Message();
		// toUserId 0 and an empty name target no user.
		Bundle b = new Bundle();// 存放数据
		b.putInt("code", RoomCmd.GIFT_SEND_MESS3);
		b.putInt("toUserId", 0);
		b.putString("toUserName", "");
		b.putInt("stageId", stageId);
		b.putInt("stageNum", num);
		msg.setData(b);
		activity.getHandler().sendMessage(msg);
		instance.hideGiftFragment();
	}

	@Override
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int defaultId) {
		// 只为接口，不需要该用户列表
	}
	
	@Override
	public void onResume() {
		refreshMoney();
		super.onResume();
	}

	@Override
	public void refreshMoney(){
		//初始化当前账户余额
		if(money != Utility.amount){
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money) + Constants.unit);
		}
	}

	public void refreshGift() {
		// Gives the adapter the list last passed to setGiftList and redraws the pages.
		mAdapter.setGiftList(giftList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only stores the list; refreshGift is needed to show it once the view exists.
	 */
	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

}
