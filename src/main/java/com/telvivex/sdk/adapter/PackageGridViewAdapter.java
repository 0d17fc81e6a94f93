/*
 * Shows a grid of packages, each cell with its picture, count and name. getView inflates a new
 * cell for every position, binds the PackageBo at that index and leaves the selection marker and
 * money icon hidden. The list is swapped in by setPackageBoList.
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
import com.telvivex.sdk.bo.PackageBo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * list package bo info
 *
 */
public class PackageGridViewAdapter extends BaseAdapter {

    private Activity  instance;
    private RelativeLayout mRelativeLayout;
    private List<PackageBo> packageBoList = new ArrayList<PackageBo>();
    /**
     * Only a failure image is set, with resource id 0, and images are cached in memory and on
     * disk.
     */
    DisplayImageOptions options;

    public PackageGridViewAdapter(Activity frag) {
        instance = frag;

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(0) // resource or
                                                               // drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return packageBoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PackageBo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageBo gift = packageBoList.get(position);

        // A new cell is inflated every time, and convertView is not reused.
        RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(instance)
                .inflate(R.layout.xiu2_item_package_bo, null);
        
        final ViewHolder viewHolder = new ViewHolder();
        
        // The holder keeps the bound PackageBo, and because it is stored as the view's tag, code
        // that holds the cell can read the package back.
        viewHolder.gift = gift;
        viewHolder.imageView = (ImageView) itemLayout.findViewById(R.id.gift_view);
        viewHolder.imageSel = (ImageView) itemLayout.findViewById(R.id.gift_selected);
        viewHolder.priceTextView = (TextView) itemLayout.findViewById(R.id.price_view);
        viewHolder.nameTextView = (TextView) itemLayout.findViewById(R.id.to_who);
        viewHolder.moneyIcon = (ImageView) itemLayout.findViewById(R.id.money_icon);

        itemLayout.setTag(viewHolder);

        // Remembers the last cell built; each getView call overwrites it.
        mRelativeLayout = itemLayout;
        
        // Every newly bound cell starts unselected.
        viewHolder.imageSel.setVisibility(View.GONE);
        
        ImageLoader.getInstance().displayImage(gift.getPackagePic(), viewHolder.imageView, options);
        // The price text shows the package count, so the money icon is hidden next.
        viewHolder.priceTextView.setText(String.valueOf(gift.getPackageNum()));
        //hide the icon
        viewHolder.moneyIcon.setVisibility(View.GONE);
        viewHolder.nameTextView.setText(gift.getPackageName());
        
        return itemLayout;
    }

    /**
     * Replaces the list without notifying the view; callers must refresh the adapter.
     */
    public void setPackageBoList(List<PackageBo> packageBoList) {
        this.packageBoList = packageBoList;
    }

    static class ViewHolder {
        ImageView imageView;
        PackageBo gift;
        TextView priceTextView;
        TextView nameTextView;
        ImageView moneyIcon;
        ImageView imageSel;
    }
}
