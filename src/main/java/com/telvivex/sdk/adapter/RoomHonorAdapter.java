/*
 * Shows a room's fan ranking in two fixed sections, weekly then monthly, each listing at most five
 * fans. getChildrenCount caps each list at five, getChild picks the entry from its section's list,
 * and getChildView builds a row from that entry. The two lists are passed in at construction, and
 * replacing either one refreshes the view.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomHonorAdapter extends BaseExpandableListAdapter {

    private Activity instance;

    /**
     * Weekly ranking, shown in section 0.
     */
    private List<RoomRich> roomRichListWeek;

    /**
     * Monthly ranking, shown in section 1.
     */
    private List<RoomRich> roomRichListMonth;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The default avatar shows while loading, for an empty URI and on failure.
     */
    protected DisplayImageOptions options;

    public RoomHonorAdapter(Activity instance, List<RoomRich> roomRichListWeek, List<RoomRich> roomRichListMonth) {
        this.instance = instance;
        this.roomRichListWeek = roomRichListWeek;
        this.roomRichListMonth = roomRichListMonth;

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_default_avatar)
                .showImageForEmptyUri(R.drawable.xiu_default_avatar).showImageOnFail(R.drawable.xiu_default_avatar)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getGroupCount() {
        // Both sections always appear, even when a list is empty.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        if (groupPosition == 0) {
            // Caps the count at five: a list of 8 fans shows 5 rows, and a list of 3 shows 3.
            result = roomRichListWeek.size() > 5 ? 5 : roomRichListWeek.size();
        } else if (groupPosition == 1) {
            result = roomRichListMonth.size() > 5 ? 5 : roomRichListMonth.size();
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions other than 0 and 1 return null.
        Object result = null;
        if (groupPosition == 0) {
            result = this.roomRichListWeek.get(childPosition);
        } else if (groupPosition == 1) {
            result = this.roomRichListMonth.get(childPosition);
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and ids are not stable.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header is inflated anew on each call.
        RelativeLayout groupLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
                R.layout.xiu_item_room_honor_group, parent, false);

        TextView titelView = (TextView) groupLayout.findViewById(R.id.tv_time);
        if (groupPosition == 0) {
            titelView.setText(R.string.fansRankOfWeek);
        } else {
            titelView.setText(R.string.fansRankOfMonth);
        }

        return groupLayout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        RoomRich roomRich = (RoomRich) getChild(groupPosition, childPosition);
        // A new row is built each time, and convertView is not reused.
        RelativeLayout childLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
                R.layout.xiu_item_rank_fans, null);

        TextView nameText = (TextView) childLayout.findViewById(R.id.name);
        nameText.setText(roomRich.getUsername());

        ImageView indexImg = (ImageView) childLayout.findViewById(R.id.rank_idx);
        // Each section has at most five rows, so every row here gets its VIP_NOS badge.
        if (childPosition < 10) {
        	indexImg.setImageResource(Constants.VIP_NOS[childPosition]);
		}
        

        ImageView richImg = (ImageView) childLayout.findViewById(R.id.rich_img);
        // Clamps the rich rank to the last index of RICH_URLS; with 27 entries, a rank of 30 would
        // use index 26.
        int maxIndex = Constants.RICH_URLS.length -1;
        richImg.setImageResource(Constants.RICH_URLS[roomRich.getRichrank().intValue() > maxIndex ? maxIndex : roomRich.getRichrank().intValue()]);

        TextView textView1 = (TextView) childLayout.findViewById(R.id.text_level_1);
        textView1.setText("ID:"+roomRich.getUserid());

        TextView consumption = (TextView) childLayout.findViewById(R.id.consumption);
        // Filled in, then hidden right after.
        consumption.setText(String.valueOf(roomRich.getConsumption()));
        
        consumption.setVisibility(View.GONE);

        ImageView avarter = (ImageView) childLayout.findViewById(R.id.avatar);
        imageLoader.displayImage(roomRich.getAvarter(), avarter,options);
        
        return childLayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected.
        return false;
    }

    public void setRoomRichListWeek(List<RoomRich> roomRichListWeek) {
        this.roomRichListWeek = roomRichListWeek;

        // Refreshes the list right away so the new weekly fans appear.
        notifyDataSetChanged();
    }

    public void setRoomRichListMonth(List<RoomRich> roomRichListMonth) {
        this.roomRichListMonth = roomRichListMonth;

        notifyDataSetChanged();
    }
}
