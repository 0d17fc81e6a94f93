/*
 * Serializable song record built from a JSON object. For equals and hashCode its identity is the
 * song id alone, so two records with the same SongID match in hash sets and maps even if their
 * names or counts differ.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongDetail implements Serializable {
	private static final long serialVersionUID = -763011577773278055L;
	private int MngerID;
	private int SongID;
	private String MusicName;
	private String SingerName;
	private int MusicPoint;
	private int SuccessNum;
	private long LastModifyTime;

	public SongDetail() {
	}

	/**
	 * A missing or mistyped key stops parsing at that key and logs the message. Fields read before
	 * it keep their values, and the rest stay 0 or null.
	 */
	public SongDetail(JSONObject detail) {
		try {
			MngerID = detail.getInt("MngerID");
			SongID = detail.getInt("SongID");
			MusicName = detail.getString("MusicName");
			SingerName = detail.getString("SingerName");
			MusicPoint = detail.getInt("MusicPoint");
			SuccessNum = detail.getInt("SuccessNum");
			LastModifyTime = detail.getLong("LastModifyTime");
		} catch (JSONException e) {
			Log.v("User JSONObject", e.getMessage());
		}
	}

	@Override
	public boolean equals(Object song) {
		// Only another SongDetail can be equal; null and other types are not.
		if (!(song instanceof SongDetail))
			return false;
		SongDetail other = (SongDetail) song;
		return other.getSongID() == SongID;
	}

	/**
	 * Returns SongID directly, so objects that are equal, and by equals therefore share a SongID,
	 * also share a hash code.
	 */
	@Override
	public int hashCode() {
		return SongID;
	}

	public int getMngerID() {
		return MngerID;
	}

	public void setMngerID(int mngerID) {
		MngerID = mngerID;
	}

	public int getSongID() {
		return SongID;
	}

	public void setSongID(int songID) {
		SongID = songID;
	}

	public String getMusicName() {
		return MusicName;
	}

	public void setMusicName(String musicName) {
		MusicName = musicName;
	}

	public String getSingerName() {
		return SingerName;
	}

	public void setSingerName(String singerName) {
		SingerName = singerName;
	}

	public int getMusicPoint() {
		return MusicPoint;
	}

	public void setMusicPoint(int musicPoint) {
		MusicPoint = musicPoint;
	}

	public int getSuccessNum() {
		return SuccessNum;
	}

	public void setSuccessNum(int successNum) {
		SuccessNum = successNum;
	}

	public long getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}
}
