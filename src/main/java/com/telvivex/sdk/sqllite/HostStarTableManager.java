/*
 * Caches the host-star gift list in its own table of the shared database and stamps every row with
 * a day number, so the cache goes stale the next day. Callers check isNeedRefresh, write a fresh
 * list with insert, then call setUtilityMap to publish the rows into Utility.allHostStarList,
 * which RoomUtils reads.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the week/month-star gifts (/active/getHostStar) in SQLite, reloaded once a day like
 * CarTableManager.
 */
public class HostStarTableManager {

    private static final String TABLE_NAME = "telvivex_xiuchang_hoststar";
    private static HostStarTableManager starDb = null;
    private long newVersion;
    private TelvivexDbManager manager;

    public static HostStarTableManager getInstance(Context context) {
        if (starDb == null) {
            // The version is whole days since the epoch in UTC, e.g. 90,000,000 ms gives day 1. It
            // is fixed when the singleton is made, so a process that runs past midnight keeps the
            // old day.
            starDb = new HostStarTableManager(context, System.currentTimeMillis() / 86400000L);
        }
        return starDb;
    }

    public HostStarTableManager(Context context, long _version) {
        this.manager = TelvivexDbManager.getInstance(context);
        this.newVersion = _version;
        manager.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER primary key autoincrement, stageId integer, starKind integer, version integer)");
    }

    /** True when the table is empty or was loaded before today. */
    public Boolean isNeedRefresh() {
        Cursor c = manager.getReadableDatabase().rawQuery("SELECT MIN(version) FROM " + TABLE_NAME, null);
        // An empty table makes MIN return NULL, which is read here as -1, so an empty cache always
        // needs a refresh.
        long tableV = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        c.close();
        return newVersion > tableV;
    }

    public void insert(List<HostStarInfo> list) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // Old rows are deleted first, so only the latest list remains and all of it carries
        // today's version.
        db.delete(TABLE_NAME, null, null);
        for (HostStarInfo info : list) {
            ContentValues cv = new ContentValues();
            cv.put("stageId", info.getStageId());
            cv.put("starKind", info.getStarKind());
            cv.put("version", newVersion);
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /** Loads the stored star gifts into Utility.allHostStarList. */
    public void setUtilityMap() {
        List<HostStarInfo> list = new ArrayList<HostStarInfo>();
        // Ordering by the autoincrement id returns the rows in insert order.
        Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new HostStarInfo(c.getInt(c.getColumnIndex("stageId")), c.getInt(c.getColumnIndex("starKind"))));
        }
        c.close();
        Utility.allHostStarList = list;
    }
}
