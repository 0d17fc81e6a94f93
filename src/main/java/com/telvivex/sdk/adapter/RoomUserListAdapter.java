/*
 * Backs a room's online-user list. The constructor takes the shared user and level-change lists
 * from the SocketsServer singleton. setM_arrUserInfo then splits a fresh snapshot into registered
 * users and guests, and getCount reveals registered users ten per page, adding one guest summary
 * row once every user is shown. getView recycles rows through ViewHolder and fills each user's
 * avatar, badges, level icon, device icon and ID. Its action-bar buttons call back into the
 * hosting activity, which must be a RoomBaseActivity. Set roomUserId, roomFlag and showBarPos
 * before the list redraws so host stars and the expanded bar render for the right user.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表Adapter
 */
public class RoomUserListAdapter extends BaseAdapter {

	/**
	 * Holds the snapshot last passed to setM_arrUserInfo, or the singleton's list before that.
	 * Rows are drawn from userList, never from this list.
	 */
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	/**
	 * Registered users in snapshot order; a row position indexes straight into this list.
	 */
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
	/**
	 * Users whose id exceeds Utility.minYoukeId. The guest row shows youkeCount, not this list's
	 * size.
	 */
	private List<UserInfoEx> guestList = new ArrayList<UserInfoEx>();
	/**
	 * Level updates from the socket layer. The first entry matching a user id with a positive
	 * level overrides that user's level.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();

	private Activity instance;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options;
	protected DisplayImageOptions option2;

	/**
	 * Number of ten-row pages revealed; it only grows, through showNextPager.
	 */
	private int pager = 1;
	/**
	 * Guest total shown in the summary row. It starts at 1, so before setM_arrUserInfo runs,
	 * userList is empty and getCount returns 1: the guest row alone.
	 */
	private  int youkeCount = 1 ;
	/**
	 * Holds a user id, not a row index, and is compared against each row's user id in getView; -1
	 * by default.
	 */
	private int showBarPos = -1 ;
	/**
	 * Id of the room host, whose row shows the host star instead of the rich level while roomFlag
	 * is 6.
	 */
	private int roomUserId = -1 ;
	/**
	 * 6 selects host-star mode in getView; any other value selects the partner-level icons.
	 */
	private int roomFlag = 6 ;

	public RoomUserListAdapter(Activity activity) {
		instance = activity;

		m_arrUserInfo = SocketsServer.getInstance().getM_arrUserInfo();
		// options shows the default avatar for an empty URI or a failed load. option2, used for
		// event logos, sets no such fallback.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		
		option2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}

	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,
			int yourOnLine) {
		// userList and guestList are rebuilt as new lists, so nothing from an earlier snapshot
		// survives. The adapter does not call notifyDataSetChanged itself.
		this.m_arrUserInfo = m_arrUserInfo;

		this.userList = new ArrayList<UserInfoEx>();
		this.guestList = new ArrayList<UserInfoEx>();
		for (UserInfoEx em : m_arrUserInfo) {
			// Ids above Utility.minYoukeId count as guests; ids equal or lower count as registered
			// users.
			if (em.m_nUserInfo.m_nUserId > Utility.minYoukeId) {
				this.guestList.add(em);
			} else {
				this.userList.add(em);
			}
		}

		this.youkeCount = yourOnLine ;
	}

	public void refreshUserChangeList() {
		// Re-reads the singleton's list so a replaced change list is used on the next bind.
		this.userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}

	public void showNextPager() {
		pager = pager + 1;
	}

	@Override
	public int getCount() {

		int totalNum = 0;
		// While more users remain than the pages reveal, exactly pager*10 rows show and the guest
		// row stays hidden. With 25 users: pager 1 gives 10; pager 3 gives 30, which is not below
		// 25, so 25 + 1 = 26 when guests are present.
		if ((pager * 10) < userList.size()) {
			totalNum = (pager * 10);
		} else {
			totalNum = userList.size() +(( youkeCount > 0) ? 1 : 0);
		}
		return totalNum;
	}

	@Override
	public Object getItem(int position) {
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		// The guest row sits at index userList.size(), just after the last user, and has no user
		// id, so -1 stands in for it.
		if( youkeCount >0 && position == userList.size() ){
			return -1 ;
		}
		UserInfoEx em = userList.get(position);
		return em.m_nUserInfo.m_nUserId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Lookups run only when a row is inflated; recycled rows reuse the holder stored in the
		// view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(instance).inflate(
					R.layout.xiu_item_room_person, null);
			viewHolder = new ViewHolder();
			viewHolder.userLay = (RelativeLayout) convertView
					.findViewById(R.id.user_lay);
			viewHolder.guestLay = (RelativeLayout) convertView
					.findViewById(R.id.guest_lay);
			viewHolder.actionBar = (LinearLayout) convertView
					.findViewById(R.id.action_bar);
			// The bar background is decoded once per inflated row, not once per bind.
			viewHolder.actionBar.setBackgroundDrawable(Utility
					.getBitMapDrawableFromId(
							R.drawable.gg_room_user_action_bg,
							instance.getApplicationContext()));
			viewHolder.guestNum = (TextView) convertView
					.findViewById(R.id.guest_num);
			viewHolder.arrowImg = (ImageView) convertView
					.findViewById(R.id.item_arrow);
			viewHolder.avartarImg = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.activeImg = (ImageView) convertView
					.findViewById(R.id.active_img);
			viewHolder.coolImg = (ImageView) convertView
					.findViewById(R.id.cool_img);
			viewHolder.shouImg = (ImageView) convertView
					.findViewById(R.id.shou_img);
			viewHolder.richImg = (ImageView) convertView
					.findViewById(R.id.rich_img);
			viewHolder.starImg = (ImageView) convertView
					.findViewById(R.id.star_img);
			viewHolder.vipSign = (ImageView) convertView
					.findViewById(R.id.vip_pic);
			viewHolder.fromImg = (ImageView) convertView
					.findViewById(R.id.android_img);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.button1Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn1_lay);
			viewHolder.button2Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn2_lay);
			viewHolder.button3Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn3_lay);
			viewHolder.button4Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn4_lay);
			viewHolder.button5Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn5_lay);
			viewHolder.button6Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn6_lay);
			viewHolder.button7Lay = (RelativeLayout) convertView
					.findViewById(R.id.action_btn7_lay);
			viewHolder.button1 = (ImageView) convertView
					.findViewById(R.id.action_btn1_img);
			viewHolder.button1Text = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Same test as getCount, so the guest row appears only at the position getCount appended
		// for it.
		if( youkeCount >0 && position == userList.size() ){
			//游客
			viewHolder.userLay.setVisibility(View.GONE);
			viewHolder.guestLay.setVisibility(View.VISIBLE);
			viewHolder.actionBar.setVisibility(View.GONE);
			viewHolder.guestNum.setText(String.valueOf(youkeCount)
					+ instance.getString(R.string.Guest) );
		}else{
			viewHolder.userLay.setVisibility(View.VISIBLE);
			viewHolder.guestLay.setVisibility(View.GONE);
			
			final UserInfoEx em = userList.get(position);
			
			// The bar opens only for the row whose user id equals showBarPos, so it stays with
			// that user as rows scroll or reorder.
			if (showBarPos == em.m_nUserInfo.m_nUserId) {
				viewHolder.actionBar.setVisibility(View.VISIBLE);
				viewHolder.arrowImg.setImageResource(R.drawable.xiu_arrow_up);
			} else {
				viewHolder.actionBar.setVisibility(View.GONE);
				viewHolder.arrowImg.setImageResource(R.drawable.xiu_arrow_down1);
			}
			
			// The default avatar URL is imgHost + a per-user directory from RoomUtils + the id +
			// ".jpg". A cached UserJson picture replaces it.
			String avartarPath = Utility.imgHost
					+ RoomUtils
							.getAvartarPathByUserid(String
									.valueOf(em.m_nUserInfo.m_nUserId))
					+ String.valueOf(em.m_nUserInfo.m_nUserId) + ".jpg";
			
			UserJson userJson = Utility.getUserJson(String.valueOf(em.m_nUserInfo.m_nUserId));
			if(userJson != null) {
				avartarPath = userJson.getPic();
			}
			
			// For the signed-in user, a locally held avatar bitmap wins over the network image, so
			// a just-changed avatar shows at once.
			if(em.m_nUserInfo.m_nUserId == Utility.user.getUserid() && Utility.getAvaterBitmapTemp() != null) {
				viewHolder.avartarImg.setImageBitmap(Utility.getAvaterBitmapTemp());
			}else {
				imageLoader.displayImage(avartarPath, viewHolder.avartarImg, options);
			}
			
			// Every optional badge is hidden first so a recycled row never keeps the previous
			// user's icon.
			viewHolder.activeImg.setVisibility(View.GONE);
			if (em.m_nUserInfo.m_nReserveFlag != 0) {
				List<ActiveEvent> activeEventList = RoomUtils
						.getActiveEvent(em.m_nUserInfo.m_nReserveFlag);
				if (activeEventList.size() > 0) {
					// When several events match the reserve flag, the last one in the list
					// supplies the logo.
					ActiveEvent activeEvent = activeEventList.get(activeEventList.size() - 1);
					imageLoader
							.displayImage(activeEvent.getLogoPic(),viewHolder.activeImg, option2);			
					viewHolder.activeImg.setVisibility(View.VISIBLE);
				}
			}
			
			viewHolder.coolImg.setVisibility(View.GONE);
			if (RoomUtils.isCoolFlag(em.m_nUserInfo.m_nUserFlag) > 0) {
				viewHolder.coolImg.setVisibility(View.VISIBLE);
			}
			
			viewHolder.shouImg.setVisibility(View.GONE);
			int shouLevel = RoomUtils.isShouFlag(em.m_nUserInfo.m_nUserFlag);
			int guanLevel = RoomUtils.isGuanFlag(em.m_nUserInfo.m_nUserFlag);
			if (guanLevel > 0) {
				viewHolder.shouImg.setImageResource(R.drawable.xiu_guan);
				viewHolder.shouImg.setVisibility(View.VISIBLE);
			}
			// Checked after the guan test, so a user with both flags shows the shou icon.
			if (shouLevel > 0) {
				viewHolder.shouImg.setImageResource(R.drawable.xiu_shou);
				viewHolder.shouImg.setVisibility(View.VISIBLE);
			}
			
			int uLevel = em.m_nUserInfo.m_nUserLevel;
			
			//查看更新 等级
			if(userChangeList.size() > 0 ){
				// Only the first matching change with a positive rich level applies; later entries
				// for the same user are ignored.
				for(UserInfoChange ec : userChangeList) {
					if( ec.m_nUserId == em.m_nUserInfo.m_nUserId && ec.richLevel > 0 ){
						uLevel = ec.richLevel ;
						break ;
					}
				}
			}
			// Levels above 26 reuse the level-26 icon; for example, level 30 uses RICH_URLS[26].
			viewHolder.richImg.setImageResource(Constants.RICH_URLS[uLevel > 26 ? 26
					: uLevel]);
			
			if( roomFlag == 6 ){
				if (em.m_nUserInfo.m_nUserId == roomUserId) {
					 // Host levels are 1-based, so level 3 maps to STAR_URLS_COLOR[2]. A positive
					 // hostLevel in the change list overrides the flag value in the same way.
					 uLevel = RoomUtils.getHostLevel(em.m_nUserInfo.m_nUserFlag) - 1;
					 
					//查看更新 等级
					if(userChangeList.size() > 0 ){
						for(UserInfoChange ec : userChangeList) {
							if( ec.m_nUserId == em.m_nUserInfo.m_nUserId && ec.hostLevel > 0 ){
								uLevel = ec.hostLevel - 1 ;
								break ;
							}
						}
					}
					
					// An index outside STAR_URLS_COLOR falls back to 0, covering a host level of
					// 0, which would give -1.
					if (uLevel >= 0 && uLevel < Constants.STAR_URLS_COLOR.length) {
					} else {
						uLevel = 0;
					}
					
					viewHolder.starImg.setImageResource(Constants.STAR_URLS_COLOR[uLevel]);
					viewHolder.starImg.setVisibility(View.VISIBLE);
					viewHolder.richImg.setVisibility(View.GONE);
				} else {

					viewHolder.starImg.setVisibility(View.GONE);
					viewHolder.richImg.setVisibility(View.VISIBLE);
				}
			}else{
				//合作互动
				uLevel = RoomUtils.getParterHostLevel(em.m_nUserInfo.m_nUserFlag);
				// Partner level N uses STAR_URLS_PARTER[N-1]; 0 or below shows the rich icon
				// instead.
				if( uLevel > 0 ){
					viewHolder.starImg.setImageResource(Constants.STAR_URLS_PARTER[uLevel-1]);
					viewHolder.starImg.setVisibility(View.VISIBLE);
					viewHolder.richImg.setVisibility(View.GONE);
				}else{
					viewHolder.starImg.setVisibility(View.GONE);
					viewHolder.richImg.setVisibility(View.VISIBLE);
				}
			}
			
			// VIP标示
			if (UserAuth.IsVip5User(em.m_nUserInfo.m_nUserFlag)) {
				// Tiers are tested from VIP5 down, so a flag passing several tests gets the
				// highest tier's icon, at VIP_URLS[tier-1].
				viewHolder.vipSign.setVisibility(View.VISIBLE);
				viewHolder.vipSign.setImageResource(Constants.VIP_URLS[4]);
			} else if (UserAuth.IsVip4User(em.m_nUserInfo.m_nUserFlag)) {
				viewHolder.vipSign.setVisibility(View.VISIBLE);
				viewHolder.vipSign.setImageResource(Constants.VIP_URLS[3]);
			} else if (UserAuth.IsVip3User(em.m_nUserInfo.m_nUserFlag)) {
				viewHolder.vipSign.setVisibility(View.VISIBLE);
				viewHolder.vipSign.setImageResource(Constants.VIP_URLS[2]);
			} else if (UserAuth.IsVip2User(em.m_nUserInfo.m_nUserFlag)) {
				viewHolder.vipSign.setVisibility(View.VISIBLE);
				viewHolder.vipSign.setImageResource(Constants.VIP_URLS[1]);
			} else if (UserAuth.IsVipUser(em.m_nUserInfo.m_nUserFlag)) {
				viewHolder.vipSign.setVisibility(View.VISIBLE);
				viewHolder.vipSign.setImageResource(Constants.VIP_URLS[0]);
			} else {
				viewHolder.vipSign.setVisibility(View.GONE);
			}
			// 设备标示
			if (((em.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 1) {
				// Bits 12–14 of m_nUserExFlag hold a device code from 0 to 7; 1, 2, 5 and 4 pick
				// the android, ios, ipad and tv icons, and others hide the icon. For example,
				// 0x2000 gives 2, the ios icon.
				viewHolder.fromImg.setVisibility(View.VISIBLE);
				viewHolder.fromImg.setImageResource(R.drawable.xiu_android);
			} else if (((em.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 2) {
				viewHolder.fromImg.setVisibility(View.VISIBLE);
				viewHolder.fromImg.setImageResource(R.drawable.xiu_ios);
			} else if (((em.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 5) {
				viewHolder.fromImg.setVisibility(View.VISIBLE);
				viewHolder.fromImg.setImageResource(R.drawable.xiu_ipad);
			} else if (((em.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 4) {
				viewHolder.fromImg.setVisibility(View.VISIBLE);
				viewHolder.fromImg.setImageResource(R.drawable.xiu_tv);
			} else {
				viewHolder.fromImg.setVisibility(View.GONE);
			}
			
			viewHolder.nameView.setText(em.m_nUserInfo.m_strUserName);
			// This view is not cached in ViewHolder, so it is looked up on every bind.
			TextView nameLevelView = (TextView) convertView
					.findViewById(R.id.text_level_1);

			// A zero nMobileId falls back to showing the account id.
			if (em.m_nUserInfo.nMobileId == 0) {
				nameLevelView.setText("ID:" + em.m_nUserInfo.m_nUserId);
			} else {
				nameLevelView.setText("ID:" + em.m_nUserInfo.nMobileId);
			}

			

			// On the user's own row, button 1 goes to onUserListButtonPressed8 rather than 1.
			if (em.m_nUserInfo.m_nUserId != Utility.user.getmUserid()) {
				viewHolder.button1Lay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The user is read from userList at click time, not bind time. If the list
						// is replaced before the row rebinds, the click acts on whoever now sits
						// at that position.
						UserInfoEx em1 = userList.get(position);
						RoomBaseActivity ac = (RoomBaseActivity) instance;
						ac.onUserListButtonPressed1(em1);
					}
				});
			} else {
				viewHolder.button1Lay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserInfoEx em1 = userList.get(position);
						RoomBaseActivity ac = (RoomBaseActivity) instance;
						ac.onUserListButtonPressed8(em1);
					}
				});
				
			}
			
			viewHolder.button2Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserInfoEx em1 = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					ac.onUserListButtonPressed2(em1);
				}
			});
			viewHolder.button3Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserInfoEx em1 = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					ac.onUserListButtonPressed3(em1);
				}
			});
			viewHolder.button4Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserInfoEx em1 = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					ac.onUserListButtonPressed4(em1);
				}
			});
			viewHolder.button5Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					// Button 5 passes no user; the handler gets null.
					ac.onUserListButtonPressed5(null);
				}
			});
			viewHolder.button6Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserInfoEx em1 = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					ac.onUserListButtonPressed6(em1);
				}
			});
			viewHolder.button7Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserInfoEx em = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity) instance;
					ac.onUserListButtonPressed7(em);
				}
			});

			// The own row turns button 1 into a hide/online status toggle. INVISIBLE, unlike GONE,
			// keeps the other buttons' space so the bar layout does not shift.
			if (Utility.user.getmUserid() == em.m_nUserInfo.m_nUserId) {
				// 隐身
				if (RoomUtils.isHideMan(em.m_nUserInfo.m_nUserFlag) == 1) {
					viewHolder.button1.setImageResource(R.drawable.gg_room_row_hide_hl);
					viewHolder.button1Text.setText(R.string.hiding);
				} else {
					viewHolder.button1.setImageResource(R.drawable.gg_room_row_hide);
					viewHolder.button1Text.setText(R.string.online);
				}

				viewHolder.button2Lay.setVisibility(View.INVISIBLE);
				viewHolder.button3Lay.setVisibility(View.INVISIBLE);
				viewHolder.button4Lay.setVisibility(View.INVISIBLE);
				viewHolder.button5Lay.setVisibility(View.INVISIBLE);
				viewHolder.button6Lay.setVisibility(View.INVISIBLE);
				viewHolder.button7Lay.setVisibility(View.INVISIBLE);

			} else {
				// 个人记录
				viewHolder.button1.setImageResource(R.drawable.gg_room_user_btn1);
				viewHolder.button1Text.setText(R.string.TaRecord);

				viewHolder.button2Lay.setVisibility(View.VISIBLE);
				viewHolder.button3Lay.setVisibility(View.VISIBLE);
				viewHolder.button4Lay.setVisibility(View.VISIBLE);
				viewHolder.button5Lay.setVisibility(View.VISIBLE);
				viewHolder.button6Lay.setVisibility(View.VISIBLE);
				viewHolder.button7Lay.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips repeated findViewById calls after inflation.
	 */
	static class ViewHolder {
		RelativeLayout userLay;
		RelativeLayout guestLay;
		TextView guestNum;

		LinearLayout actionBar;
		ImageView arrowImg;

		ImageView avartarImg;
		ImageView activeImg;
		ImageView coolImg;
		ImageView shouImg;
		ImageView richImg;
		ImageView starImg;
		ImageView vipSign;
		ImageView fromImg;
		TextView nameView;

		RelativeLayout button1Lay;
		RelativeLayout button2Lay;
		RelativeLayout button3Lay;
		RelativeLayout button4Lay;
		RelativeLayout button5Lay;
		RelativeLayout button6Lay;
		RelativeLayout button7Lay;

		ImageView button1;
		TextView button1Text;
	}

	/**
	 * Takes a user id to compare with each row's id, not a list position.
	 */
	public void setShowBarPostion(int _num) {
		this.showBarPos = _num;
	}

	public int getShowBarPos() {
		return showBarPos;
	}

	public void setRoomUserId(int roomUserId) {
		this.roomUserId = roomUserId;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

}
