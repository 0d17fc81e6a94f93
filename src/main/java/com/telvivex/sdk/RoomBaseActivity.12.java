package com.telvivex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SendPackageExReturn;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.TimerTask;

public class RoomBaseActivity extends FragmentActivity implements MoreTabClick, BoxInterface, EggInterface,
        GiftInterface, SocketInterface, UserListInterface, AttOnlineInterface, FaceInterface, SnsShareInterface,
        StopInterface {
    private static AVModule aVModule;
    private static int timerCount = 0;
    // last three sampled download loss rates, indexed by timerCount % 3
    private static int[] rateMiss = new int[3];
    protected Room _room;
    private Animation ani1;
    private Animation ani2;
    private Animation ani3;
    private Animation ani4;
    private ImageSwitcher imageSwitcher;
    protected RoomBaseActivity instance;
    private User managerDetail;
    private Boolean iflyShow = true;
    private int albumCount = 0;

    public class MyRecognizerIntentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(iflyShow){
                try{
                    Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.speakPlease));
                    // Request code 1 identifies this speech recognition result when it comes back
                    // to the activity.
                    startActivityForResult(intent, 1); 
                }catch(ActivityNotFoundException e){
                    Toast.makeText(RoomBaseActivity.this, R.string.noFindSpeechDevice, Toast.LENGTH_LONG).show();
                }
            }else{
                // With iflyShow false, no recognizer is launched and only the text edit view is
                // refreshed.
                refreshTextEditView();
            }
        }
        
    }

    private class AlbumTask extends TimerTask {
        public void run() {
            
            // The four in-animations take turns in order, one per tick.
            if(albumCount % 4 == 0){
                imageSwitcher.setInAnimation(ani1);
            }else if(albumCount % 4 == 1){
                imageSwitcher.setInAnimation(ani2);
            }else if(albumCount % 4 == 2){
                imageSwitcher.setInAnimation(ani3);
            }else{
                imageSwitcher.setInAnimation(ani4);
            } 
            // The profile list must be non-empty, because the modulo wraps the album index over
            // it. For example, with 3 pictures and albumCount 5, pos is 2 and the animation is
            // ani2, since 5 % 4 is 1.
            int pos = albumCount % managerDetail.getProfileList().size();
            albumCount++;
            Message msg = new Message();
            Bundle b=new Bundle();
            b.putInt("code", 114);
            b.putString("message", (String) managerDetail.getProfileList().get(pos));
            msg.setData(b);
            // The picture URL goes to the handler as code 114 instead of being set here, because
            // this runs on the Timer thread.
            getHandler().sendMessage(msg);
        }
    }

    private class FlipTask extends TimerTask {
        public void run() {
            
            
            Message msg = new Message();
            Bundle b=new Bundle();
            b.putInt("code", 119);
            msg.setData(b);
            // This only posts code 119; the handler does the actual flip.
            getHandler().sendMessage(msg);
        }
    }

    private class MyTask extends java.util.TimerTask {
        public void run() {        
        
            timerCount++;
            int lRate = aVModule.GetNetRate();
            // Only the low byte of GetNetRate is used as the loss value; for example 0x1234 gives
            // 0x34, which is 52.
            int miss = lRate & 0x000000FF;
            // timerCount is incremented first, so the first sample lands in slot 1. The slots
            // start at 0, so at least three ticks are needed before all three can exceed 10.
            rateMiss[timerCount % 3] = miss;
            // changeTsInfo runs only when the last three samples all exceed 10, and then again on
            // every later tick while that holds. The counter and samples are static, so all
            // instances share them.
            if( ( (rateMiss[0] > 10) &&  (rateMiss[1] > 10) &&  (rateMiss[2] > 10) ) ) {
                changeTsInfo();
            }
            
        }
        
    }

    @Override
    public void orderSongSelfMessageHandler(SongRequestReturn songRequestReturn) {
        // A null reply or song ID 0 is ignored. So is a song missing from the local song list,
        // even when nResult reports success.
        if (songRequestReturn != null && songRequestReturn.nSongID != 0) {
            SongDetail sd = SocketsServer.getInstance().getSongDetailBySongId(
                songRequestReturn.nSongID);
            MyLog.e("my", "songRequestReturn.nSongID:" + songRequestReturn.nSongID);
            if (null != sd) {
                // nResult 0 is success; 1 to 4 and -1 each map to a toast. Any other value is
                // silently dropped.
                if (songRequestReturn.nResult==0) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.requestsuccessful);
                    Utility.showToast(instance, selfmess);
                    StringBuffer messHtml = new StringBuffer();                   
                    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
                    messHtml.append("【iShow】");
                    messHtml.append("</span>");
                    messHtml.append(getGrayHtml(MyApplication.getMyResources().getString(R.string.ndbgq)));
                    // The song name is escaped before it goes into the JavaScript string; the
                    // angle brackets around it are already entities.
                    messHtml.append(getOrangeHtml("&lt;"+escapeHtmlText(sd.getMusicName())+"&gt;,"));
                    messHtml.append(getGrayHtml(MyApplication.getMyResources().getString(R.string.xhlddvjty,songRequestReturn.nDotMoney_Used+"")));
                    messHtml.append("</div>");

                                      
                    StringBuffer mess = new StringBuffer();
                    mess.append("javascript:appendItem2('','");
                    mess.append(messHtml.toString());
                    mess.append("')");
                    privateWebViewLoadMess(mess.toString(),true);
                    
                    SongOrderDetail sod = new SongOrderDetail(songRequestReturn);
                    MyLog.e("mess", "mess:" + mess.toString() + ",type:" + sod.getType());
                    SocketsServer.getInstance().addSongOrderDetail(sod);
                    // The balance is replaced with the server's remaining amount rather than
                    // computed locally.
                    Utility.amount = songRequestReturn.nDotMoney_Left;
                    Intent intent = new Intent("com.telvivex.refreshUserInfo");
                    // setPackage keeps the broadcast inside this app's own receivers.
                    intent.setPackage(instance.getPackageName());
                    instance.sendBroadcast(intent);
                    
                    // The order-list screen is notified only after the new order has been added to
                    // SocketsServer.
                    Intent it = new Intent("com.telvivex.room.songorder.modify");
                    it.setPackage(instance.getPackageName());
                    instance.sendBroadcast(it);
                } else if (songRequestReturn.nResult ==1) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.couponnotenough);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==2){
                    String selfmess = MyApplication.getMyResources().getString(R.string.itemunvalid);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==3) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.illegal);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==4) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.vjnotnow);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==-1) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.notfoundsong);
                    Utility.showToast(instance, selfmess);
                }
            }
        }
    }

    @Override
    public void songModifyHandler(SongmusicInfo mi) {
        Intent intent = new Intent("com.telvivex.room.song.modify");
        intent.setPackage(instance.getPackageName());
        instance.sendBroadcast(intent);        
    }

    @Override
    public void songOrderListModifyHandler(SongInfoObj si) {
        Intent it = new Intent("com.telvivex.room.songorder.modify");
        it.setPackage(instance.getPackageName());
        instance.sendBroadcast(it);
    }

    @Override
    public void songListModifyHandler() {
        Intent intent = new Intent("com.telvivex.room.song.modify");
        intent.setPackage(instance.getPackageName());
        instance.sendBroadcast(intent);
    }

    @Override
    public void addNewDiangeQishiMessage(RoomSrv_ModifySongUser srv) {
        StringBuffer messHtml = new StringBuffer();  
        messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        messHtml.append("【iShow】");
        messHtml.append("</span>");
        messHtml.append(MyApplication.getMyResources().getString(R.string.gx));
        messHtml.append(getPersonHtmlById(srv.nUserID_SongUser));
        messHtml.append(MyApplication.getMyResources().getString(R.string.cwwz));
        // The room name is escaped; the name produced by getPersonHtmlById is inserted as
        // returned.
        messHtml.append(escapeHtmlText(_room.getRoomname()));
        messHtml.append("</div>");
        
        
        StringBuffer mess = new StringBuffer();
        mess.append("javascript:appendItem2('','");
        mess.append(messHtml.toString());
        mess.append("')");
        publicWebViewLoadMess(mess.toString());
    }

    @Override
    public void getNewSongPrice() {
        Intent intent = new Intent("com.telvivex.room.songpricechange.modify");
        instance.sendBroadcast(intent);
    }

    @Override
    public void getSelSendPackageMess(SendPackageExReturn obj) {
        MyLog.e("code", "sendPackageExObj.dwPackageID:" + obj.dwPackageID);
        int code = obj.nResult;
        // Any nonzero nResult only shows the failure toast, and no chat line is added.
        if (code == 0) {
            UserInfo srcUser = getUserInfo(obj.dwUserID);
            PackageBo pb = RoomUtils.getPackageBoById(obj.dwPackageID);
            // On a disk-cache hit, the cached file path goes into the package. On a miss, an async
            // load starts with no listener, so this message's img src uses whatever cache path pb
            // already holds.
            File cacheFile = DiskCacheUtils.findInCache(pb.getPackagePic(), ImageLoader.getInstance().getDiskCache());
            if (null != cacheFile) {
                String path = ImageLoader.getInstance().getDiskCache().get(pb.getPackagePic()).getAbsolutePath();
                pb.setCachePath(path);
            } else {
                ImageLoader.getInstance().loadImage(pb.getPackagePic(), Utility.options, null);
            }
            
            //公聊信息
            StringBuffer pubmessHtml = new StringBuffer(); 
            pubmessHtml.append("javascript:appendItem2('','");
            pubmessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
            pubmessHtml.append("【ข้อความระบบ】");
            pubmessHtml.append("</span>");                   
            // The sender name is escaped for the public line. The private line uses a fixed "you"
            // label and no image.
            pubmessHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
            pubmessHtml.append(" ส่ง  ");
            pubmessHtml.append(getOrangeHtml("x"+obj.dwPackageNumReal));
            pubmessHtml.append(" รักนี้ให้เธอ ");
            pubmessHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
            pubmessHtml.append("</div>");
            pubmessHtml.append("')");
            
            //私聊信息
            StringBuffer primessHtml = new StringBuffer();  
            primessHtml.append("javascript:appendItem2('','");
            primessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
            primessHtml.append("【ข้อความระบบ】");
            primessHtml.append("</span>");                   
            primessHtml.append(getPurpleHtml(" คุณ "));
            primessHtml.append(" ส่ง  ");
            primessHtml.append(getOrangeHtml("x"+obj.dwPackageNumReal));
            primessHtml.append(" รักนี้ให้เธอ");
            primessHtml.append("</div>");
            
            primessHtml.append("')");
            
            publicWebViewLoadMess(pubmessHtml.toString());
            privateWebViewLoadMess(primessHtml.toString(),true);
            
            // Receivers refresh the user's package collection after a gift is sent.
            Intent intent = new Intent("com.telvivex.user.PACKAGECHANGE");//发礼物改变用户的collection
            intent.setPackage(instance.getPackageName());
            instance.sendBroadcast(intent);
        } else {
            Utility.showToast(instance, "Sorry,Send the package Failed !");
        }
        
    }

    @Override
    public void getVJSendPackageMess(SendPackageExReturn obj) {
        // The sender must already be in the room's user table, because getUserInfo reads
        // m_nUserInfo from the lookup result directly.
        UserInfo srcUser = getUserInfo(obj.dwUserID);
        PackageBo pb = RoomUtils.getPackageBoById(obj.dwPackageID);
        File cacheFile = DiskCacheUtils.findInCache(pb.getPackagePic(), ImageLoader.getInstance().getDiskCache());
        if (null != cacheFile) {
            String path = ImageLoader.getInstance().getDiskCache().get(pb.getPackagePic()).getAbsolutePath();
            pb.setCachePath(path);
        } else {
            ImageLoader.getInstance().loadImage(pb.getPackagePic(), Utility.options, null);
        }
        StringBuffer messHtml = new StringBuffer();  
        messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        messHtml.append("【ข้อความระบบ】");
        messHtml.append("</span>");                   
        messHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
        messHtml.append("ส่ง"+getOrangeHtml("x"+obj.dwPackageNumReal)+" รักนี้ให้เธอ ");
        messHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
        messHtml.append(" และคุณจะได้รับ "+obj.dwRealDotMoney+""+"Coupon!");
        messHtml.append("</div>");
        
        StringBuffer mess = new StringBuffer();
        mess.append("javascript:appendItem2('','");
        mess.append(messHtml.toString());
        mess.append("')");
        
        //公聊信息
        StringBuffer pubmessHtml = new StringBuffer();  
        pubmessHtml.append("javascript:appendItem2('','");
        pubmessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        pubmessHtml.append("【ข้อความระบบ】");
        pubmessHtml.append("</span>");                   
        pubmessHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
        pubmessHtml.append(" ส่ง  ");
        pubmessHtml.append(getOrangeHtml("x"+obj.dwPackageNumReal));
        pubmessHtml.append(" รักนี้ให้เธอ ");
        pubmessHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
        pubmessHtml.append("</div>");
        pubmessHtml.append("')");
        
        
        publicWebViewLoadMess(pubmessHtml.toString());
        
        // The private notice and the local balance increase apply only when this client is the
        // receiver. Utility.amount grows by dwRealDotMoney without a server refresh.
        if (obj.dwDestUserID == Utility.user.getUserid()) {
            privateWebViewLoadMess(mess.toString(),true);
            Utility.amount = Utility.amount+obj.dwRealDotMoney;
            Intent intent = new Intent("com.telvivex.refreshUserInfo");
            intent.setPackage(instance.getPackageName());
            instance.sendBroadcast(intent);
        }
    }

    /**
     * The result is spliced into a single-quoted JavaScript string inside a javascript: URL, so
     * quotes, backslash, CR, LF and '%' are also turned into entities, not just the HTML specials.
     * A null input becomes the text "null" through String.valueOf.
     */
    private static String escapeHtmlText(String s) {
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '\\': sb.append("&#92;"); break;
                case '%': sb.append("&#37;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\n': sb.append("&#10;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This returns the m_nUserInfo of the SocketsServer entry for uid.
     */
    private UserInfo getUserInfo(int uid) {
        UserInfoEx ue = SocketsServer.getInstance().getUserInfoByid(uid);
        UserInfo info = ue.m_nUserInfo;
        return info;
    }

}
