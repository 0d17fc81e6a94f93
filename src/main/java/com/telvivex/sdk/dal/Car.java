/*
 * Serializable car record built from JSON in three shapes. The one-argument constructor reads the
 * full set, with the price under "CarPrice". Type 0 reads only id, name, image and carimageid.
 * Type 1 reads the price under "Price" plus state, endTime, ItemID and leftDays. Any other type
 * value leaves every field at its default.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Car implements Serializable {
	private static final long serialVersionUID = 4467805861747806136L;
	private int CarID;
	private String CarName;
	private int CarPrice;
	private String CarImage;
	private String carPngImage1;
	private int ItemID;
	private int CarState;
	private int carimageid;
	private String endTime;
	
	/**
	 * Stays -1 unless a type-1 JSON object carries "leftDays"; the one-argument and type-0 paths
	 * never change it.
	 */
	private int leftDays = -1;

	public Car() {
		
	}

	/**
	 * Six keys are required. A missing one prints the stack trace and leaves that field and the
	 * later ones at their defaults. carPngImage1 stays null when its key is absent.
	 */
	public Car(JSONObject json) {
		try {
			this.CarID = json.getInt("CarID");
			this.CarName = json.getString("CarName");
			this.CarPrice = json.getInt("CarPrice");
			this.CarImage = json.getString("CarImage");
			this.CarState = json.getInt("CarState");
			carimageid = json.getInt("carimageid");
			
			if(json.has("carPngImage1"))
				carPngImage1 = json.getString("carPngImage1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures are swallowed without output. In the type-1 branch the optional carPngImage1 and
	 * ItemID are read before the required CarImage, so they survive a later failure. Example: a
	 * type-1 object lacking "endTime" has everything through carimageid set, endTime null and
	 * leftDays -1.
	 */
	public Car(JSONObject json, int type) {
		try {
			if (type == 0) {
				this.CarID = json.getInt("CarID");
				this.CarName = json.getString("CarName");
				this.CarImage = json.getString("CarImage");
				carimageid = json.getInt("carimageid");
			} else if (type == 1) {
				this.CarID = json.getInt("CarID");
				this.CarName = json.getString("CarName");
				this.CarPrice = json.getInt("Price");
				if(json.has("carPngImage1"))
					carPngImage1 = json.getString("carPngImage1");
				if(json.has("ItemID"))
					ItemID = json.getInt("ItemID");
				this.CarImage = json.getString("CarImage");
				this.CarState = json.getInt("CarState");
				carimageid = json.getInt("carimageid");
				this.endTime = json.getString("endTime");
				
				if(json.has("leftDays"))
					this.leftDays = json.getInt("leftDays");
			}
		} catch (JSONException e) {
		}
	}

	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public int getCarPrice() {
		return CarPrice;
	}

	public void setCarPrice(int carPrice) {
		CarPrice = carPrice;
	}

	public String getCarImage() {
		return CarImage;
	}

	public void setCarImage(String carImage) {
		CarImage = carImage;
	}

	public int getCarState() {
		return CarState;
	}

	public void setCarState(int carState) {
		CarState = carState;
	}

	public int getCarimageid() {
		return carimageid;
	}

	public void setCarimageid(int carimageid) {
		this.carimageid = carimageid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getLeftDays() {
		return leftDays;
	}

	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}

	public String getCarPngImage1() {
		return carPngImage1;
	}

	public void setCarPngImage1(String carPngImage1) {
		this.carPngImage1 = carPngImage1;
	}

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}
}
