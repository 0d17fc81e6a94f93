/*
 * Fills a grid with cars for purchase, each cell showing the first image, the price with its unit
 * and the name. Each cell's buy button hands its car to the host activity's clickBuyBtn. The list
 * starts as the shared Utility.allCarList and can be swapped with setCarList.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarGridViewPagerAdapter extends BaseAdapter {
	private SmallBaseActivity instance;
	private RelativeLayout mRelativeLayout;
	private List<Car> carList = new ArrayList<Car>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView priceTextView;
	private TextView nameTextView;
	private TextView buyBtn;
	DisplayImageOptions options;

	public CarGridViewPagerAdapter(Activity instance) {
		// The activity passed in must be a SmallBaseActivity, or this cast throws.
		this.instance = (SmallBaseActivity) instance;
		// Shows the default background while loading, for an empty URL and on failure, and caches
		// images in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_room_default_bg)
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Holds the same list object as Utility.allCarList, so changes to that object appear here
		// on the next getCount or getView.
		carList = Utility.allCarList;
	}

	@Override
	public int getCount() {
		return carList.size();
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Every call inflates a new cell and overwrites the shared fields. Only the local car
		// captured by the click listener ties a button to its own cell.
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance)
				.inflate(R.layout.xiu_item_car_grid, null);
		ImageView imageView = (ImageView) mRelativeLayout
				.findViewById(R.id.car_view);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final Car car = carList.get(position);
		imageLoader.displayImage(car.getCarPngImage1(), imageView, options);

		priceTextView = (TextView) mRelativeLayout.findViewById(R.id.price_view);
		nameTextView = (TextView) mRelativeLayout.findViewById(R.id.car_name);
		priceTextView.setText("" + car.getCarPrice() + Constants.unit);
		nameTextView.setText(car.getCarName());
		buyBtn = (TextView) mRelativeLayout.findViewById(R.id.buy_btn);
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.clickBuyBtn(car);
			}
		});
		return mRelativeLayout;
	}

	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}

}
