/*
 * Holds one banner as parsed by ApiData.getAdsList, with its fields named after the reply's keys.
 * Whether user_id or url is used depends on adsKind, and all values are fixed at construction.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

/**
 * A banner from /active/ads. adsKind 1 opens the room of user_id; other kinds open url.
 */
public class AdsItem implements Serializable {

	private int adsKind;
	private int user_id;
	private String url;
	private String room_cover_mobi;
	private String pic;

	public AdsItem(int adsKind, int user_id, String url, String room_cover_mobi, String pic) {
		this.adsKind = adsKind;
		this.user_id = user_id;
		this.url = url;
		this.room_cover_mobi = room_cover_mobi;
		this.pic = pic;
	}

	public int getAdsKind() {
		return adsKind;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUrl() {
		return url;
	}

	public String getRoom_cover_mobi() {
		return room_cover_mobi;
	}

	public String getPic() {
		return pic;
	}
}
