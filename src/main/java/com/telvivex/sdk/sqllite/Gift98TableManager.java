/*
 * Caches a list of gift records in one SQLite table and hands them out as Gift objects. A shared
 * instance is built from the latest gift version in Utility.baseInfo, and its constructor
 * recreates the table when no rows can be read. Reads go through getAllGiftList, which fills a
 * static in-memory list from the table and reuses it while it is non-empty; getGiftListByType and
 * setUtilityMap both build on that list. isNeedRefresh compares the stored row version with the
 * expected one, and insert(List) replaces all rows and stamps them with that version, so a caller
 * checks, reloads, then reads.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Gift98TableManager {

    public static final String DB_NAME = "telvivex_xiuchang";
    private static final String DB_ID = "telvivex_xiuchang_gift98_id";
    private static final String TABLE_NAME = "telvivex_xiuchang_gift98";
    private static final String stageid = "stageid";
    private static final String stagename = "stagename";
    private static final String stagetype = "stagetype";
    private static final String price = "price";
    private static final String imageurl = "imageurl";
    private static final String ordernum = "ordernum";
    private static final String unit = "unit";
    private static final String version = "version";

    public static Map<Integer, Gift> giftMap;

    /**
     * Static, so every instance shares this cached list. The constructor resets it to null, and so
     * does isNeedRefresh when the stored version is older.
     */
    private static List<Gift> giftList;
    private static Gift98TableManager giftDb = null;
    /**
     * Version the stored rows are expected to carry. insert(List) writes it into every row and
     * isNeedRefresh compares against it.
     */
    private long newVersion;
    private TelvivexDbManager manager;
    private SQLiteDatabase db;

    /**
     * Creates one shared instance on first use; later calls keep the version read on that first
     * call.
     */
    public static Gift98TableManager getInstance() {
        if (giftDb == null) {
            giftDb = new Gift98TableManager(Utility.baseInfo.getLatestGiftVersion98());
        }
        return giftDb;
    }

    public Gift98TableManager(long _version) {
        this.manager = TelvivexDbManager.getInstance(null);
        this.db = manager.getReadableDatabase();
        this.newVersion = _version;
        // isExsist is false both when the query fails and when the table is empty, so an empty
        // table is also dropped and recreated here.
        if (!isExsist()) {
            createTable();
        }
        giftList = null;
    }

    public Boolean isExsist() {
        // select returns null when the query throws, for example when the table does not exist
        // yet.
        Cursor cursor = select();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Reads the version from the first cached row only, since insert(List) gives all rows the same
     * value. With no rows the version stays -1, so any newVersion of 0 or more asks for a refresh.
     * Rows added by insert(Gift) carry -1 and also compare as stale. Clearing the cache makes the
     * next getAllGiftList read the table again.
     */
    public Boolean isNeedRefresh() {
        int tableV = -1;
        List<Gift> gifts = getAllGiftList();
        if (gifts.size() > 0) {
            Gift g = gifts.get(0);
            tableV = g.getVersion();
        }
        if (newVersion > tableV) {
            giftList = null;
            return true;
        }
        return false;
    }

    public void createTable() {
        db = manager.getWritableDatabase();
        // Dropping first lets this run whether or not an old table with this name exists.
        String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql_drop);

        String sql = "" +
                "CREATE TABLE " +
                TABLE_NAME +
                " (" +
                DB_ID + " INTEGER primary key autoincrement" +
                ", " + stageid + " " + "integer" +
                "," + stagename + " " + "varchar(255)" +
                "," + stagetype + " " + "integer" +
                "," + price + " " + "integer" +
                "," + imageurl + " " + "varchar(255)" +
                "," + ordernum + " " + "integer" +
                "," + unit + " " + "varchar(255)" +
                "," + version + " integer " +
                ")";
        db.execSQL(sql);
    }

    public Cursor select() {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    public Cursor selectByDBId(long dbId) {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, DB_ID + " = " + dbId, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    public Cursor selectByStageId(long stageid) {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, Gift98TableManager.stageid + "=" + stageid, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    public void clear() {
        try {
            db = manager.getReadableDatabase();
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Filters the cached list by stage type into a new list, then sorts that list by ordernum,
     * highest first; the shared cache itself stays in table order.
     */
    public List<Gift> getGiftListByType(int type) {
        List<Gift> list = getAllGiftList();
        List<Gift> sortList = new ArrayList<Gift>();
        for (Gift gift : list) {
            if (gift.getStagetype() == type) {
                sortList.add(gift);
            }
        }
        // ComparatorGift returns gift2's ordernum minus gift1's: for ordernums 5 and 2 it gives
        // -3, so the gift with 5 comes first.
        Collections.sort(sortList, new ComparatorGift());

        return sortList;
    }

    public void setUtilityMap() {
        List<Gift> list = getAllGiftList();
        for (Gift gift : list) {
            // Keyed by stageid, so when two gifts share a stageid the later one in table order
            // wins.
            Utility.giftMap.put(gift.getStageid(), gift);
        }
    }

    public List<Gift> getAllGiftList() {
        // An empty cached list counts as not loaded, so an empty table is queried again on every
        // call.
        if (giftList != null && giftList.size() > 0) {
            return giftList;
        }
        giftList = new ArrayList<Gift>();
        Cursor cursor = select();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Gift gift = new Gift();
            // Column 0 is the autoincrement DB_ID, read and discarded. Indexes 1 to 8 follow the
            // column order in CREATE TABLE, so changing that order breaks this mapping.
            cursor.getLong(0);
            gift.setStageid(cursor.getInt(1));
            gift.setStagename(cursor.getString(2));
            gift.setStagetype(cursor.getInt(3));
            gift.setPrice(cursor.getInt(4));
            gift.setImageurl(cursor.getString(5));
            gift.setOrdernum(cursor.getInt(6));
            gift.setUnit(cursor.getString(7));
            gift.setVersion(cursor.getInt(8));
            giftList.add(gift);
            cursor.moveToNext();
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
            }
        }
        return giftList;
    }

    /**
     * Replaces the whole table. All rows are deleted, each gift is added with version -1 from
     * dealWithInfo, and then one update sets version to newVersion on every row. Any exception is
     * printed and swallowed, which keeps whatever rows were written before it. The static cache is
     * not reset here.
     */
    public void insert(List<Gift> list) {
        try {
            clear();
            db = manager.getWritableDatabase();

            for (Gift gift : list) {
                ContentValues cv = dealWithInfo(gift);
                db.insert(TABLE_NAME, null, cv);
            }
            ContentValues cvVersion = new ContentValues();
            cvVersion.put(version, newVersion);
            db.update(TABLE_NAME, cvVersion, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with the same stageid before inserting, so each stageid keeps at most one
     * row. Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     * The new row carries version -1.
     */
    public long insert(Gift gift) {
        Cursor c = selectByStageId(gift.getStageid());
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long id = c.getLong(0);
                delete(id);
                c.moveToNext();
            }
        }
        c.close();

        db = manager.getWritableDatabase();
        ContentValues cv = dealWithInfo(gift);
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Deletes by DB_ID with a bound argument; an id that matches no row changes nothing.
     */
    public void delete(long id) {
        db = manager.getWritableDatabase();
        String where = DB_ID + " = ?";
        String[] whereValue = {Long.toString(id)};
        db.delete(TABLE_NAME, where, whereValue);
    }

    public class ComparatorGift implements Comparator {
        public int compare(Object o1, Object o2) {
            Gift gift1 = (Gift) o1;
            Gift gift2 = (Gift) o2;
            return gift2.getOrdernum() - gift1.getOrdernum();
        }
    }


    private ContentValues dealWithInfo(Gift gift) {
        ContentValues cv = new ContentValues();
        cv.put(stageid, gift.getStageid());
        cv.put(stagename, gift.getStagename());
        cv.put(stagetype, gift.getStagetype());
        cv.put(price, gift.getPrice());
        cv.put(imageurl, gift.getImageurl());
        cv.put(ordernum, gift.getOrdernum());
        cv.put(unit, gift.getUnit());
        // -1 marks a row as not yet stamped; insert(List) overwrites it with newVersion
        // afterwards.
        cv.put(version, -1);
        return cv;
    }
}
