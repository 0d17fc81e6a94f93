/*
 * Keeps a local history of visited rooms in the shared database, one row per room id. Each insert
 * reads the current visit count, adds one and rewrites the whole row with the current time. The
 * two history queries read the rows back in different orders and rebuild Room objects from them.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms this device has entered: one row per room with how often and when it was last
 * entered.
 */
public class RoomTableManager {

    private static final String TABLE_NAME = "telvivex_xiuchang_room";
    private static RoomTableManager roomDb = null;
    private TelvivexDbManager manager;

    /**
     * The instance is created on the first call, and its constructor also creates the table if it
     * is absent.
     */
    public static RoomTableManager getInstance(Context context) {
        if (roomDb == null) {
            roomDb = new RoomTableManager(context);
        }
        return roomDb;
    }

    private RoomTableManager(Context context) {
        this.manager = TelvivexDbManager.getInstance(context);
        manager.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (roomid integer primary key, roomname varchar(255), image varchar(255),"
                + " mngerid integer, mngeridname varchar(255), level integer, roomflag integer,"
                + " parterid integer, sex integer, incnt integer, lasttime integer)");
    }

    /** Records one more visit of the room, now. */
    public synchronized void insert(Room room) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // Reads the previous count. A room never seen before has no row and starts from 0, so its
        // first visit stores 1.
        Cursor c = db.query(TABLE_NAME, new String[]{"incnt"}, "roomid = ?",
                new String[]{String.valueOf(room.getRoomid())}, null, null, null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        ContentValues cv = new ContentValues();
        cv.put("roomid", room.getRoomid());
        cv.put("roomname", room.getRoomname());
        cv.put("image", room.getImage());
        cv.put("mngerid", room.getMngerid());
        cv.put("mngeridname", room.getMngeridname());
        cv.put("level", room.getLevel());
        cv.put("roomflag", room.getRoomflag());
        cv.put("parterid", room.getParterid());
        cv.put("sex", room.getSex());
        cv.put("incnt", count + 1);
        cv.put("lasttime", System.currentTimeMillis());
        // replace deletes any row with the same roomid and inserts this one, so every column must
        // be put above or its value would be lost. The method is synchronized so two visits at
        // once cannot both read the same old count.
        db.replace(TABLE_NAME, null, cv);
    }

    /** Visited rooms, most often entered first. */
    public List<Room> getHistoryRoom() {
        // Rooms with equal counts fall back to the latest visit, e.g. of two rooms entered 3 times
        // each, the more recently entered one comes first.
        return select("incnt DESC, lasttime DESC");
    }

    /** Visited rooms, last entered first. */
    public List<Room> getHistoryRoomByTime() {
        return select("lasttime DESC");
    }

    private List<Room> select(String orderBy) {
        List<Room> list = new ArrayList<Room>();
        // lasttime is used only for ordering and is not copied into the Room.
        Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, orderBy);
        while (c.moveToNext()) {
            Room room = new Room();
            room.setRoomid(c.getInt(c.getColumnIndex("roomid")));
            room.setRoomname(c.getString(c.getColumnIndex("roomname")));
            room.setImage(c.getString(c.getColumnIndex("image")));
            room.setMngerid(c.getInt(c.getColumnIndex("mngerid")));
            room.setMngeridname(c.getString(c.getColumnIndex("mngeridname")));
            room.setLevel(c.getInt(c.getColumnIndex("level")));
            room.setRoomflag(c.getInt(c.getColumnIndex("roomflag")));
            room.setParterid(c.getInt(c.getColumnIndex("parterid")));
            room.setSex(c.getInt(c.getColumnIndex("sex")));
            room.setRoomInCnt(c.getInt(c.getColumnIndex("incnt")));
            list.add(room);
        }
        c.close();
        return list;
    }
}
