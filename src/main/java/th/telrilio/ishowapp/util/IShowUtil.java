/*
 * Static helpers that open the payment and room screens, name VIP levels, and make blocking HTTP
 * requests that return the response body as a string. Both request helpers run on the calling
 * thread. They join response lines without separators, print and swallow any exception, and return
 * null on failure. They disconnect whenever a connection object was created.
 */
package th.telrilio.ishowapp.util;

import android.app.Activity;
import android.content.Intent;

import com.telvivex.sdk.dal.Room;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import th.telrilio.ishowapp.GooglePayActivity;
import th.telrilio.ishowapp.RoomActivity;

public class IShowUtil {
    // 不同渠道之间可以升级的地址
    public static final String URL_DOWNLOAD_LATEST_VERSION = "http://open.app.example/api/apk/GoogleLatestVersion.apk";

    /***
     * 充值金额选择后的状态
     *
     * @param instance
     * @param roomId
     */
    public static void gotoPay(Activity instance,int roomId) {
        // The room id travels as the int extra "roomId".
        Intent intent = new Intent();
        intent.setClass(instance, GooglePayActivity.class);
        intent.putExtra("roomId", roomId);
        instance.startActivity(intent);

    }

    /**
     * VIP房间进入事件
     *
     * @param instance
     * @param room
     */
    public static void doVipRoomInAction(Activity instance, Room room) {
        // putExtra with a Room compiles only because Room is Serializable or Parcelable; the
        // receiving screen reads it under the key "room".
        Intent intent = new Intent(instance, RoomActivity.class);
        intent.putExtra("room", room);
        instance.startActivity(intent);
    }

    // VIP 房间等级对应的名称
    private static String getVIPString(int roomviplevel) {
        // Levels 1 to 5 map to names; any other level, including 0 or a negative one, returns the
        // empty string.
        String result = "";
        switch (roomviplevel) {
            case 1:
                result = "Star";
                break;
            case 2:
                result = "Red";
                break;
            case 3:
                result = "Gold";
                break;
            case 4:
                result = "Elite";
                break;
            case 5:
                result = "King";
                break;
        }
        return result;
    }
    /** 
     * 以post方式同步获取接口数据 
     *  
     * @param urlString 网址 
     * @param jsonObjectString JSONObject字符串 
     * @return  返回接口数据 json 字符串
     */  
    public static String getStringByMethodPost(String urlString,String jsonObjectString){            
        // Stays null if anything throws, such as a malformed URL, a connect failure or an HTTP
        // error status, because getInputStream throws IOException for error codes.
        String result = null;  
        HttpURLConnection con = null;  
        try {  
             URL url = new URL(urlString);  
             //将url 以 open方法返回的urlConnection  连接强转为HttpURLConnection连接  (标识一个url所引用的远程对象连接)  
             con = (HttpURLConnection) url.openConnection();// 此时cnnection只是为一个连接对象,待连接中  
             //设置连接方法为post  
             con.setRequestMethod("POST");  
             //允许往外写数据  
             con.setDoOutput(true);  
             con.setDoInput(true);
             con.setUseCaches(false);
             //设置参数类型是表单格式  
             con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
            
             //此处getOutputStream会隐含的进行con.connect()  
             OutputStreamWriter  osw = new OutputStreamWriter(con.getOutputStream(), "UTF-8");    
             osw.write(jsonObjectString);  
             osw.flush();    
             osw.close();    
             //将返回的输入流转换成字符串  
             StringBuffer buffer = new StringBuffer();    
             // readLine drops line terminators, so a body "a\nb" comes back as "ab".
             BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));  
             String temp;    
             while ((temp = br.readLine()) != null) {    
                buffer.append(temp);    
             }    
             result = buffer.toString();  
        }catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            if(con!=null){  
                //最后断开连接  
                con.disconnect();  
            }  
        }  
        return result;  
    } 
    /** 
     * 以get方式同步获取接口数据 
     *  
     * @param urlString 网址 
     * @return 返回接口数据 json 字符串
     */  
    public static String getStringByMethodGet(String urlString){            
        String result = null;  
        HttpURLConnection con = null;  
        try {  
             URL url = new URL(urlString);  
             //将url 以 open方法返回的urlConnection  连接强转为HttpURLConnection连接  (标识一个url所引用的远程对象连接)  
             con = (HttpURLConnection) url.openConnection();// 此时cnnection只是为一个连接对象,待连接中  

             // The default method, GET, is used with no extra headers or body.
             con.connect();  

             //将返回的输入流转换成字符串  
             StringBuffer buffer = new StringBuffer();    
             BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));  
             String temp;    
             while ((temp = br.readLine()) != null) {    
                buffer.append(temp);    
             }    
             result = buffer.toString();  
        }catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            if(con!=null){  
                //最后断开连接  
                con.disconnect();  
            }  
        }  
        return result;  
    } 
}
