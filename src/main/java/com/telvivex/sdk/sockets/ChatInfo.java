/*
 * Turns a chat message into two HTML fragments for display: a header naming the sender (and the
 * receiver, when there is one) and the HTML-escaped message body. Callers set the ids with the
 * setters, then call ProcessData for public or directed chat, or ProcessDataP for the whispered
 * form. Both look up names through the SocketsServer singleton and compare ids against the current
 * user in Utility.user. The localized labels are read once, in the constructor.
 */
package com.telvivex.sdk.sockets;

import android.text.TextUtils;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

public class ChatInfo {
	public int m_nMsgType;
	public int m_nSendChatUserId;
	public int m_nRecvChatUserId;
	public int m_nRoomId;
	/**
	 * Header HTML built by ProcessData or ProcessDataP; it always ends with the colon span.
	 */
	public String m_strChatContent;
	/**
	 * Escaped message body, wrapped in a chatContent span.
	 */
	public String m_strChatContent2;
	
	private String YOU;
	private String MYSTERY;	
	private String ToSay;
	private String QiaoQToSay;
	private String Colon;

	/**
	 * Resources must be reachable through MyApplication whenever a ChatInfo is created, since
	 * every label is fetched here.
	 */
	public ChatInfo() {
		YOU = MyApplication.getMyResources().getString(R.string.you);
		MYSTERY = MyApplication.getMyResources().getString(R.string.Mystery);
		ToSay = MyApplication.getMyResources().getString(R.string.to);
		QiaoQToSay = MyApplication.getMyResources().getString(R.string.qiaoqto);
		Colon = MyApplication.getMyResources().getString(R.string.colon);
		Init();
	}

	private void Init() {
		m_nMsgType = 0;
		m_nSendChatUserId = 0;
		m_nRecvChatUserId = 0;
		m_nRoomId = 0;
		m_strChatContent = "";
		m_strChatContent2 = "";
	}

	private String getPersonChatHtml() {
		return "<a class=\"personChat\" >"+YOU+" </a>";
	}

	private String getColonHtml() {
		return "<span class=\"toSay\" >"+Colon+"</span>";
	}

	private String getToSayHtml() {
		return "<span class=\"toSay\" >"+ToSay+"</span>";
	}
	
	private String getQiaoQToSayHtml() {
		return "<span class=\"toSay\" >"+QiaoQToSay+"</span>";
	}

	/**
	 * Escaping with htmlEncode keeps user text from being rendered as markup.
	 */
	private String getChatContentHtml(String content) {
		return "<span class=\"chatContent\" >"+TextUtils.htmlEncode(content)+"</span>";
	}

	/**
	 * The body is the text after the first full-width colon "："; if there is none, the whole
	 * string is used. For "Bob：hi：there" the body is "hi：there".
	 */
	public void ProcessData(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();
		
		String msg = null;
		String sign = "：";
		int _index = strMsg.indexOf(sign);
		if(_index > -1){
			msg = strMsg.substring(_index + sign.length());
		}else{
			msg = strMsg;
		}
		String name1 = null;
		// The current user is shown as the localized "you" link, which has no user id attribute.
		if (m_nSendChatUserId == Utility.user.getUserid()) {
			name1 = getPersonChatHtml() ;

		} else {
			UserInfoEx infoEx = socketThread
					.getUserInfoByid(m_nSendChatUserId);
			// A hidden sender is shown with the mystery label unless UserHasAuth lets the current
			// user see hidden users. The user id attribute is kept either way.
			if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1
					&& !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, 
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), 
							Utility.user.getmUserid()))
			{
				name1 = "<a class=\"personChat\" android_user_id=\""
						+ m_nSendChatUserId + "\">"+MYSTERY+"</a>";
			}else{
				name1 = "<a class=\"personChat\" android_user_id=\""
					+ m_nSendChatUserId + "\">"
					+ TextUtils.htmlEncode(infoEx.m_nUserInfo.m_strUserName) + "</a>";
			}			
		}
		// A receiver id of 0 means the message is to everyone and gives "sender:". Otherwise the
		// AtoB_say resource formats the sender, the "to" label and the receiver.
		if (m_nRecvChatUserId == 0) {
			returnMess.append(name1);
			returnMess.append(getColonHtml());
		} else {
			String name2 = null;
			if (m_nRecvChatUserId == Utility.user.getUserid()) {
				name2 = getPersonChatHtml();
			} else {
				// The receiver's name is escaped but is not checked for hidden status.
				name2= "<a class=\"personChat\" android_user_id=\""
						+ m_nRecvChatUserId +"\">"
						+ TextUtils.htmlEncode(socketThread
								.getUserInfoByid(m_nRecvChatUserId)
								.m_nUserInfo.m_strUserName) + "</a>";
			}
			String AtoB_say = MyApplication.getMyResources().getString(R.string.AtoB_say,
					name1, getToSayHtml(), name2);
			returnMess.append(AtoB_say);
			returnMess.append(getColonHtml());
		}
		m_strChatContent = returnMess.toString();
		m_strChatContent2 = getChatContentHtml(msg);
	}

	/**
	 * Works like ProcessData except that it always treats the message as directed at a receiver,
	 * formatting with AtoB_qiaoqSay and the qiaoqto label. A receiver id of 0 is not treated as
	 * everyone here.
	 */
	public void ProcessDataP(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();
		
		String msg = null;
		String sign = "：";
		int _index = strMsg.indexOf(sign);
		if(_index > -1){
			msg = strMsg.substring(_index + sign.length());
		}else{
			msg = strMsg;
		}
		String name1 = null;
		if (m_nSendChatUserId == Utility.user.getUserid()) {
			name1 = getPersonChatHtml() ;

		} else {
			UserInfoEx infoEx = socketThread
					.getUserInfoByid(m_nSendChatUserId);
			if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1
					&& !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, 
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), 
							Utility.user.getmUserid()))
			{
				name1 = "<a class=\"personChat\" android_user_id=\""
						+ m_nSendChatUserId + "\">"+MYSTERY+"</a>";
			}else{
				name1 = "<a class=\"personChat\" android_user_id=\""
					+ m_nSendChatUserId + "\">"
					+ TextUtils.htmlEncode(infoEx.m_nUserInfo.m_strUserName) + "</a>";
			}			
		}
			String name2 = null;
			if (m_nRecvChatUserId == Utility.user.getUserid()) {
				name2 = getPersonChatHtml();
			} else {
				name2= "<a class=\"personChat\" android_user_id=\""
						+ m_nRecvChatUserId +"\">"
						+ TextUtils.htmlEncode(socketThread
								.getUserInfoByid(m_nRecvChatUserId)
								.m_nUserInfo.m_strUserName) + "</a>";
			}
			String AtoB_qiaoqsay = MyApplication.getMyResources().getString(R.string.AtoB_qiaoqSay,
					name1, getQiaoQToSayHtml(), name2);
			returnMess.append(AtoB_qiaoqsay);
			returnMess.append(getColonHtml());
		m_strChatContent = returnMess.toString();
		m_strChatContent2 = getChatContentHtml(msg);
	}

	public void SetMsgType(int nMsgType) {
		m_nMsgType = nMsgType;
	}

	public void SetSendChatUserId(int nUserId) {
		m_nSendChatUserId = nUserId;
	}

	public void SetRecvChatUserId(int nUserId) {
		m_nRecvChatUserId = nUserId;
	}

	public void SetRoomId(int nRoomId) {
		m_nRoomId = nRoomId;
	}
}
