/*
 * Represents a gift-send result parsed from JSON and renders it as HTML lines for a web view. The
 * JSON constructor fills the counters and, when present, the nested wininfo winnings.
 * getWebViewMessage then resolves sender and receiver names through SocketsServer, applies
 * hidden-user rules against Utility.user, and takes the gift's picture and name from the
 * PackageBo. The remaining methods are plain accessors.
 */
package com.telvivex.sdk.sockets;

import android.text.TextUtils;
import android.util.Log;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PackageRecObj {
	private int errorno;
	private int userid;
	private int touserid;
	private int realpackagenum;
	private int packagenumleft;
	private int valuerealpresent;
	private int valueresult;
	private int valueflag;
	private int opflag;
	private int allpoint;
	private int allscore;
	private int sendhide;
	private int recvhide;
	private int packageid;
	private String wininfo;
	private int money10win;
	private int money50win;
	private int money500win;
	private int money10times;
	private int money50times;
	private int money500times;
	private int moneyleft;
	/**
	 * Field initializers run before either constructor body, so the resources must be reachable
	 * whenever an instance is built.
	 */
	private String YOU = MyApplication.getMyResources().getString(R.string.you);
    private String MYSTERY = MyApplication.getMyResources().getString(R.string.Mystery);
	
	public PackageRecObj (){
		
	}
	/**
	 * Keys are read in order with getInt, which throws on a missing or non-integer value. The
	 * catch logs the error and keeps whatever was assigned before the failure, leaving later
	 * fields at 0. For example, if "opflag" is missing, allpoint through recvhide and all winnings
	 * stay 0.
	 */
	public PackageRecObj (JSONObject obj){
		try {
			errorno = obj.getInt("errorno");
			userid = obj.getInt("userid");
			touserid = obj.getInt("touserid");
			packageid = obj.getInt("packageid");
			realpackagenum = obj.getInt("realpackagenum");
			packagenumleft = obj.getInt("packagenumleft");
			valuerealpresent = obj.getInt("valuerealpresent");
			valueresult= obj.getInt("valueresult");
			valueflag = obj.getInt("valueflag");
			opflag= obj.getInt("opflag");
			allpoint= obj.getInt("allpoint");
			allscore   = obj.getInt("allscore");
			sendhide = obj.getInt("sendhide");
			recvhide = obj.getInt("recvhide");
			// wininfo is optional; without it the winnings stay 0 and getWebViewMessage returns
			// only the gift line.
			if(obj.has("wininfo")){					
			JSONObject wininfoObj = obj.getJSONObject("wininfo");
			money10win = wininfoObj.getInt("money10win");
			money50win = wininfoObj.getInt("money50win");
			money500win = wininfoObj.getInt("money500win");
			money10times = wininfoObj.getInt("money10times");
			money50times = wininfoObj.getInt("money50times");
			money500times = wininfoObj.getInt("money500times");
			moneyleft = wininfoObj.getInt("moneyleft");
			}
			
		} catch (Exception e) {
			 Log.v("PackageRecObj JSONObject",e.getMessage());
		}

	}

	/**
	 * content is inserted without escaping; the only caller passes the " × count" text.
	 */
	private String getGiftNumHtml(String content) {
		return "<span class=\"persongiftNum\" >" + content + "</span>";
	}
	
	/**
	 * The display name is HTML-escaped, and the user id goes into the android_user_id attribute.
	 */
	private String getPersonGiftHtmlByIdName(int person_id,String _name) {
		return " <a class=\"persongift\" android_user_id=\"" + person_id
				+ "\">" + TextUtils.htmlEncode(_name) + "</a>";
	}
	
	
	/**
	 * Returns one or two HTML strings: the gift line always, plus a winnings line only when
	 * moneyleft or any of the times counters is positive.
	 */
	public List<String> getWebViewMessage(PackageBo bo) {
		List<String> results = new ArrayList<String>();
		SocketsServer socketThread = SocketsServer.getInstance();
		StringBuilder result = new StringBuilder();
		String fromUser, toUser;
		UserInfoEx infoEx = socketThread.getUserInfoByid(userid);
		UserInfoEx infoExTo = socketThread.getUserInfoByid(touserid);
		// In the gift line, the sender is shown with the mystery label when their flag marks a
		// hidden user and UserHasAuth denies visibility. The current user still sees "you".
		if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1
				&& !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, 
						Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
		{
			fromUser = getPersonGiftHtmlByIdName(userid,(userid==Utility.user.getmUserid() ? YOU : MYSTERY));
		}
		else{
		    fromUser = getPersonGiftHtmlByIdName(userid,(userid==Utility.user.getmUserid() ? YOU : infoEx.m_nUserInfo.m_strUserName));
		}
		// The receiver is not masked here, whatever recvhide holds.
		toUser = getPersonGiftHtmlByIdName(touserid,(touserid==Utility.user.getmUserid() ? YOU : infoExTo.m_nUserInfo.m_strUserName));
		// The gift image uses the package picture URL exactly as the PackageBo gives it.
		String whatGift = "<img height=\"40\" width=\"40\" src=\""+bo.getPackagePic()+"\">";
		String AToB_giveGifts = MyApplication.getMyResources().getString(R.string.AToB_giveGifts,
				fromUser, toUser, whatGift);
		result.append(AToB_giveGifts);
		// For realpackagenum 5 this appends " × 5" inside the gift-number span.
		result.append(getGiftNumHtml(" × "+realpackagenum));
		results.add(result.toString());				
		if(moneyleft>0||money10times>0||money50times>0||money500times>0){
		StringBuilder result2 = new StringBuilder();
		// The winnings line masks the sender based on sendhide alone, unlike the gift line, which
		// uses the user's flag.
		if(sendhide==1){
			result2.append(getPersonGiftHtmlByIdName(userid,(userid==Utility.user.getmUserid() ? YOU : MYSTERY)));
		}else{
		result2.append(getPersonGiftHtmlByIdName(userid,(userid==Utility.user.getmUserid() ? YOU : infoEx.m_nUserInfo.m_strUserName)));
		}
		result2.append(MyApplication.getMyResources().getString(R.string.songchu));
		result2.append("<img height=\"40\" width=\"40\" src=\""+bo.getPackagePic()+"\">");
		result2.append(bo.getPackageName());
		result2.append("，"+MyApplication.getMyResources().getString(R.string.xizhong));
		// Each tier with a positive count adds its local drawable image and "x<count>,". With
		// money10times 2 and money500times 1 the text reads image x2, image x1, and the 50 tier is
		// left out.
		if(money10times>0)
		{
			result2.append("<img src=\"file:///android_res/drawable/gg_room_winning_10.png\">");
			result2.append("x"+money10times+",");
		}
		if(money50times>0)
		{
			result2.append("<img src=\"file:///android_res/drawable/gg_room_winning_50.png\">");
			result2.append("x"+money50times+",");
		}
		if(money500times>0)
		{
			result2.append("<img src=\"file:///android_res/drawable/gg_room_winning_500.png\">");
			result2.append("x"+money500times+",");
		}
		
		result2.append(MyApplication.getMyResources().getString(R.string.get));
		// The total appended is the sum of the three tier winnings, so 20 + 0 + 500 gives 520;
		// moneyleft is not shown.
		result2.append(money10win+money50win+money500win);

		results.add(result2.toString());
		}
	    return results;
	}
	
	public int getErrorno() {
		return errorno;
	}
	public void setErrorno(int errorno) {
		this.errorno = errorno;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getTouserid() {
		return touserid;
	}
	public void setTouserid(int touserid) {
		this.touserid = touserid;
	}
	public int getRealpackagenum() {
		return realpackagenum;
	}
	public void setRealpackagenum(int realpackagenum) {
		this.realpackagenum = realpackagenum;
	}
	public int getPackagenumleft() {
		return packagenumleft;
	}
	public void setPackagenumleft(int packagenumleft) {
		this.packagenumleft = packagenumleft;
	}
	public int getValuerealpresent() {
		return valuerealpresent;
	}
	public void setValuerealpresent(int valuerealpresent) {
		this.valuerealpresent = valuerealpresent;
	}
	public int getValueresult() {
		return valueresult;
	}
	public void setValueresult(int valueresult) {
		this.valueresult = valueresult;
	}
	public int getValueflag() {
		return valueflag;
	}
	public void setValueflag(int valueflag) {
		this.valueflag = valueflag;
	}
	public int getOpflag() {
		return opflag;
	}
	public void setOpflag(int opflag) {
		this.opflag = opflag;
	}
	public int getAllpoint() {
		return allpoint;
	}
	public void setAllpoint(int allpoint) {
		this.allpoint = allpoint;
	}
	public int getAllscore() {
		return allscore;
	}
	public void setAllscore(int allscore) {
		this.allscore = allscore;
	}
	public int getSendhide() {
		return sendhide;
	}
	public void setSendhide(int sendhide) {
		this.sendhide = sendhide;
	}
	public int getRecvhide() {
		return recvhide;
	}
	public void setRecvhide(int recvhide) {
		this.recvhide = recvhide;
	}
	public int getPackageid() {
		return packageid;
	}
	public void setPackageid(int packageid) {
		this.packageid = packageid;
	}
	public String getWininfo() {
		return wininfo;
	}
	public void setWininfo(String wininfo) {
		this.wininfo = wininfo;
	}
	public int getMoney10win() {
		return money10win;
	}
	public void setMoney10win(int money10win) {
		this.money10win = money10win;
	}
	public int getMoney50win() {
		return money50win;
	}
	public void setMoney50win(int money50win) {
		this.money50win = money50win;
	}
	public int getMoney500win() {
		return money500win;
	}
	public void setMoney500win(int money500win) {
		this.money500win = money500win;
	}
	public int getMoney10times() {
		return money10times;
	}
	public void setMoney10times(int money10times) {
		this.money10times = money10times;
	}
	public int getMoney50times() {
		return money50times;
	}
	public void setMoney50times(int money50times) {
		this.money50times = money50times;
	}
	public int getMoney500times() {
		return money500times;
	}
	public void setMoney500times(int money500times) {
		this.money500times = money500times;
	}
	public int getMoneyleft() {
		return moneyleft;
	}
	public void setMoneyleft(int moneyleft) {
		this.moneyleft = moneyleft;
	}
}
