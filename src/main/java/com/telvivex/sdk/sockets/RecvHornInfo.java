/*
 * Decodes a broadcast packet into a type, a sender name and a message, and renders it as chat HTML
 * or as plain text. SetData takes the type from byte 0 and the text from a fixed area starting at
 * byte 100. It splits the sender from the message at the first colon followed by CRLF, and
 * getWebMess then chooses a label by type.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

/**
 * 处理得到的广播类
 */
public class RecvHornInfo {
	
	/** unsigned char	wCmd		消息类型*/
	public int	wCmd;			
	/** unsigned short	wLen		消息长度*/
	public int	wLen;			
	/** UTF16	m_strSendUserName	发送用户名称*/
	public String	m_strSendUserName;	
	/** UTF16 	m_strMsg*/
	public String	m_strMsg;			
	
	/**
	 * getWebMess renders only types 0, 1, 3, 5 and 6 and returns an empty string for the rest.
	 */
	private static final int USER_LHORN_MESSAGE = 0;//用户对话
	private static final int SYSTEM_LHORN_MESSAGE = 1;//蓝喇叭
	private static final int SYSTEM_STAGE_MESSAGE = 2;//超级秀方式中
	private static final int SYSTEM_GOLDENEGG_MESSAGE = 3;//十气珠
	private static final int SYSTEM_MANAGER_MESSAGE = 4;//运营信息
	private static final int SYSTEM_LUCKY_MESSAGE = 5;//十五彩带
	private static final int SYSTEM_STAGEINFO_MESSAGE = 6;//群发或超级秀
	private static final int SYSTEM_HORNINFO_MESSAGE = 7;

	
	/**
	 * 初始化
	 */
	public RecvHornInfo()
	{
		Init();
	}
	
	/**
	 * 初始化
	 */
	public void Init()
	{
		wCmd = 0;
		wLen = 0;
		m_strSendUserName = "";
		m_strMsg = "";
	}
	public RecvHornInfo(JSONObject jsonObj){
		try {
			wCmd = jsonObj.getInt("wCmd");
			wLen = jsonObj.getInt("wLen");
			m_strSendUserName = jsonObj.getString("m_strSendUserName");
			m_strMsg = jsonObj.getString("m_strMsg");
		} catch (Exception e) {
			
		}
	}
	/**
	 * 设置广播信息
	 * @param btData
	 */
	public void SetData( ChannelBuffer btData )
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		int nPos = 0;
			
		String strMsg = "";
		String strTemp = ":"+"\r\n";
		
		wCmd = btData.readByte();
		// wLen is fixed at 512, not read from the packet, so 412 bytes are decoded from byte 100.
		// The buffer must hold at least 512 bytes, or readBytes throws.
		wLen = 512;
		
		// 消息内容从第100字节开始
		nPos += 100;
		btData.readerIndex(nPos);
		
		if(wLen > 100)
		{
			strMsg = btData.readBytes(wLen-nPos).toString(Charset.forName("UTF-16LE"));
			// The text ends at its first NUL; the rest of the fixed area is padding.
			strMsg = strMsg.split("\0", 2)[0];
			// Example: "Tom(12):\r\nhi" gives sender "Tom(12)" and message "hi". Without the
			// separator, the whole text becomes the message and the sender is empty.
			nPos = strMsg.indexOf(strTemp);
			
			if(nPos>=0)
			{
				int nRightPos = nPos+strTemp.length();
				m_strSendUserName = strMsg.substring(0, nPos);
				m_strMsg = strMsg.substring(nRightPos,strMsg.length());
				m_strMsg = CheckValidateChar(m_strMsg);
				
				return;
			}
		}
		
		m_strSendUserName = "";
		m_strMsg = CheckValidateChar(strMsg);
	}
	
	/**
	 * Removes every CRLF pair, while a lone CR or LF is kept.
	 */
	public String CheckValidateChar(String strMsg)
	{
		String strTemp = "\r\n";
		
		if(strMsg.indexOf(strTemp)>=0)
		{
			Pattern pattern = Pattern.compile("\r\n");  
			Matcher m = pattern.matcher(strMsg);
			strMsg = m.replaceAll("");
		}
		
		return strMsg;
	}
	
	public String getWebMess(){
		if(null!=this.m_strMsg &&!(this.m_strMsg.equals(""))){
			String zhongJiangLaba = MyApplication.getMyResources().getString(R.string.xizhonglaba);
			StringBuffer mess = new StringBuffer();
			String content = m_strMsg;
			mess.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
			
			// Only user messages have their text HTML-escaped; other types are inserted as
			// received. A sender such as "Tom(12)" is cut at the bracket to "Tom".
			if(wCmd==USER_LHORN_MESSAGE){
				mess.append("【");
				int _beg = m_strSendUserName.indexOf("(");
				int _end = m_strSendUserName.indexOf(")");
				if(_beg>-1 && _end >1){
					mess.append(TextUtils.htmlEncode(m_strSendUserName.substring(0, _beg)));
				}else{
					mess.append(TextUtils.htmlEncode(m_strSendUserName == null ? "" : m_strSendUserName));
				}
				mess.append("】");			
				content = TextUtils.htmlEncode(m_strMsg);
			}else if(wCmd==SYSTEM_LHORN_MESSAGE){
				String systemLaba = MyApplication.getMyApplication().getString(R.string.systemLaba);
				mess.append("【"+ systemLaba +"】");
			}else if(wCmd==SYSTEM_GOLDENEGG_MESSAGE){
				mess.append(zhongJiangLaba);
			}else if(wCmd==SYSTEM_LUCKY_MESSAGE){
				mess.append(zhongJiangLaba);
			}else if(wCmd==SYSTEM_STAGEINFO_MESSAGE){
				mess.append(zhongJiangLaba);
			}else{
				return "";
			}
			mess.append("</span>");				
			mess.append(getChatContentHtml(content));
			mess.append("</div>");
			return mess.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Returns "name:message", or the message alone when there is no sender.
	 */
	public String getWebFlipMess(){
		if(null == this.m_strSendUserName ||"".equals(this.m_strSendUserName)){
			return m_strMsg;
		}else{
			return this.m_strSendUserName + ":"+ m_strMsg;
		}
	}
	
	/** 获取html模板，聊天内容*/
	private String getChatContentHtml(String content){
		return "<span class=\"chatContent\" >"+content+"</span>";
	}
}
