/*
 * Node of a channel tree parsed from JSON. The single-argument constructor recurses into
 * "childList", building child Channels sorted by showindex, and reads the optional icon from
 * "chnlpic". The two-argument constructor instead turns "roomList" into Room objects. childList
 * and roomList stay null unless the matching key was present or a setter was used.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements Serializable {
	private static final long serialVersionUID = 4467123461757816136L;
	private int chnlid;
	private String chnlname;
	private int showindex;
	private int chnllevel;
	private int Parentchnlid;

	private String iconUrl;

	private List<Channel> childList;

	private List<Room> roomList;

	public Channel(int chnlid, String chnlname) {
		this.chnlid = chnlid;
		this.chnlname = chnlname;
	}

	/**
	 * A JSONException here prints the stack trace and stops the loop, leaving roomList with the
	 * rooms added so far. Room's constructor catches its own errors, so a room entry with bad
	 * fields is still added with partial data.
	 */
	public Channel(JSONObject json, int index) {
		try {
			this.chnlid = json.getInt("chnlid");
			this.chnlname = json.getString("chnlname");
			this.showindex = json.getInt("showindex");
			this.chnllevel = json.getInt("chnllevel");
			this.Parentchnlid = json.getInt("Parentchnlid");

			if (json.has("roomList")) {
				roomList = new ArrayList<Room>();
				JSONArray jsons = json.getJSONArray("roomList");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);
					Room room = new Room(_json);
					roomList.add(room);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Channel(JSONObject json) {
		try {
			this.chnlid = json.getInt("chnlid");
			this.chnlname = json.getString("chnlname");
			this.showindex = json.getInt("showindex");
			this.chnllevel = json.getInt("chnllevel");
			this.Parentchnlid = json.getInt("Parentchnlid");
			if (json.has("childList")) {

				JSONArray jsons = json.getJSONArray("childList");
				childList = new ArrayList<Channel>();
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);
					// Each child is parsed by this same constructor, so grandchildren are sorted
					// too. A child's own parse error is caught inside it and does not abort the
					// parent.
					Channel child = new Channel(_json);
					childList.add(child);
				}
				// Runs only after all children are parsed; a failure in the loop skips both the
				// sort and the "chnlpic" read. Example: showindex values 3, 1, 2 end up as 1, 2,
				// 3, and equal values keep their JSON order because Collections.sort is stable.
				Collections.sort(childList, new ComparatorChannel());
			}
			if (json.has("chnlpic")) {
				iconUrl = json.getString("chnlpic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getChnlid() {
		return chnlid;
	}

	public void setChnlid(int chnlid) {
		this.chnlid = chnlid;
	}

	public String getChnlname() {
		return chnlname;
	}

	public void setChnlname(String chnlname) {
		this.chnlname = chnlname;
	}

	public int getShowindex() {
		return showindex;
	}

	public void setShowindex(int showindex) {
		this.showindex = showindex;
	}

	public int getChnllevel() {
		return chnllevel;
	}

	public void setChnllevel(int chnllevel) {
		this.chnllevel = chnllevel;
	}

	public int getParentchnlid() {
		return Parentchnlid;
	}

	public void setParentchnlid(int parentchnlid) {
		Parentchnlid = parentchnlid;
	}

	public List<Channel> getChildList() {
		return childList;
	}

	public void setChildList(List<Channel> childList) {
		this.childList = childList;
	}

	public List<Room> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Orders channels by ascending showindex.
	 */
	public class ComparatorChannel implements Comparator<Channel> {
		@Override
		public int compare(Channel a, Channel b) {
			// Integer.compare avoids the overflow that subtraction could cause, e.g.
			// Integer.MIN_VALUE minus 1.
			return Integer.compare(a.showindex, b.showindex);
		}
	}
}
