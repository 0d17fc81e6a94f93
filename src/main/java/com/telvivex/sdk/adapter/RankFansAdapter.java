/*
 * Shows a fan ranking list, one row per RoomRich with name, rank badge, wealth icon, id and
 * avatar. Each getView call inflates a new row from the entry at that position. The list is passed
 * in at construction or replaced with setRankList.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankFansAdapter extends BaseAdapter {

    private Activity instance;

    private RelativeLayout mainLayout;

    private List<RoomRich> rankList = new ArrayList<RoomRich>();

    /**
     * Shared image loader; the options use the default avatar while loading, for an empty URI and
     * on failure.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    public RankFansAdapter(Activity instance, List<RoomRich> rankList) {
        this.instance = instance;
        this.rankList = rankList;

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_default_avatar)
                .showImageForEmptyUri(R.drawable.xiu_default_avatar).showImageOnFail(R.drawable.xiu_default_avatar)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return rankList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomRich roomRich = rankList.get(position);

        // A new row is inflated every time, and the field keeps only the latest one.
        mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_fans, null);

        TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
        nameText.setText(roomRich.getUsername());

        ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
        // Only the first ten rows get a rank badge from VIP_NOS; later rows keep the layout's own
        // image.
        if (position < 10) {
        	indexImg.setImageResource(Constants.VIP_NOS[position]);
		}

        ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
        // Rich rank is clamped to at most 26, so a rank of 30 uses entry 26.
        richImg.setImageResource(Constants.RICH_URLS[roomRich.getRichrank().intValue() > 26 ? 26 : roomRich
                .getRichrank().intValue()]);

        TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
        textView1.setText("ID:"+roomRich.getUserid());

        TextView consumption = (TextView) mainLayout.findViewById(R.id.consumption);
        // The consumption text is filled in and then hidden.
        consumption.setText(String.valueOf(roomRich.getConsumption()));
        
        consumption.setVisibility(View.GONE);

        ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
        imageLoader.displayImage(roomRich.getAvarter(), avarter,options);

        return mainLayout;
    }

    /**
     * Swaps the list without notifying; callers must refresh the adapter.
     */
    public void setRankList(List<RoomRich> rankList) {
        this.rankList = rankList;
    }

}
