/*
 * Record carrying source and destination user ids, a room, an order id, a song id, a type, a time,
 * two counters, both nicknames and a message. It is loaded from JSON, or read in a fixed order
 * from a binary buffer by SetData.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import com.telvivex.sdk.util.MyLog;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SongTagRemoteInfo {
    public int  dwUserID_Src;
    public int  dwUserID_Dest;
    public int  dwRoomID;
    public int  nSongID;
    public int  nType;
    public long n64Time;
    public int  nDotMoney_Return;
    public int  nHostExp;

    /**
     * These strings start empty. Init does not reset them, so a reused object keeps its earlier
     * text.
     */
    public String szNickName_Src = "";
    public String szNickName_Des = "";
    public String szOrderID      = "";
    public String szMessage      = "";

    public SongTagRemoteInfo() {
        Init();
    }

    /**
     * szMessage is not read from JSON and keeps its initial empty value. A failing key stops
     * parsing there and leaves the later fields as they were.
     */
    public SongTagRemoteInfo(JSONObject ob) {
        try {

            dwUserID_Src = ob.getInt("dwUserID_Src");
            dwUserID_Dest = ob.getInt("dwUserID_Dest");
            dwRoomID = ob.getInt("dwRoomID");
            szOrderID = ob.getString("szOrderID");
            nSongID = ob.getInt("nSongID");
            nType = ob.getInt("nType");
            n64Time = ob.getLong("n64Time");
            nDotMoney_Return = ob.getInt("nDotMoney_Return");
            nHostExp = ob.getInt("nHostExp");
            szNickName_Src = ob.getString("szNickName_Src");
            szNickName_Des = ob.getString("szNickName_Des");

        } catch (JSONException e) {
            Log.e("SongTagRemoteInfo", "SongTagRemoteInfo JSONObject error!");
        }

    }

    public void Init() {
        dwUserID_Src = 0;
        dwUserID_Dest = 0;
        dwRoomID = 0;
        nSongID = 0;
        nType = 0;
        n64Time = 0;
        nDotMoney_Return = 0;
        nHostExp = 0;
    }

    /**
     * The layout from offset 0 is three ints (12 bytes), a 64-byte order id, two ints, an 8-byte
     * time and two ints (100 bytes so far), then two 128-byte nicknames and a 256-byte message,
     * 612 bytes in all. Each text field is decoded in full, padding included.
     */
    public void SetData(ChannelBuffer btData) {

        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        dwUserID_Src = btData.readInt();
        dwUserID_Dest = btData.readInt();
        dwRoomID = btData.readInt();

        szOrderID = btData.readBytes(64).toString(Charset.forName("UTF-8"));

        nSongID = btData.readInt();
        nType = btData.readInt();
        n64Time = btData.readLong();
        nDotMoney_Return = btData.readInt();
        nHostExp = btData.readInt();
        szNickName_Src = btData.readBytes(128).toString(
                Charset.forName("UTF-8"));

        szNickName_Des = btData.readBytes(128).toString(
                Charset.forName("UTF-8"));

        MyLog.e("songJson", "szNickName_Src:" + szNickName_Src
                + ",szNickName_Des:" + szNickName_Des);
        szMessage = btData.readBytes(256).toString(Charset.forName("UTF-8"));

    }

}
