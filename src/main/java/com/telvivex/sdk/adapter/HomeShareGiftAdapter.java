/*
 * Binds Gift objects into simple cells showing each gift's image, name and price, with no
 * selection or touch handling.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeShareGiftAdapter extends BaseAdapter {
    private Activity instance;

    DisplayImageOptions options;

    // 礼物列表
    private List<Gift> giftList = new ArrayList<Gift>();

    /**
     * Loading, empty URI and failure all show the same default room background, so a recycled cell
     * shows the placeholder rather than its previous image while the new one loads.
     */
    public HomeShareGiftAdapter(Activity instance) {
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
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Gift.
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
            convertView = LayoutInflater.from(instance)
                    .inflate(R.layout.xiu_item_gallery_gift, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.giftImg = (ImageView) convertView
                    .findViewById(R.id.gift_view);
            viewHolder.giftText = (TextView) convertView
                    .findViewById(R.id.gift_name);
            viewHolder.priceText = (TextView) convertView
                    .findViewById(R.id.price_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call because recycled cells still hold the previous
        // gift's values.
        Gift gift = giftList.get(position);
        ImageLoader.getInstance().displayImage(gift.getImageurl(), viewHolder.giftImg, options);
        viewHolder.giftText.setText(gift.getStagename());
        viewHolder.priceText.setText(String.valueOf(gift.getPrice()));

        return convertView;
    }

    static class ViewHolder {
        ImageView giftImg;
        TextView giftText;
        TextView priceText;
    }

    /**
     * Replaces the list by reference without notifying; callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }
    
}
