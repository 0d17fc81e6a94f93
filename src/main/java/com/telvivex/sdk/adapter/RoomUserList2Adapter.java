/*
 * Feeds a room member list: setM_arrUserInfo splits a user list into registered users and guests
 * by id, and getView draws each registered user as a row with avatar, badges, ID and a collapsible
 * action bar, followed by one summary row with the guest count. getCount pages the rows ten at a
 * time, advanced by showNextPager. showBarPos marks whose action bar is open, and roomFlag with
 * roomUserId chooses between a host-level star and a rich-level badge. Button taps are passed to
 * the hosting Activity through UserListInterface. Level overrides come from the change list held
 * by SocketsServer, which refreshUserChangeList fetches again.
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
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.room.UserListInterface;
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
 * Rows are drawn only from userList; the hosting Activity must implement UserListInterface or the
 * constructor's cast fails.
 */
public class RoomUserList2Adapter extends BaseAdapter {
	private Activity instance;
	private UserListInterface callBack;
	/**
	 * Holds the list last passed to setM_arrUserInfo, or the SocketsServer list before that.
	 */
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	/**
	 * Registered users in input order; every non-guest row's position indexes into this list.
	 */
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
	/**
	 * Users whose id is above Utility.minYoukeId, filled by setM_arrUserInfo.
	 */
	private List<UserInfoEx> guestList = new ArrayList<UserInfoEx>();
	/**
	 * Per-user rich and host level overrides; the first entry for a user with a positive value
	 * wins over the level in the user's own info.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>(); 
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatar options fall back to the default avatar drawable for the stub, empty-URI and failure
	 * cases.
	 */
	protected DisplayImageOptions options;
	/**
	 * Event-logo options with caching but no placeholder images.
	 */
	protected DisplayImageOptions option2;
	
	/**
	 * Number of ten-row pages currently shown; starts at one page.
	 */
	private int pager = 1;
	/**
	 * Guest count shown on the summary row; any value above zero adds that row after the users, so
	 * the default of 1 shows it even before setM_arrUserInfo is called.
	 */
	private int youkeCount = 1;
	/**
	 * Holds a user id, not a list position: getView compares it with m_nUserId, and -1 leaves
	 * every bar collapsed.
	 */
	private int showBarPos = -1;		//显示功能条
	/**
	 * The user with this id gets a host star instead of a rich badge when roomFlag is 6.
	 */
	private int roomUserId = -1;	//房间用户ID
	/**
	 * Value 6 selects host-level stars; any other value selects partner host levels.
	 */
	private int roomFlag = 6; //房间类型
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public RelativeLayout guestLay;
		public RelativeLayout userLay;
		public TextView guestNum;
		public ImageView arrowImg;
		public ImageView avartarImg;
		public ImageView activeImg;
		public ImageView coolImg;
		public ImageView shouImg;
		public ImageView richImg;
		public ImageView starImg;
		public ImageView vipSign;
		public ImageView fromImg;
		public TextView nameView;
		
		//---------------------------buttons
		public LinearLayout actionBar;
		public RelativeLayout button1Lay;
		public RelativeLayout button2Lay;
		public RelativeLayout button3Lay;
		public RelativeLayout button4Lay;
		public RelativeLayout button5Lay;
		public RelativeLayout button6Lay;
		public RelativeLayout button7Lay;
		public ImageView button1;
		public TextView button1Text;
	}

	/**
	 * userList starts empty, so until setM_arrUserInfo runs, getCount returns 1 (just the guest
	 * row).
	 */
	public RoomUserList2Adapter(Activity _context) {
		instance = _context;
		callBack = (UserListInterface)instance;
		m_arrUserInfo = SocketsServer.getInstance().getM_arrUserInfo();
		
		// 图片初始化
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		option2 = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}

	/**
	 * Example with 25 users: pager 1 gives 10 rows and pager 2 gives 20; pager 3 gives 30, which
	 * is not below 25, so the count is 25 plus 1 for guests. The guest row only appears once every
	 * user fits.
	 */
	@Override
	public int getCount() {
		int counter = 0;
		if(this.pager*10 < userList.size()){
			counter = this.pager*10;
		}else{
			counter = userList.size() + (youkeCount > 0 ? 1 : 0);
		}
		return counter;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns a freshly inflated row View rather than a user object.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		// The guest summary row has no user, so its id is -1; other rows report the user id.
		if(youkeCount > 0 && position == userList.size()){
			return -1;
		}
		UserInfoEx theUser = userList.get(position);
		return theUser.m_nUserInfo.m_nUserId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_room_person, null);
			holder = new ViewHolder();
			holder.userLay = (RelativeLayout)convertView.findViewById(R.id.user_lay);
			holder.guestLay = (RelativeLayout)convertView.findViewById(R.id.guest_lay);
			holder.actionBar = (LinearLayout)convertView.findViewById(R.id.action_bar);
			// Background is set once when the row is created and then kept through recycling.
			holder.actionBar.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.gg_room_user_action_bg, instance.getApplicationContext()));
			holder.guestNum = (TextView)convertView.findViewById(R.id.guest_num);
			holder.arrowImg = (ImageView)convertView.findViewById(R.id.item_arrow);
			holder.avartarImg = (ImageView)convertView.findViewById(R.id.avatar);
			holder.activeImg = (ImageView)convertView.findViewById(R.id.active_img);
			holder.coolImg = (ImageView)convertView.findViewById(R.id.cool_img);
			holder.shouImg = (ImageView)convertView.findViewById(R.id.shou_img);
			holder.richImg = (ImageView)convertView.findViewById(R.id.rich_img);
			holder.starImg = (ImageView)convertView.findViewById(R.id.star_img);
			holder.vipSign = (ImageView)convertView.findViewById(R.id.vip_pic);
			holder.fromImg = (ImageView)convertView.findViewById(R.id.android_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			//按钮1~7
			holder.button1Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn1_lay);
			holder.button2Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn2_lay);
			holder.button3Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn3_lay);
			holder.button4Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn4_lay);
			holder.button5Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn5_lay);
			holder.button6Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn6_lay);
			holder.button7Lay = (RelativeLayout)convertView.findViewById(R.id.action_btn7_lay);
			holder.button1 = (ImageView)convertView.findViewById(R.id.action_btn1_img);
			holder.button1Text = (TextView)convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The slot just past the last user is the extra row that getCount adds when guests exist.
		if(youkeCount > 0 && position == userList.size()){
			holder.userLay.setVisibility(View.GONE);
			holder.guestLay.setVisibility(View.VISIBLE);
			holder.actionBar.setVisibility(View.GONE);
			holder.guestNum.setText(String.valueOf(youkeCount) + instance.getString(R.string.Guest));
		}else{
			UserInfoEx theUser = userList.get(position);
			
			holder.userLay.setVisibility(View.VISIBLE);
			holder.guestLay.setVisibility(View.GONE);
			// The bar is open when showBarPos equals this user's id; the arrow points up when it
			// is open and down when it is closed.
			if(showBarPos == theUser.m_nUserInfo.m_nUserId)
			{
				holder.actionBar.setVisibility(View.VISIBLE);
				holder.arrowImg.setImageResource(R.drawable.xiu_arrow_up);
			}
			else
			{
				holder.actionBar.setVisibility(View.GONE);
				holder.arrowImg.setImageResource(R.drawable.xiu_arrow_down1);
			}
			//加载 头像
			String imgUrl = Utility.imgHost + RoomUtils.getAvartarPathByUserid(String.valueOf(theUser.m_nUserInfo.m_nUserId)) + String.valueOf(theUser.m_nUserInfo.m_nUserId) + ".jpg";
			//获取头像地址
			UserJson newUser = Utility.getUserJson(String.valueOf(theUser.m_nUserInfo.m_nUserId));
			// The default URL is built from the image host, a per-user path and "<id>.jpg"; a
			// cached UserJson replaces it with its own picture URL.
			if(newUser != null)
			{
				imgUrl = newUser.getPic();
			}
			// The viewer's own row shows the temporary avatar bitmap held in Utility when one
			// exists, instead of loading the URL.
			if(theUser.m_nUserInfo.m_nUserId == Utility.user.getUserid() && Utility.getAvaterBitmapTemp() != null)
			{
				holder.avartarImg.setImageBitmap(Utility.getAvaterBitmapTemp());
			}
			else{
				imageLoader.displayImage(imgUrl, holder.avartarImg, options);
			}
			
			// Each badge is hidden first because a recycled row may still show the previous user's
			// badge.
			holder.activeImg.setVisibility(View.GONE);
			//设置活动标签
			if(theUser.m_nUserInfo.m_nReserveFlag > 0 && theUser.m_nUserInfo.m_nReserveFlag <= 32){
				ActiveEvent activeEvent = Utility.allActiveMap.get(theUser.m_nUserInfo.m_nReserveFlag);
				if(activeEvent.getLogoPic() != null){
					imageLoader.displayImage(activeEvent.getLogoPic(), holder.activeImg, option2);
					holder.activeImg.setVisibility(View.VISIBLE);
				}
			}
			holder.coolImg.setVisibility(View.GONE);
			if(RoomUtils.isCoolFlag(theUser.m_nUserInfo.m_nUserFlag) > 0){
				holder.coolImg.setVisibility(View.VISIBLE);
			}
			holder.shouImg.setVisibility(View.GONE);
			int isShou = RoomUtils.isShouFlag(theUser.m_nUserInfo.m_nUserFlag);
			int isGuan = RoomUtils.isGuanFlag(theUser.m_nUserInfo.m_nUserFlag);
			// If both flags are set, the shou drawable is applied last and replaces the guan one.
			if(isGuan > 0){
				holder.shouImg.setImageResource(R.drawable.xiu_guan);
				holder.shouImg.setVisibility(View.VISIBLE);
			}
			if(isShou > 0){
				holder.shouImg.setImageResource(R.drawable.xiu_shou);
				holder.shouImg.setVisibility(View.VISIBLE);
			}
			// Starts from the level in the user's info; a matching change entry with a positive
			// richLevel replaces it.
			int richLevel = theUser.m_nUserInfo.m_nUserLevel;
			if(userChangeList.size() > 0)
			{
				for(UserInfoChange infoCh : userChangeList)
				{
					if(infoCh.m_nUserId == theUser.m_nUserInfo.m_nUserId)
					{
						if(infoCh.richLevel > 0)
						{
							richLevel = infoCh.richLevel;
							break;
						}
					}
				}
			}
			// Levels above 26 use the last badge, for example level 30 uses index 26.
			holder.richImg.setImageResource(Constants.RICH_URLS[richLevel > 26? 26:richLevel]);//设置富豪等级标签
			if(roomFlag == 6){
				if(theUser.m_nUserInfo.m_nUserId == roomUserId
						|| theUser.isZhubo() > 0){
					// Host levels are 1-based, so 1 subtracts to index 0; a change entry can
					// override it, and a result outside the array, such as -1 from level 0, falls
					// back to 0.
					int hLevel = RoomUtils.getHostLevel(theUser.m_nUserInfo.m_nUserFlag) - 1;
					if(userChangeList.size() > 0)
					{
						for(UserInfoChange infoCh : userChangeList)
						{
							if(infoCh.m_nUserId == theUser.m_nUserInfo.m_nUserId)
							{
								if(infoCh.hostLevel > 0)
								{
									hLevel = infoCh.hostLevel - 1;
									break;
								}
							}
						}
					}
					if(hLevel < 0 || hLevel >= Constants.STAR_URLS_COLOR.length){			//等级有问题
						hLevel = 0;
					}
					// In these rooms the owner or a zhubo user shows the star in place of the rich
					// badge.
					holder.starImg.setImageResource(Constants.STAR_URLS_COLOR[hLevel]);	//设置用户 主播等级标签
					holder.starImg.setVisibility(View.VISIBLE);
					holder.richImg.setVisibility(View.GONE);
				}else{
					holder.starImg.setVisibility(View.GONE);
					holder.richImg.setVisibility(View.VISIBLE);
				}
			}else{
				// A partner level of 0 means none; level 3 uses STAR_URLS_PARTER[2].
				int hLevel = RoomUtils.getParterHostLevel(theUser.m_nUserInfo.m_nUserFlag);
				if(hLevel > 0){
					holder.starImg.setImageResource(Constants.STAR_URLS_PARTER[hLevel - 1]);	//设置用户 主播等级标签
					holder.starImg.setVisibility(View.VISIBLE);
					holder.richImg.setVisibility(View.GONE);
				}else{
					holder.starImg.setVisibility(View.GONE);
					holder.richImg.setVisibility(View.VISIBLE);
				}
			}
			// Tiers are tested from highest to lowest so the highest matching tier is shown, at
			// index tier minus one.
			if(UserAuth.IsVip5User(theUser.m_nUserInfo.m_nUserFlag)){
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[4]);
			}
			else if(UserAuth.IsVip4User(theUser.m_nUserInfo.m_nUserFlag)){
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[3]);
			}
			else if(UserAuth.IsVip3User(theUser.m_nUserInfo.m_nUserFlag)){
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[2]);
			}
			else if(UserAuth.IsVip2User(theUser.m_nUserInfo.m_nUserFlag)){
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[1]);
			}
			else if(UserAuth.IsVipUser(theUser.m_nUserInfo.m_nUserFlag))
			{
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[0]);
			}else{
				holder.vipSign.setVisibility(View.GONE);
			}
			//设置用户来源图片 android
			if( ((theUser.m_nUserInfo.m_nUserExFlag & 0x7000 ) >> 12) == 1){
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setImageResource(R.drawable.xiu_android);
			}
			else if(((theUser.m_nUserInfo.m_nUserExFlag & 0x7000 ) >> 12) == 2){
				//IOS用户
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setImageResource(R.drawable.xiu_ios);
			}
			else if(((theUser.m_nUserInfo.m_nUserExFlag & 0x7000 ) >> 12) == 5){
				//ipad
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setImageResource(R.drawable.xiu_ipad);
			}
			else if(((theUser.m_nUserInfo.m_nUserExFlag & 0x7000 ) >> 12) == 4)
			{
				//普通电视
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setImageResource(R.drawable.xiu_tv);
			}
			else
			{
				holder.fromImg.setVisibility(View.GONE);
			}
			
			holder.nameView.setText(theUser.m_nUserInfo.m_strUserName);
			// Looked up on every bind because the holder does not cache it.
			TextView viewLevel = (TextView)convertView.findViewById(R.id.text_level_1);//用户ID
			// Shows the mobile id when it is set, otherwise the user id.
			if(theUser.m_nUserInfo.nMobileId == 0)
			{
				viewLevel.setText("ID:"+theUser.m_nUserInfo.m_nUserId);
			}
			else
			{
				viewLevel.setText("ID:"+theUser.m_nUserInfo.nMobileId);
			}
			// The viewer's own row sends button 1 to onUserListButtonPressed8 instead of
			// onUserListButtonPressed1.
			if(theUser.m_nUserInfo.m_nUserId != Utility.user.getmUserid()){
				holder.button1Lay.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Listeners are replaced on every bind so a recycled row uses its current
						// position. The user is read from userList when the tap happens, so after
						// setM_arrUserInfo it is whoever now sits at that index.
						UserInfoEx _user = userList.get(position);
						callBack.onUserListButtonPressed1(_user);
					}
					
				});
			}else{
				holder.button1Lay.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						UserInfoEx _user = userList.get(position);
						callBack.onUserListButtonPressed8(_user);
					}
					
				});
			}
			holder.button2Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfoEx _user = userList.get(position);
					callBack.onUserListButtonPressed2(_user);
				}
				
			});
			holder.button3Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfoEx _user = userList.get(position);
					callBack.onUserListButtonPressed3(_user);
				}
				
			});
			holder.button4Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfoEx _user = userList.get(position);
					callBack.onUserListButtonPressed4(_user);
				}
				
			});
			holder.button5Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// This callback is given null rather than the row's user.
					callBack.onUserListButtonPressed5(null);
				}
				
			});
			holder.button6Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfoEx _user = userList.get(position);
					callBack.onUserListButtonPressed6(_user);
				}
				
			});
			holder.button7Lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfoEx _user = userList.get(position);
					callBack.onUserListButtonPressed7(_user);
				}
				
			});
			//------------------------------------------button lay
			if(Utility.user.getmUserid() == theUser.m_nUserInfo.m_nUserId){
				// For the viewer's own row, button 1 shows the hiding or online state and the
				// other buttons are made INVISIBLE, keeping their space in the bar.
				if(RoomUtils.isHideMan(theUser.m_nUserInfo.m_nUserFlag) == 1){
					holder.button1.setImageResource(R.drawable.gg_room_row_hide_hl);
					holder.button1Text.setText(R.string.hiding);
				}else{
					holder.button1.setImageResource(R.drawable.gg_room_row_hide);
					holder.button1Text.setText(R.string.online);
				}
				
				holder.button2Lay.setVisibility(View.INVISIBLE);
				holder.button3Lay.setVisibility(View.INVISIBLE);
				holder.button4Lay.setVisibility(View.INVISIBLE);
				holder.button5Lay.setVisibility(View.INVISIBLE); 
				holder.button6Lay.setVisibility(View.INVISIBLE);
				holder.button7Lay.setVisibility(View.INVISIBLE);
			}else {
				// Other users get the record button, and every button is made visible again
				// because the row may have been the viewer's before.
				holder.button1.setImageResource(R.drawable.gg_room_user_btn1);
				holder.button1Text.setText(R.string.TaRecord);
				holder.button2Lay.setVisibility(View.VISIBLE);
				holder.button3Lay.setVisibility(View.VISIBLE);
				holder.button4Lay.setVisibility(View.VISIBLE);
				holder.button5Lay.setVisibility(View.VISIBLE); 
				holder.button6Lay.setVisibility(View.VISIBLE);
				holder.button7Lay.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 设置用户列表
	 * @param _arrUserInfo
	 */
	public void setM_arrUserInfo(List<UserInfoEx> _arrUserInfo, int youkeCount){
		// Ids above Utility.minYoukeId go to guestList, and an id equal to it counts as a user.
		// Fresh lists are built on each call, pager is not reset, and no change is signalled, so
		// the caller must call notifyDataSetChanged.
		m_arrUserInfo = _arrUserInfo;
		userList = new ArrayList<UserInfoEx>();
		guestList = new ArrayList<UserInfoEx>();
		for(UserInfoEx theUser: _arrUserInfo){
			if(theUser.m_nUserInfo.m_nUserId > Utility.minYoukeId){
				guestList.add(theUser);
			}else{
				userList.add(theUser);
			}
		}
		this.youkeCount = youkeCount;
	}
	
	/**
	 * 显示下一页
	 */
	public void showNextPager(){
		// Raises the row limit by ten on the next getCount; the caller must trigger a redraw.
		this.pager = this.pager + 1;
	}
	
	/**
	 * 设置按钮显示的位置
	 */
	public void setShowBarPostion(int _num)
	{
		// Expects a user id, because getView compares it with m_nUserId; pass -1 to collapse every
		// bar.
		this.showBarPos = _num;
	}
	/**
	 * 获取显示位置
	 */
	public int getShowBarPos()
	{
		return this.showBarPos;
	}
	/**
	 * 设置房间用户id
	 */
	public void setRoomUserId(int roomUserId){
		this.roomUserId = roomUserId;
	}
	
	/**
	 * 设置房间类型
	 */
	public void setRoomFlag(int roomFlag){
		this.roomFlag = roomFlag;
	}
	
	public void refreshUserChangeList(){
		// Fetches the list from SocketsServer again so later binds use the new overrides.
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}
}
