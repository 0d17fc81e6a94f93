/*
 * Plain serializable record for a purchasable package. It is filled either field by field through
 * setters or in one step from a JSON object. getCachePath prefers a cache path set locally and
 * otherwise falls back to packagePic, so callers can ask it for a picture location before any
 * cache path exists.
 */
package com.telvivex.sdk.bo;

import com.telvivex.sdk.util.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBo implements Serializable {
	private static final long serialVersionUID = 464425682073898091L;

	private int packageId;

	private String packageName;

	private int packagePrice;

	private int giftId;

	private int orderNum;

	private String packagePic;

	private int packageNum;

	private String packageUnit;

	private int packageKind;

	/**
	 * Not read from JSON; stays null until setCachePath is called.
	 */
	private String cachePath;

	public PackageBo() {

	}

	/**
	 * Reads the nine keys in the order written. On the first missing or mistyped key the
	 * JSONException is swallowed, so earlier fields keep their parsed values and later ones stay 0
	 * or null. Example: JSON without "giftId" yields packageId, packageName and packagePrice set,
	 * and giftId through packageKind left at their defaults.
	 */
	public PackageBo(JSONObject json) {
		try {
			this.packageId = json.getInt("packageId");
			this.packageName = json.getString("packageName");
			this.packagePrice = json.getInt("packagePrice");
			this.giftId = json.getInt("giftId");
			this.orderNum = json.getInt("orderNum");
			this.packagePic = json.getString("packagePic");
			this.packageNum = json.getInt("packageNum");
			this.packageUnit = json.getString("packageUnit");
			this.packageKind = json.getInt("packageKind");
		} catch (JSONException e) {
		}
	}

	public String getCachePath() {
		// Null and the empty string both count as unset, so setCachePath("") restores the
		// packagePic fallback.
		if (cachePath != null && !cachePath.equals("")) {
			return cachePath;
		} else {
			return packagePic;
		}
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getPackageNum() {
		return packageNum;
	}

	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}

	public String getPackagePic() {
		return packagePic;
	}

	public void setPackagePic(String packagePic) {
		this.packagePic = packagePic;
	}

	public String getPackageUnit() {
		return Constants.PackageUnit;
	}

	public void setPackageUnit(String packageUnit) {
		this.packageUnit = packageUnit;
	}

	public int getPackageKind() {
		return packageKind;
	}

	public void setPackageKind(int packageKind) {
		this.packageKind = packageKind;
	}
}
