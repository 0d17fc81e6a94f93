/*
 * Parses a level-to-price table from JSON and saves the prices as one comma-separated preference
 * under the key songprice. SetData instead reads a small binary header and keeps the rest of the
 * buffer as a text payload.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.PreferencesUtils;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongPriceReturn implements Serializable {
    private static final long serialVersionUID = -1349876743252279834L;

    public SongPriceReturn() {
        Init();
    }

    public int      level;
    public int      price;

    public short    nSize;
    public short    nDataLen;

    public int      dwUserID;

    public int      dwRoomID;
    public String   songJson;

    /**
     * Init runs first, so the header fields are zero even if parsing fails. For PRICEINFO
     * [{LEVEL:1,PRICE:10},{LEVEL:2,PRICE:20}] the saved string is "10,20," with a trailing comma,
     * and level and price end up holding the last entry, 2 and 20. A JSONException in any entry
     * skips the save.
     */
    public SongPriceReturn(JSONObject ob) {
        Init();
        try {

            String temp_price = "";
            JSONArray songJson_temp = (JSONArray) ob.opt("PRICEINFO");
            MyLog.e("songJson", "lenght:" + songJson_temp.length());
            for (int i = 0; i < songJson_temp.length(); i++) {
                JSONObject json = (JSONObject) songJson_temp.get(i);
                level = json.getInt("LEVEL");
                price = json.getInt("PRICE");
                temp_price += price + ",";
            }
            // 保存为逗号分隔的价格列表
            PreferencesUtils.save("songprice", temp_price);
        } catch (JSONException e) {
            MyLog.e("songJson", "error:" + e.getMessage());
        }
    }

    public void Init() {
        nSize = 0;
        nDataLen = 0;

        songJson = null;
        dwRoomID = 0;
        dwRoomID = 0;
    }

    /**
     * After the 12-byte header, every remaining byte up to capacity is decoded as UTF-8 and
     * trimmed, which strips leading and trailing whitespace and NUL padding.
     */
    public void SetData(ChannelBuffer btData) {

        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        nSize = btData.readShort();
        nDataLen = btData.readShort();
        dwUserID = btData.readInt();
        dwRoomID = btData.readInt();

        MyLog.e("songJson", "nSize:" + nSize + ",nDataLen:" + nDataLen);

        songJson = btData
                .readBytes(btData.capacity() - btData.readerIndex())
                .toString(Charset.forName("UTF-8")).trim();
        MyLog.e("songJson", "setData:" + songJson);
    }
}
