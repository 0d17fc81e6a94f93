/*
 * Feeds the home page's expandable list with rooms laid out two per row, splitting one flat room
 * list into at most two sections. The first section holds the first three rows (six rooms) when
 * there are more than six rooms, and otherwise every room; the second section continues from room
 * index 6. getGroupCount and getChildrenCount decide the shape, getChildView maps a section row
 * back to a pair of list indices, and doWithItem fills each cell and wires its tap and long-press
 * actions. The list is set or extended from outside, and the adapter does not refresh itself when
 * it changes.
 */
package com.telvivex.sdk.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * provide datas to main home page
 * 
 */
public class HomeViewAdapter2 extends BaseExpandableListAdapter {

    /**
     * Host activity used for inflating layouts, toasts and strings, and for entering a room when a
     * cell is tapped.
     */
    private HomeBaseActivity instance;

    /**
     * Holds the most recently built section header; getGroupView replaces it on every call.
     */
    private LinearLayout groupLayout;

    /**
     * Flat list of rooms; the two cells of overall row r come from indices 2r and 2r+1.
     */
    private List<Room> roomList = new ArrayList<Room>();

    /**
     * Shared by every cell: the default room background stands in while loading, for an empty URI
     * and on failure, and RGB_565 stores two bytes per pixel instead of four.
     */
    DisplayImageOptions options;

    /**
     * Spacing value subtracted four times from the screen width when the row height is computed.
     */
    private int _devide = 4;

    private int pager = 1;

    public HomeViewAdapter2(HomeBaseActivity instance) {
        this.instance = instance;

        // Built once here so every displayImage call reuses the same caching and placeholder
        // settings.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xiu_room_default_bg) // resource
                                                                    // or
                                                                    // drawable
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg) // resource
                                                                      // or
                                                                      // drawable
                .showImageOnFail(R.drawable.xiu_room_default_bg) // resource or
                                                                 // drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh header is inflated on every call instead of reusing convertView.
        groupLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_home_index_group, parent,
                false);

        View devideView = groupLayout.findViewById(R.id.index_group_devide);
        View devideView2 = groupLayout.findViewById(R.id.index_group_devide2);

        // The first header has no divider above it.
        if (groupPosition == 0) {
            devideView.setVisibility(View.GONE);
            devideView2.setVisibility(View.GONE);
        }

        TextView titelView = (TextView) groupLayout.findViewById(R.id.index_group_title);
        // Only two sections exist, so any position other than 0 is the second one.
        if (groupPosition == 0) {
            titelView.setText(R.string.recommend);
        } else {
            titelView.setText(R.string.qunxing);
        }

        return groupLayout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        final ViewHolder viewHolder;
        // Rows are recycled: a new view stores its holder in its tag, and a reused view reads the
        // holder back instead of searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_home_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mView = (LinearLayout) convertView.findViewById(R.id.home_item_list);
            viewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
            viewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams listParams = viewHolder.mView.getLayoutParams();
        // Integer math in this order: with a 1080 pixel screen, (1080 - 16) / 3 = 354, then 354 *
        // 12 / 10 = 424, so each row is a little taller than a third of the usable width.
        listParams.height = (Utility.screenWidth - _devide * 4) / 3 * 12 / 10;

        // Converts a section row into an overall row number; the second section starts after the
        // first section's three rows, so its row 0 is overall row 3, showing rooms 6 and 7.
        int position;
        if (groupPosition == 0) {
            position = childPosition;
        } else {
            position = childPosition + 3;
        }

        // index 1 room data
        final Room room1 = roomList.get(position * 2);
        viewHolder.item1.setVisibility(View.VISIBLE);
        doWithItem(viewHolder.item1, room1);

        // An odd room count leaves the last row with one room, and the second cell is made
        // INVISIBLE so it still takes its space. Example: with 11 rooms, overall row 5 shows room
        // 10 and hides item2.
        if (roomList.size() > position * 2 + 1) {
            viewHolder.item2.setVisibility(View.VISIBLE);
            final Room room2 = roomList.get(position * 2 + 1);
            doWithItem(viewHolder.item2, room2);
        } else {
            viewHolder.item2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void doWithItem(RelativeLayout item, final Room room) {
        ImageView imageView = (ImageView) item.findViewById(R.id.roomPic); // room
                                                                           // pic

        MyLog.e("TAG", room.getImage());

        ImageLoader.getInstance().displayImage(room.getImage(), imageView, options);

        // show online or not
        ImageView isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
        // is vip
        ImageView roomviplevel = (ImageView) item.findViewById(R.id.roomviplevel);

        TextView onlineNumTextView = (TextView) item.findViewById(R.id.onlineNum);
        // The visitor count is always set, but the branches below decide whether it is shown.
        onlineNumTextView.setText(String.valueOf(room.getOnlineuser())); // room
                                                                         // visit
        if (room.getRoomviplevel() > 0) {
            roomviplevel.setVisibility(View.VISIBLE);
        } else {
            roomviplevel.setVisibility(View.GONE);
        }

        // Flag 6 is the single-room case, where the count and play icon appear only while the room
        // is online; every other flag always shows them with a different play icon.
        if (room.getRoomflag() == 6) {
            // single room
            if (room.getIsonline() == 0) {
                onlineNumTextView.setVisibility(View.GONE);
                isOnlineImg.setVisibility(View.GONE);
            } else {
                isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_on);
                onlineNumTextView.setVisibility(View.VISIBLE);
                isOnlineImg.setVisibility(View.VISIBLE);
            }
        } else {
            // group room
            isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_three);
            onlineNumTextView.setVisibility(View.VISIBLE);
            isOnlineImg.setVisibility(View.VISIBLE);
        }

        // show broadcast time
        TextView onlineTime = (TextView) item.findViewById(R.id.online_time);
        String strTime = room.getHostonairtime();
        if (strTime != null && strTime.length() > 0) {
            onlineTime.setVisibility(View.VISIBLE);
            onlineTime.setText(strTime);
            // A time string containing a colon gets one badge background, and any other non-empty
            // text gets the day badge.
            if (strTime.contains(":")) {
                onlineTime.setBackgroundResource(R.drawable.vj_online_time);
            } else {
                onlineTime.setBackgroundResource(R.drawable.vj_online_day);
            }
        } else {
            onlineTime.setVisibility(View.GONE);
        }

        // show sign
        ImageView signImg = (ImageView) item.findViewById(R.id.star_img);
        // Star type picks one of three badges (2, 1 and 3 map to star2, star3 and star1); 0 and
        // any other value hide the badge.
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

        TextView nameTextView = (TextView) item.findViewById(R.id.name);
        // Single rooms (flag 6) show the manager's name instead of the room name.
        if (room.getRoomflag() != 6) {
            nameTextView.setText(room.getRoomname());
        } else {
            nameTextView.setText(room.getMngeridname());
        }

        FrameLayout btn = (FrameLayout) item.findViewById(R.id.top_btn);
        // The listener captures this room, so rebinding a recycled cell replaces it with the new
        // room's listener.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (instance != null) {
                    instance.doRoomInAction(room);
                }
            }

        });

        btn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long press follows a room only for single rooms with hasDetail 0; for any other
                // room it returns false, leaving the long press unconsumed.
                if (room.getHasDetail() == 0 && room.getRoomflag() == 6) {
                    // if attentionable
                    if (!Utility.IS_LOGIN) {
                        // Not logged in: show a toast and return false without calling the server.
                        Utility.showToast(instance, instance.getString(R.string.youNotLogin));
                        return false;
                    }

                    // Request parameters: the logged-in user's id and sign, the room manager's id
                    // as the one to follow, and sid fixed at 0.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", String.valueOf(Utility.user.getUserid()));
                    params.put("followId", String.valueOf(room.getMngerid()));
                    params.put("usersign", Utility.user.getSign());
                    params.put("sid", String.valueOf(0));
                    // The request runs asynchronously, and the result arrives later in one of the
                    // handler's callbacks.
                    ApiClient.getInstance().doAddAttAction(new ApiHandler() {
                        @Override
                        public void onSuccess(String response) {
                            ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
                            // Only a return code of 0 counts as success; any other code ends
                            // without a message.
                            if (msg.getReturnCode() == 0L) {
                                Utility.showToast(instance, instance.getString(R.string.addAttentionSuccess));
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // On failure, the content string from the client is shown as a toast.
                            Utility.showToast(instance, content);
                        }
                    }, params);
                    // Returning true consumes the long press once the request has been sent.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getGroupCount() {
        // Two sections for more than six rooms, one for one to six, and none for an empty list.
        // Example: 11 rooms give 2.
        return roomList.size() > 6 ? 2 : (roomList.size() > 0 ? 1 : 0);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            // Rounds up to whole rows: 5 rooms give (5 + 1) / 2 = 3 rows, and more than six rooms
            // cap this section at 3 rows.
            return roomList.size() > 6 ? 3 : ((roomList.size() + 1) / 2);
        } else {
            // Remaining rooms after the first six, rounded up to rows: 11 rooms give (11 - 6 + 1)
            // / 2 = 3 rows. getGroupCount reports this section only when there are more than six
            // rooms.
            return (roomList.size() - 6 + 1) / 2;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the list reference without copying or refreshing; callers must call
     * notifyDataSetChanged.
     */
    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    /**
     * Appends into the current list object, which after setRoomList is the caller's own list.
     */
    public void addRoomList(List<Room> roomList) {
        this.roomList.addAll(roomList);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Room> getRoomList() {
        return roomList;
    }

    /**
     * Only records the page number.
     */
    public void showPager(int pagerNo) {
        this.pager = pagerNo;

    }

    /**
     * Views of one row, looked up once and kept in the row's tag.
     */
    static class ViewHolder {
        LinearLayout mView;
        RelativeLayout item1;
        RelativeLayout item2;
    }
}
