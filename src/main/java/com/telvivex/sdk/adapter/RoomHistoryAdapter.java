/*
 * Adds nothing to RoomSearchAdapter; history rooms are drawn exactly as search results.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;

import com.telvivex.sdk.dal.Room;

import java.util.List;

/**
 * Watch-history list: the rooms saved locally, shown like search results.
 */
public class RoomHistoryAdapter extends RoomSearchAdapter {

	public RoomHistoryAdapter(Activity instance, List<Room> roomList) {
		super(instance, roomList);
	}
}
