/*
 * Caches the event badge list in one SQLite table whose rows all carry a day number as their
 * version. A caller checks isNeedRefresh, replaces the rows with insert after fetching the list,
 * then calls setUtilityMap to load them into Utility.allActiveMap. The single instance fixes the
 * day number when it is first created, so it stays the same for the life of the process.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.util.Utility;

import java.util.List;

/**
 * Keeps the event badges (/active/getActiveFlag) in SQLite, reloaded once a day like
 * CarTableManager.
 */
public class ActiveFlagTableManager {

    private static final String TABLE_NAME = "telvivex_xiuchang_activeflag";
    private static ActiveFlagTableManager activeDb = null;
    private long newVersion;
    private TelvivexDbManager manager;

    public static ActiveFlagTableManager getInstance(Context context) {
        if (activeDb == null) {
            // Whole days since the Unix epoch, by integer division of milliseconds; for example
            // 129600000 ms (1.5 days) gives day 1.
            activeDb = new ActiveFlagTableManager(context, System.currentTimeMillis() / 86400000L);
        }
        return activeDb;
    }

    public ActiveFlagTableManager(Context context, long _version) {
        this.manager = TelvivexDbManager.getInstance(context);
        this.newVersion = _version;
        // CREATE TABLE IF NOT EXISTS keeps stored rows across launches, so a cache loaded earlier
        // today is still found.
        manager.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER primary key autoincrement, eventId integer, eventName varchar(255),"
                + " logoPic varchar(255), enterRoomPic varchar(255), version integer)");
    }

    /** True when the table is empty or was loaded before today. */
    public Boolean isNeedRefresh() {
        Cursor c = manager.getReadableDatabase().rawQuery("SELECT MIN(version) FROM " + TABLE_NAME, null);
        // MIN(version) is NULL on an empty table, which maps to -1 so that any day number counts
        // as newer.
        long tableV = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        c.close();
        // Example: rows stored on day 20 with newVersion 21 gives 21 > 20, true; the same day
        // gives false.
        return newVersion > tableV;
    }

    public void insert(List<ActiveEvent> list) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // All rows are deleted first, so the table holds exactly the given list, each row stamped
        // with today's number.
        db.delete(TABLE_NAME, null, null);
        for (ActiveEvent event : list) {
            ContentValues cv = new ContentValues();
            cv.put("eventId", event.getEventId());
            cv.put("eventName", event.getEventName());
            cv.put("logoPic", event.getLogoPic());
            cv.put("enterRoomPic", event.getEnterRoomPic());
            cv.put("version", newVersion);
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /** Puts the stored events into Utility.allActiveMap by event id. */
    public void setUtilityMap() {
        Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "id");
        while (c.moveToNext()) {
            ActiveEvent event = new ActiveEvent(c.getInt(c.getColumnIndex("eventId")),
                    c.getString(c.getColumnIndex("eventName")), c.getString(c.getColumnIndex("logoPic")),
                    c.getString(c.getColumnIndex("enterRoomPic")));
            // Entries are added or replaced by event id; ids missing from the table are left in
            // the map as they were.
            Utility.allActiveMap.put(event.getEventId(), event);
        }
        c.close();
    }
}
