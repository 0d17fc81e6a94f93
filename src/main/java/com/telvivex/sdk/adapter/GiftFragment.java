/*
 * Shows one page of gifts in a grid and posts a gift-send message to the room once a drag on the
 * grid ends. newInstance hands in the gift list and the host, and onCreateView builds the grid and
 * its adapter once, then reuses them. The drag callback checks login and an optional price
 * confirmation before addGiftMessage posts a send message to the host's handler. onDestroy
 * recycles the grid's background bitmaps.
 */
package com.telvivex.sdk.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页面
 */
public class GiftFragment extends Fragment   {

	private GridView mGridView;
	private List<Gift> giftList = new ArrayList<Gift>();
	private GiftInterface instance;
	private GiftGridViewAdapter mAdapter;
	private Gift mGift;
	private RoomBaseActivity mActivity;
	
	
	/**
	 * @param giftList
	 *            礼物列表
	 * @param act
	 *            上下文
	 * @return
	 */
	public static GiftFragment newInstance(List<Gift> giftList, RoomBaseActivity act) {

		GiftFragment gridViewFragment = new GiftFragment();
		// Retained across activity recreation, so the gift list and the built grid kept in fields
		// survive rotation.
		gridViewFragment.setRetainInstance(true);
		gridViewFragment.setGiftList(giftList);
		gridViewFragment.instance = act;
		return gridViewFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(mGridView);
	}

	/**
	 * Walks the view tree depth first, recycling each BitmapDrawable background and emptying
	 * groups. An exception, such as a background of another drawable type, skips the rest of that
	 * view and its children but not its siblings.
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
			// cleanup failures are ignored
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mGridView != null) {
			// The view already exists; detach it from its old parent and
			// reuse it instead of inflating again.
			ViewParent parent = mGridView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mGridView);
			}
			return mGridView;
		}
		// Both fields point to the host activity, so it must be a RoomBaseActivity that also
		// implements GiftInterface.
		mActivity = (RoomBaseActivity) getActivity();
		instance = (GiftInterface) getActivity();
		mGridView  = (GridView) inflater.inflate(
				R.layout.xiu_frag_room_gift, null);
		
		
		mAdapter = new GiftGridViewAdapter(mActivity);
		mAdapter.setGiftList(giftList);
		mGridView.setAdapter(mAdapter);
		// 拖动结束后送礼
		mAdapter.setOnGiftDragListener(new GiftGridViewAdapter.OnGiftDragListener() {

			@Override
			public void onFinishDrag() {

				if (!Utility.IS_LOGIN) {
					mActivity.showLoginAlert();
					return;
				}
				

				
				// 判断开关已经打开
				int openTipFlag = PreferencesUtils
						.getInt("boolCouponsTip");
				if (openTipFlag == 1) {
					
					mGift = instance.getGift();
					int totalCoupons = mGift.getPrice() * 1;
					// 用户设置了数值
					int couponsCount = PreferencesUtils
							.getInt("intCouponsTip");
					// Example: a price of 500 with a stored limit of 300 asks first, while type 10
					// gifts never ask. The gift is sent only on OK, and Cancel drops it.
					if (mGift.getStagetype() != 10
							&& totalCoupons >= couponsCount ) {
						// 类型不为10且达到提示数值时，先确认再送礼
						final String tip = mActivity.getString(
								R.string.greaterThanCouponTip,
								mGift.getStagename(), couponsCount);
						MyAlertDialog.Builder isOkDialog = new MyAlertDialog.Builder(
								mActivity);
						isOkDialog
								.setTitle(tip)
								.setMessage(tip)
								.setPositiveButton(R.string.ishow_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												addGiftMessage();
												dialog.dismiss();
											}
										})
								.setNegativeButton(R.string.cancel, null)
								.show();
						// Returning here keeps the unconditional send below from running before
						// the user answers.
						return;
					}
				}
				addGiftMessage();

			}
		});
		
		return mGridView;
	}

	public void addGiftMessage(){
		// The gift panel closes before the guest check, so it closes even when sending is refused.
		instance.hideGiftFragment();
		// Receivers whose id is above minYoukeId are refused with a toast.
		if (Utility.toUserId > Utility.minYoukeId) {
			// 不能给游客送礼
			Utility.showToast(getActivity(), "送礼失败,不能给游客送礼");
			return;
		}
		// The message carries the command code, the receiver id and name, and the gift count read
		// from Utility; the gift itself is not in the bundle.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("code", RoomCmd.GIFT_SEND_MESS);
		bundle.putInt("toUserId", Utility.toUserId);
		bundle.putString("toUserName", Utility.toUserName);
		bundle.putInt("stageNum", Utility.giftNum);
		msg.setData(bundle);
		instance.getHandler().sendMessage(msg);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public RoomBaseActivity getInstance() {

		return mActivity;
	}

}
