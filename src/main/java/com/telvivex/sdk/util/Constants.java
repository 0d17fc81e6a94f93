/*
 * Gathers app-wide fixed values: level thresholds, drawable ids for level and badge icons, preset
 * gift quantities, item kind codes and strings loaded from resources. Non-literal fields are
 * filled once at class initialization through MyApplication.getMyResources(), so it must return
 * resources before any of them is first read.
 */
package com.telvivex.sdk.util;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;

public final class Constants {

    /**
     * Private constructor, because the class carries only static members and is never
     * instantiated.
     */
    private Constants() {
    }

    /**
     * 开发者模式开关
     */
    public static class Config {
        /**
         * A literal constant is copied into each class that reads it, so changing it takes effect
         * only after those readers are rebuilt.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    /**
     * Read once at initialization, so it keeps the text of the locale active then and does not
     * follow a later language change.
     */
    public static final String unit = MyApplication.getMyResources().getString(R.string.dianquan);

    public static final String PackageUnit = MyApplication.getMyResources().getString(
            R.string.packageUnit);

    public static final int parterGiftId = 10000; // 入场动作礼物ID

    public static final int ROOM_GIFT_IDS[] = {
            5046, // 骰子
            2067, // 礼炮
            2099 // 烟花
    };

    public static final int GIFT_PACKAGE_KIND = 10;// 赠送道具礼物类型

    /**
     * Thirteen preset quantities in ascending order, from 1 to 99999.
     */
    public static final int[] GIFT_NUMS = new int[]{
            1, 5, 10, 20, 50, 100, 300, 520, 999,
            1314, 3344, 9999, 99999};

    public static final String[] GIFT_DES = MyApplication.getMyResources().getStringArray(R.array.gitfNumbers);

    /**
     * Five icons, vip0 to vip4; an index of 5 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] VIP_URLS = new int[]{R.drawable.xiu_vip0,
            R.drawable.xiu_vip1, R.drawable.xiu_vip2, R.drawable.xiu_vip3,
            R.drawable.xiu_vip4};

    /**
     * Twenty-seven icons, rich_level_0 to rich_level_26, one more than the 26 thresholds in
     * RICH_LEVELS.
     */
    public static final int[] RICH_URLS = new int[]{R.drawable.rich_level_0,
            R.drawable.rich_level_1, R.drawable.rich_level_2,
            R.drawable.rich_level_3, R.drawable.rich_level_4,
            R.drawable.rich_level_5, R.drawable.rich_level_6,
            R.drawable.rich_level_7, R.drawable.rich_level_8,
            R.drawable.rich_level_9, R.drawable.rich_level_10,
            R.drawable.rich_level_11, R.drawable.rich_level_12,
            R.drawable.rich_level_13, R.drawable.rich_level_14,
            R.drawable.rich_level_15, R.drawable.rich_level_16,
            R.drawable.rich_level_17, R.drawable.rich_level_18,
            R.drawable.rich_level_19, R.drawable.rich_level_20,
            R.drawable.rich_level_21, R.drawable.rich_level_22,
            R.drawable.rich_level_23, R.drawable.rich_level_24,
            R.drawable.rich_level_25, R.drawable.rich_level_26

    };

    /**
     * Thirty-one icons, xiu_star_1 to xiu_star_31, one more than the 30 entries of STAR_LEVELS;
     * the trailing comma there adds no element.
     */
    public static final int[] STAR_URLS_COLOR = new int[]{
            R.drawable.xiu_star_1, R.drawable.xiu_star_2, R.drawable.xiu_star_3,
            R.drawable.xiu_star_4, R.drawable.xiu_star_5, R.drawable.xiu_star_6,
            R.drawable.xiu_star_7, R.drawable.xiu_star_8, R.drawable.xiu_star_9,
            R.drawable.xiu_star_10, R.drawable.xiu_star_11,
            R.drawable.xiu_star_12, R.drawable.xiu_star_13,
            R.drawable.xiu_star_14, R.drawable.xiu_star_15,
            R.drawable.xiu_star_16, R.drawable.xiu_star_17,
            R.drawable.xiu_star_18, R.drawable.xiu_star_19,
            R.drawable.xiu_star_20, R.drawable.xiu_star_21,
            R.drawable.xiu_star_22, R.drawable.xiu_star_23,
            R.drawable.xiu_star_24, R.drawable.xiu_star_25,
            R.drawable.xiu_star_26, R.drawable.xiu_star_27,
            R.drawable.xiu_star_28, R.drawable.xiu_star_29,
            R.drawable.xiu_star_30, R.drawable.xiu_star_31

    };

    /**
     * Six icons, so valid indexes run from 0 to 5.
     */
    public static final int[] STAR_URLS_PARTER = new int[]{
            R.drawable.xiu_parter_star1, R.drawable.xiu_parter_star2,
            R.drawable.xiu_parter_star3, R.drawable.xiu_parter_star4,
            R.drawable.xiu_parter_star5, R.drawable.xiu_parter_star6

    };

    public static final int[] HOST_MAI_URLS = new int[]{R.drawable.xiu_mai_1,
            R.drawable.xiu_mai_2, R.drawable.xiu_mai_3};

    /**
     * Twenty-six ascending thresholds stored as strings; "2400000000" and "5000000000" exceed
     * Integer.MAX_VALUE, so Integer.parseInt throws NumberFormatException on them and
     * Long.parseLong is needed.
     */
    public static final String[] RICH_LEVELS = new String[]{"40000",
            "140000", "360000", "600000", "1200000", "3000000", "6000000",
            "9000000", "14000000", "20000000", "40000000", "100000000",
            "160000000", "200000000", "300000000", "440000000", "520000000",
            "680500000", "900000000", "1040000000", "1200000000",
            "1400000000", "1640000000", "1900000000", "2400000000",
            "5000000000"};

    /**
     * Ascending thresholds are stored as strings. "2400000000" and "2800000000" exceed
     * Integer.MAX_VALUE, so they must be parsed as long.
     */
    public static final String[] STAR_LEVELS = new String[]{"50000",
            "240000", "480000", "800000", "1600000", "3200000", "5600000",
            "8800000", "12800000", "20000000", "25000000", "35000000",
            "48000000", "80000000", "128000000", "192000000", "288000000",
            "400000000", "538000000", "656000000", "810000000", "960000000",
            "1120000000", "1280000000", "1440000000", "1600000000",
            "1760000000", "2000000000", "2400000000", "2800000000",};

    /**
     * Ten badge icons, xiu2_no1 to xiu2_no10, so valid indexes run from 0 to 9.
     */
    public static final int[] VIP_NOS = new int[]{R.drawable.xiu2_no1,
            R.drawable.xiu2_no2, R.drawable.xiu2_no3, R.drawable.xiu2_no4,
            R.drawable.xiu2_no5, R.drawable.xiu2_no6, R.drawable.xiu2_no7,
            R.drawable.xiu2_no8, R.drawable.xiu2_no9, R.drawable.xiu2_no10};

    /**
     * The kind codes 5, 11, 12 and 13 and GIFT_PACKAGE_KIND 10 are all distinct, so a kind value
     * matches at most one of these names.
     */
    public static final int PACKAGE_HORN_KIND = 5;// 小喇叭

    public static final int PACKAGE_NOT_SEND_KIND = 11;// 不是赠送道具

    public static final int PACKAGE_FLIP_KIND = 12;// 金翻牌

    public static final int PACKAGE_FIRE_KIND = 13;// 挤爆灯泡

    public static final int xiuRoomFlag = 6;// #6房间 中场休息

    public final static int KEDAXUNFEI_ID = 53282202;
}
