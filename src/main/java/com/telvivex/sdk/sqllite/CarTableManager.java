/*
 * Caches the car catalogue in one SQLite table whose rows carry the day they were stored. A caller
 * asks isNeedRefresh, replaces the rows with insert once the catalogue is fetched, and calls
 * setUtilityMap to rebuild Utility.allCarList from them. The single instance takes the day number
 * on first use and keeps it for the life of the process.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the car catalogue (/car/carList) in SQLite. The rows carry the day they were loaded as
 * their version, so the catalogue is fetched again once a day.
 */
public class CarTableManager {

    private static final String TABLE_NAME = "telvivex_xiuchang_car";
    private static CarTableManager carDb = null;
    private long newVersion;
    private TelvivexDbManager manager;

    public static CarTableManager getInstance(Context context) {
        if (carDb == null) {
            // Integer division by 86400000 ms gives the count of whole days since the Unix epoch,
            // so the version changes once a day.
            carDb = new CarTableManager(context, System.currentTimeMillis() / 86400000L);
        }
        return carDb;
    }

    public CarTableManager(Context context, long _version) {
        this.manager = TelvivexDbManager.getInstance(context);
        this.newVersion = _version;
        // IF NOT EXISTS keeps rows from an earlier launch, which lets isNeedRefresh compare their
        // day with today.
        manager.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER primary key autoincrement, CarID integer, CarName varchar(255),"
                + " CarPrice integer, CarImage varchar(255), CarState integer, carimageid integer,"
                + " carPngImage1 varchar(255), version integer)");
    }

    /** True when the table is empty or was loaded before today. */
    public Boolean isNeedRefresh() {
        Cursor c = manager.getReadableDatabase().rawQuery("SELECT MIN(version) FROM " + TABLE_NAME, null);
        // An empty table gives NULL from MIN, read as -1, so a first run always refreshes.
        long tableV = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        c.close();
        // Example: table day 19 and newVersion 20 gives true; once insert has stamped rows with 20
        // it gives false until the next day.
        return newVersion > tableV;
    }

    public void insert(List<Car> list) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // Deleting before inserting makes the table hold only the new list, so MIN(version) equals
        // today afterwards.
        db.delete(TABLE_NAME, null, null);
        for (Car car : list) {
            ContentValues cv = new ContentValues();
            cv.put("CarID", car.getCarID());
            cv.put("CarName", car.getCarName());
            cv.put("CarPrice", car.getCarPrice());
            cv.put("CarImage", car.getCarImage());
            cv.put("CarState", car.getCarState());
            cv.put("carimageid", car.getCarimageid());
            cv.put("carPngImage1", car.getCarPngImage1());
            cv.put("version", newVersion);
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /** Loads the stored cars into Utility.allCarList. */
    public void setUtilityMap() {
        // A fresh list is built and then assigned whole, so Utility.allCarList never mixes old and
        // new cars; an empty table yields an empty list.
        List<Car> list = new ArrayList<Car>();
        // Ordered by the autoincrement id, which keeps the order the cars were inserted in.
        Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "id");
        while (c.moveToNext()) {
            Car car = new Car();
            car.setCarID(c.getInt(c.getColumnIndex("CarID")));
            car.setCarName(c.getString(c.getColumnIndex("CarName")));
            car.setCarPrice(c.getInt(c.getColumnIndex("CarPrice")));
            car.setCarImage(c.getString(c.getColumnIndex("CarImage")));
            car.setCarState(c.getInt(c.getColumnIndex("CarState")));
            car.setCarimageid(c.getInt(c.getColumnIndex("carimageid")));
            car.setCarPngImage1(c.getString(c.getColumnIndex("carPngImage1")));
            list.add(car);
        }
        c.close();
        Utility.allCarList = list;
    }
}
