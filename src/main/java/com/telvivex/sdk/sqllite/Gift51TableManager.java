/*
 * Reuses Gift55TableManager's table scheme, in-memory cache and refresh check for a separate
 * table, with its own single instance and the version taken from the partner-51 base info.
 */
package com.telvivex.sdk.sqllite;

import com.telvivex.sdk.util.Utility;

/**
 * Keeps the partner-51 gift table in SQLite and an in-memory copy of its rows, as Gift55TableManager
 * does, with the version from BaseInfo.getLatestGiftVersion51.
 */
public class Gift51TableManager extends Gift55TableManager {

    /**
     * Separate from the parent's private instance, so the two managers and their tables stay
     * apart.
     */
    private static Gift51TableManager giftDb = null;

    public static Gift51TableManager getInstance() {
        if (giftDb == null) {
            giftDb = new Gift51TableManager(Utility.baseInfo.getLatestGiftVersion51());
        }
        return giftDb;
    }

    public Gift51TableManager(long _version) {
        // The table name also gives the id column name, telvivex_xiuchang_gift51_id.
        super(_version, "telvivex_xiuchang_gift51");
    }
}
