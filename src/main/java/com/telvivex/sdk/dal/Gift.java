/*
 * Carries one gift's catalogue data through the app as a mutable bean. ApiData.doParseGift fills
 * only stageid, stagename, stagetype, price, imageurl, ordernum and unit, so version, cachePath,
 * num and packageKind keep their defaults of 0 or null until a caller sets them. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * A gift (stage) from /room/giftList or /room/giftListByParter, as stored in the gift tables.
 * num and packageKind are set when a backpack item is shown as a gift (stagetype 10) or when the
 * gift is kept as the quick re-send gift.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;

	private int stageid;
	private String stagename;
	private int stagetype;
	private int price;
	private String imageurl;
	private int ordernum;
	private String unit;
	private int version;
	/**
	 * Starts null, and doParseGift leaves it unset, so callers must not assume a cached copy
	 * exists.
	 */
	private String cachePath;
	/**
	 * Defaults to 0, so a parsed catalogue gift has no count until a caller sets one.
	 */
	private int num;
	private int packageKind;

	public Gift() {
	}

	public int getStageid() {
		return stageid;
	}

	public void setStageid(int stageid) {
		this.stageid = stageid;
	}

	public String getStagename() {
		return stagename;
	}

	public void setStagename(String stagename) {
		this.stagename = stagename;
	}

	public int getStagetype() {
		return stagetype;
	}

	public void setStagetype(int stagetype) {
		this.stagetype = stagetype;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPackageKind() {
		return packageKind;
	}

	public void setPackageKind(int packageKind) {
		this.packageKind = packageKind;
	}
}
