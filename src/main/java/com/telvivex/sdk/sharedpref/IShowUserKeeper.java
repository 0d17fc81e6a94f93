/*
 * Keeps the signed-in user's profile, credentials and car in the private "UserInfo" preferences,
 * and rebuilds a User from them. keepUserInfo stores the full profile and sets isLogin to 1. clear
 * only resets isLogin to 0. readLastUserInfo checks isLogin first, so after clear it returns a
 * fresh User(0). The single-key readers still return the old stored values, because clear leaves
 * those keys in place. A car counts as present only when carimageid is positive.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.User;

public class IShowUserKeeper {
    private static final String PREFERENCES_NAME = "UserInfo";

    /**
     * A null userInfo fails on the first getter inside try. The exception is swallowed and nothing
     * is written.
     */
    public static void keepUserInfo(Context context, User userInfo) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        try {
            // Each put is committed at once. If a later getter throws, the keys written before it
            // stay saved.
            editor.putInt("userId", userInfo.getUserid()).commit();
            editor.putString("kind", userInfo.getUserKind()).commit();
            editor.putString("username", userInfo.getUsername()).commit();
            editor.putString("password", userInfo.getPassword()).commit();
            editor.putInt("amount",userInfo.getAmount()).commit();
            editor.putString("avarter",userInfo.getAvarter()).commit();
            editor.putString("nickname",userInfo.getNickname()).commit();
            editor.putInt("grade",userInfo.getGrade()).commit();
            editor.putInt("starlevel",userInfo.getStarlevel()).commit();
            editor.putLong("exp",userInfo.getExp()).commit();
            editor.putString("token", userInfo.getToken()).commit();
            editor.putString("sign", userInfo.getSign()).commit();
            editor.putInt("level", userInfo.getLevel()).commit();
            editor.putInt("flag", userInfo.getFlag()).commit();
            // Written after the profile fields, so an exception before this point leaves isLogin
            // at its previous value.
            editor.putInt("isLogin",1).commit();

            // A car with carimageid 0 counts as no car. Only carimageid is reset to 0; old CarID,
            // CarName and CarImage remain stored, but readLastUserInfo ignores them.
            if(userInfo.getCarInfo() != null && userInfo.getCarInfo().getCarimageid()!=0){
                editor.putInt("CarID", userInfo.getCarInfo().getCarID()).commit();
                editor.putString("CarName", userInfo.getCarInfo().getCarName()).commit();
                editor.putString("CarImage", userInfo.getCarInfo().getCarImage()).commit();
                editor.putInt("carimageid", userInfo.getCarInfo().getCarimageid()).commit();
            } else {
                editor.putInt("carimageid", 0).commit();
            }

        } catch (Exception e) {

        }
        editor.commit();
    }
    /**
     * Stores only kind, username and password. isLogin and the rest of the profile stay as they
     * were.
     */
    public static void keepUserTinyInfo(Context context,String userKind,String userName,String password) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        try {
            editor.putString("kind", userKind).commit();
            editor.putString("username", userName).commit();
            editor.putString("password", password).commit();

        } catch (Exception e) {

        }
        editor.commit();
    }
    public static void updateCarInfo(Context context,Car carInfo){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        try {
            // Unlike keepUserInfo, a null car or carimageid 0 changes nothing here, so a
            // previously stored car stays in effect.
            if(carInfo != null && carInfo.getCarimageid()!=0){
                editor.putInt("CarID", carInfo.getCarID()).commit();
                editor.putString("CarName", carInfo.getCarName()).commit();
                editor.putString("CarImage", carInfo.getCarImage()).commit();
                editor.putInt("carimageid", carInfo.getCarimageid()).commit();
            }
        } catch (Exception e) {
        }
        editor.commit();
    }
    public static void keepUserNick(Context context, String nickName) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("nickname",nickName).commit();
        editor.commit();
    }

    public static void keepUserName(Context context, String userName) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("username", userName);
        editor.commit();
    }

    public static void keepPassword(Context context, String password) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Returns true when no boolean is stored under "isGuest".
     */
    public static boolean readLastUserIsGuest(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        return pref.getBoolean("isGuest", true);
    }

    public static User readLastUserInfo(Context context) {
        // The defaults for userId, username and nickname come from this User(0).
        User info = new User(0);
        // When isLogin is not 1, no stored key is read and the fresh User is returned.
        if (isLogin(context)) {
            try {
                SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
                info.setUserid(pref.getInt("userId",info.getUserid()));
                // A missing kind reads as "51", the same fallback that readUserKind uses.
                info.setUserKind(pref.getString("kind", "51"));
                info.setUsername(pref.getString("username",info.getUsername()));
                info.setPassword(pref.getString("password", ""));
                info.setAmount(pref.getInt("amount", 0));
                info.setAvarter(pref.getString("avarter", ""));
                info.setNickname(pref.getString("nickname", info.getNickname()));
                info.setGrade(pref.getInt("grade", 0));
                info.setStarlevel(pref.getInt("starlevel", 0));
                info.setExp(pref.getLong("exp", 0));
                info.setToken(pref.getString("token","0000000000000000000000000000000000000000000000000000000000000000"));
                info.setSign(pref.getString("sign", ""));
                info.setLevel(pref.getInt("level", 0));
                info.setFlag(pref.getInt("flag", 0));

                // The car is rebuilt only for a positive carimageid, which matches the 0 that
                // keepUserInfo writes when there is no car.
                if (pref.getInt("carimageid", 0) > 0) {
                    Car carInfo = new Car();
                    carInfo.setCarID(pref.getInt("CarID", 0));
                    carInfo.setCarImage(pref.getString("CarImage", ""));
                    carInfo.setCarName(pref.getString("CarName", ""));
                    carInfo.setCarimageid(pref.getInt("carimageid", 0));
                    info.setCarInfo(carInfo);
                }
            } catch (Exception e) {

            }
        }
        // If a read throws, for example on a type mismatch for a key, the fields set so far are
        // kept and the partly filled User is returned.
        return info;
    }
    

    public static void clear(Context context) {
        SharedPreferences pref = context .getSharedPreferences(PREFERENCES_NAME,0);
        SharedPreferences.Editor editor = pref.edit();
        // Only the login flag changes. Profile, credential and car keys stay stored.
        editor.putInt("isLogin", 0);
        editor.commit();
    }

    public static Boolean isLogin(Context context) {
        SharedPreferences pref = context .getSharedPreferences(PREFERENCES_NAME,0);
        int isLogin = pref.getInt("isLogin", 0);
        // Any stored value other than 1, including the default 0, counts as logged out.
        return isLogin == 1 ? true : false;
    }
    public static int readUserId(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        return pref.getInt("userId",0);
    }
    public static String readUserName(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        return pref.getString("username","");
    }

    public static String readNickName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        return pref.getString("nickname", "");
    }
    public static String readUserKind(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
        String userKind = pref.getString("kind", "51");
        // An empty stored kind is treated like a missing one, so the result is never empty.
        if(userKind.equals("")) userKind = "51";
        return userKind;
    }

}
