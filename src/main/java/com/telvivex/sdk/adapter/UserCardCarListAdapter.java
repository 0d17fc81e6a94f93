/*
 * Lists a user's cars as cards. Each card shows an image loaded by Universal Image Loader, the car
 * name, either the days left or an invalid label, and an entry badge. The days left come from
 * Car.getLeftDays; when that is negative, they are worked out from the car's end time compared
 * with now. Tapping a car image passes the car and its day count to the hosting activity when it
 * implements CarInterface, except for cars in state 3.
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
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.util.RoomUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCardCarListAdapter extends BaseAdapter {

	private RelativeLayout mRelativeLayout;
	private List<Car> carList;
	private Activity instance;

	private TextView carTimeTextView;
	private TextView nameTextView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default room background while loading, for an empty URI and on failure, and caches
	 * images in memory and on disc.
	 */
	DisplayImageOptions options;

	public UserCardCarListAdapter(Activity instance, List<Car> cars) {
		carList = new ArrayList<Car>();
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_room_default_bg)
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		this.carList = cars;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a fresh card on each call without using convertView, and reassigns the view
		// fields to that card's children.
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu_item_card_car, null);
		ImageView carImageView = (ImageView) mRelativeLayout.findViewById(R.id.car_view);
		carImageView.setAdjustViewBounds(true);
		carImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final Car car = carList.get(position);
		imageLoader.displayImage(car.getCarPngImage1(), carImageView,options);
		carTimeTextView = (TextView) mRelativeLayout.findViewById(R.id.car_time);
		nameTextView = (TextView) mRelativeLayout.findViewById(R.id.car_name);
		nameTextView.setText(car.getCarName());
		// Fallback end date, used when the car's end time is null or has no space after its date
		// part.
		String endTime = "2013-10-01";
		int diff = car.getLeftDays();
		if(diff < 0){
			// Keeps only the text before the first space, so an end time holding a date and a time
			// yields just the yyyy-MM-dd part that parseDate expects.
			if(car.getEndTime() != null && car.getEndTime().indexOf(" ") > 0){
				int endTimeIndex = car.getEndTime().indexOf(" ");
				endTime = car.getEndTime().substring(0, endTimeIndex);
			}
			Date date1 = RoomUtils.parseDate(endTime, "yyyy-MM-dd");
			Date date2 = new Date();
			// Whole days from now to the end date, truncated toward zero: 2.5 days ahead gives 2,
			// and half a day past gives 0, which still counts as valid below.
			diff = (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
		}
		if(diff >= 0){
			carTimeTextView.setText(instance.getString(R.string.validDaysleft, diff));
		}else{
			carTimeTextView.setText(instance.getString(R.string.invalid));
		}
		
		//进房
		ImageView carInView = (ImageView) mRelativeLayout.findViewById(R.id.car_in_img);
		// State 3 shows the in-room badge and also disables the click action below.
		if(car.getCarState() == 3){
			carInView.setVisibility(View.VISIBLE);
		}else{
			carInView.setVisibility(View.GONE);
		}
		// Final copy so the click listener can pass the computed day count.
		final int day = diff;
		carImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(car.getCarState() != 3){
					if(instance instanceof CarInterface)
						((CarInterface)instance).setCarAction(car, day);
				}
			}
		});
		return mRelativeLayout;
}

	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}

}
