/*
 * Shows rooms two per row in a paged list, with each row holding a left and right cell sized from
 * the screen width. getCount caps the rows by the page number set through showPager, at 20 rooms
 * per page, and getView maps row p to rooms 2p and 2p+1. doWithItem fills one cell from a Room and
 * attaches listeners. A click hands the room to HomeBaseActivity.doRoomInAction, and a long press
 * on a roomflag 6 room without detail sends a follow request through ApiClient when the user is
 * logged in.
 */
package com.telvivex.sdk.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewAdapter extends BaseAdapter {
    private HomeBaseActivity instance;

    DisplayImageOptions options;

    private List<Room> roomList = new ArrayList<Room>();
    /**
     * Used only in the row-height formula, where four times its value is subtracted from the
     * screen width before dividing by three.
     */
    private int _devide = 4;
    // 首次一页，从1开始
    private int pager = 1;

    public HomeViewAdapter(HomeBaseActivity instance) {
        this.instance = instance;
        options = new DisplayImageOptions.Builder()
                // 设置图片加载过程中显示的图片
                .showImageOnLoading(R.drawable.xiu_room_default_bg)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.xiu_room_default_bg)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows.
        if (roomList.size() == 0) {
            return 0;
        }

        int page;
        // While more rooms exist than pager × 20, only that many are shown, as rows of two;
        // otherwise all rooms are shown, rounding up. For 45 rooms, pager 1 gives 10 rows (rooms
        // 0–19), and pager 3 gives 22 + 1 = 23 rows, the last holding one room.
        if (pager * 20 < roomList.size()) {
            page = pager * 20 / 2;
        } else {
            page = roomList.size() / 2;
            page += roomList.size() % 2 != 0 ? 1 : 0;
        }

        return page;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(
                    R.layout.xiu_item_home_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mView = (LinearLayout) convertView
                    .findViewById(R.id.home_item_list);
            viewHolder.item1 = (RelativeLayout) convertView
                    .findViewById(R.id.item1);
            viewHolder.item2 = (RelativeLayout) convertView
                    .findViewById(R.id.item2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 修改View的高度，横纵比例为12/10
        viewHolder.mView.getLayoutParams().height = ((Utility.screenWidth - _devide * 4) / 3) * 12 / 10;
        Room room1 = roomList.get(position * 2);
        viewHolder.item1.setVisibility(View.VISIBLE);
        doWithItem(viewHolder.item1, room1);
        // When the last row has one room, item2 is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (roomList.size() > (position * 2 + 1)) {
            viewHolder.item2.setVisibility(View.VISIBLE);
            Room room2 = roomList.get(position * 2 + 1);
            doWithItem(viewHolder.item2, room2);
        } else {
            viewHolder.item2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Looks up the cell's children on every bind and replaces both listeners each time, so a
     * recycled cell always acts on the room it currently shows.
     */
    private void doWithItem(RelativeLayout item, final Room room) {
        ImageView imageView = (ImageView) item.findViewById(R.id.roomPic);
        ImageLoader.getInstance().displayImage(room.getImage(), imageView, options);

        ImageView isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
        ImageView roomviplevel = (ImageView) item.findViewById(R.id.roomviplevel);
        TextView onlineNumTextView = (TextView) item.findViewById(R.id.onlineNum);
        onlineNumTextView.setText(String.valueOf(room.getOnlineuser()));
        // 设置vip房间状态
        if (room.getRoomviplevel() > 0) {
            roomviplevel.setVisibility(View.VISIBLE);
        } else {
            roomviplevel.setVisibility(View.GONE);
        }
        // 录播状态
        if (room.getRoomflag() == 6) {
            // In the roomflag 6 branch, getIsonline 0 hides both the play icon and the user count;
            // any other value shows them with the play-on drawable.
            if (room.getIsonline() == 0) {
                onlineNumTextView.setVisibility(View.GONE);
                isOnlineImg.setVisibility(View.GONE);
            } else {
                isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_on);
                onlineNumTextView.setVisibility(View.VISIBLE);
                isOnlineImg.setVisibility(View.VISIBLE);
            }
        } else {
            isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_three);
            onlineNumTextView.setVisibility(View.VISIBLE);
            isOnlineImg.setVisibility(View.VISIBLE);
        }

        // 设置直播时间和已直播天数
        TextView onlineTime = (TextView) item.findViewById(R.id.online_time);
        String strTime = room.getHostonairtime();
        // A null or empty air time hides the label; a value containing ':' gets the time
        // background, and any other value gets the day background.
        if (strTime != null && strTime.length() > 0) {
            onlineTime.setVisibility(View.VISIBLE);
            onlineTime.setText(strTime);
            if (strTime.contains(":")) {
                onlineTime.setBackgroundResource(R.drawable.vj_online_time);
            } else {
                onlineTime.setBackgroundResource(R.drawable.vj_online_day);
            }
        } else {
            onlineTime.setVisibility(View.GONE);
        }

        ImageView signImg = (ImageView) item.findViewById(R.id.star_img);
        // 设置推荐标志
        if (room.getStagestartype() == 0) {
            signImg.setVisibility(View.GONE);
        } else if (room.getStagestartype() == 2) {
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star2);
        } else if (room.getStagestartype() == 1) {
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star3);
        } else if (room.getStagestartype() == 3) {
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star1);
        } else {
            signImg.setVisibility(View.GONE);
        }
        // 设置VJ的名字
        TextView nameTextView = (TextView) item.findViewById(R.id.name);
        // 录播状态
        if (room.getRoomflag() != 6) {
            nameTextView.setText(room.getRoomname());
        } else {
            nameTextView.setText(room.getMngeridname());
        }


        // 进房间点击事件监听
        FrameLayout btn = (FrameLayout) item.findViewById(R.id.top_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (instance != null) {
                    instance.doRoomInAction(room);
                }
            }
        });

        // 长按关注（仅录播状态）
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isDo = false;
                // Only rooms with getHasDetail 0 and roomflag 6 react; for the rest, and when not
                // logged in, false is returned, so the release still delivers a normal click into
                // the room.
                if (room.getHasDetail() == 0 && room.getRoomflag() == 6) {
                    if (!Utility.IS_LOGIN) {
                        Utility.showToast(instance, instance.getString(R.string.youNotLogin));
                    } else {
                        // Builds the follow request from the logged-in user's id and sign and the
                        // room's manager id; Utility.user must be set whenever IS_LOGIN is true.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", String.valueOf(Utility.user.getUserid()));
                        params.put("followId", String.valueOf(room.getMngerid()));
                        params.put("usersign", Utility.user.getSign());
                        params.put("sid", "0");

                        ApiClient.getInstance().doAddAttAction(new ApiHandler() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                Utility.showToast(instance, content);
                            }

                            @Override
                            public void onSuccess(String response) {
                                ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
                                // Only return code 0 shows the success toast; any other code is
                                // ignored.
                                switch (msg.getReturnCode()) {
                                case 0:
                                    Utility.showToast(instance, instance.getString(R.string.addAttentionSuccess));
                                    break;
                                default:
                                    break;
                                }
                                
                            }
                        }, params);
                        
                        // Returning true once the request is sent marks the long press as handled,
                        // so no click follows and the room is not entered; the reply arrives later
                        // in the handler.
                        isDo = true;
                    }
                }
                return isDo;
            }
        });
    }

    /**
     * Holds the row container and its two cells; the cells' own children are looked up in
     * doWithItem.
     */
    static class ViewHolder {
        LinearLayout mView;
        RelativeLayout item1;
        RelativeLayout item2;
    }

    public void setRoomList(List<Room> roomList) {
        // Replaces the list by reference; callers must notify the adapter afterwards.
        this.roomList = roomList;
    }

    public void addRoomList(List<Room> roomList) {
        // Appends in place to whatever list is held, including one passed in through setRoomList,
        // so that list's owner also sees the new rooms.
        this.roomList.addAll(roomList);
    }
    
    public List<Room> getRoomList() {
        return roomList;
    }

    public void showPager(int pagerNo) {
        // Sets how many 20-room pages getCount exposes; it does not notify the adapter.
        this.pager = pagerNo;
    }

}
