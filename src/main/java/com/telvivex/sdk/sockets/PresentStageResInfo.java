/*
 * Holds the server's reply to a gift send and turns it into chat HTML. SetData decodes a packet as
 * a fixed 68-byte header followed by two length-prefixed UTF-16LE user names. SetData2 reads the
 * header only and leaves the names as they were, and the JSON constructor fills the same fields by
 * key. The message builders read these fields together with the local user in Utility.user and
 * string resources from MyApplication, so the fields must be filled before any builder is called.
 * User names are escaped through one helper, while counts and image paths are inserted as they
 * are.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HornMess;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import android.text.TextUtils;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 赠送礼物的时候得到的返回信息
 */
public class PresentStageResInfo{
	/** unsigned short 	m_nSize	内存对齐填充*/
	public int	m_nSize;		
	/** unsigned short 	m_nDataLen	附加数据（用户名称）长度*/
	public int	m_nDataLen;		
	/** unsigned int	m_nUserID	赠送者ID*/
	public int	m_nUserID;		
	/** unsigned int	m_nDestUserID	接收者ID*/
	public int	m_nDestUserID;	
	/** unsigned int	m_nStageID	礼物ID*/
	public int	m_nStageID;		
	/** unsigned int 	m_nStageNumb	赠送礼物数目*/
	public int	m_nStageNumb;	
	/** unsigned int	m_nDotMoney	赠送者当前虚拟币总数*/
	public int	m_nDotMoney;	
	/** unsigned int	m_nRealStageNumb	实际赠送的礼物数目*/
	public int	m_nRealStageNumb;
	/** unsigned int	m_nRealDotMoney	赠送者实际虚拟币总数*/
	public int	m_nRealDotMoney;
	/** unsigned short	m_nResult	返回信息*/
	public int	m_nResult;		
	/** unsigned char	m_nRecvValueFlag	接收礼物者 0 不能增加积分 1 可以增加积分*/
	public int	m_nRecvValueFlag;	
	/** unsigned char	m_nOPFlag	用户操作类型 0：有名送礼  1 ：得宝操作*/
	public int	m_nOPFlag;			
	/** unsigned int	m_nHistoryStageNumb	礼物历史数目*/
	public int	m_nHistoryStageNumb;
	/** unsigned int	m_nRoomId		用户的房间号*/
	public int	m_nRoomId;			
	/** unsigned char	m_nNextNumb		积分送一个礼物的次数*/
	public int	m_nNextNumb;		
	/** unsigned char	m_nParterId		伙伴拍手灵气值与光环超级秀的伙伴模式标记 0为非伙伴模式 1为房间模式 2为群组模式 3
	 * 为帮派模式 4为好友模式*/
	public int	m_nParterId;		
	/** unsigned char	m_nSkyStage				3倍超级秀礼物标记 1为3倍礼物 0为其它礼物*/
	public int	m_nSkyStage;		
	/** unsigned char	m_nSendPriceFlag		发送礼物的价格是否显示标记 1为显示 0为不显示*/
	public int	m_nSendPriceFlag;	
	
	/** unsigned int	m_nSendTime			礼物赠送时间*/
	public int	m_nSendTime;		
	/** unsigned int	m_dwScore			提示积分*/
	public int	m_dwScore;			
	/** unsigned char	m_btSendUserHideFlag	送礼用户隐身标志(0 不隐身,1 隐身)*/
	public int	m_btSendUserHideFlag;
	/** unsigned char	m_btRecvUserHideFlag				接受礼物用户隐身标志(0 不隐身,1 隐身)*/
	public int	m_btRecvUserHideFlag;
	/** unsigned short 	m_nRecvUserType				接受礼物用户的身份*/
	public int	m_nRecvUserType;	
	/** unsigned int	m_dwRecvRoomId						接受用户房间ID*/
	public int	m_dwRecvRoomId;
	/** unsigned int	m_dwStagePrice						这个礼品的价格(用于神盾 --- 奸商)*/
	public int	m_dwStagePrice;			
	/** 送礼用户里面名称*/
	public String	m_strSndUserName = "";	
	/** 收礼用户里面名称*/
	public String	m_strRcvUserName = "";	

	
	/**
	 * Starts every number at zero and both names empty; a fresh object used with SetData2
	 * therefore shows empty names.
	 */
	public PresentStageResInfo()
	{
		Init();
	}
	
	/**
	 * SetData2 never writes the names and SetData skips them when a length check fails, so calling
	 * Init before reusing an object keeps names from an earlier packet from carrying over.
	 */
	public void Init()
	{
		m_nSize = 0;
		m_nDataLen = 0;
		m_nUserID = 0;
		m_nDestUserID = 0;
		m_nStageID = 0;
		m_nStageNumb = 0;
		m_nDotMoney = 0;
		m_nRealStageNumb = 0;
		m_nRealDotMoney = 0;
		m_nResult = 0;
		m_nRecvValueFlag = 0;
		m_nOPFlag = 0;
		m_nHistoryStageNumb = 0;
		m_nRoomId = 0;
		m_nNextNumb = 0;
		m_nParterId = 0;
		m_nSkyStage = 0;
		m_nSendPriceFlag = 0;
		m_nSendTime = 0;
		m_dwScore = 0;
		m_btSendUserHideFlag = 0;
		m_btRecvUserHideFlag = 0;
		m_nRecvUserType = 0;
		m_dwRecvRoomId = 0;
		m_dwStagePrice = 0;
		m_strSndUserName = "";
		m_strRcvUserName = "";
	}
	
	/**
	 * Fields are read in declaration order. A missing or non-numeric key throws and stops the copy
	 * there, so that field and every later one keep their defaults (0 for numbers, empty for
	 * names). The exception is only printed.
	 */
	public PresentStageResInfo(JSONObject jsonObj) {
		try {
			m_nSize = jsonObj.getInt("m_nSize");
			m_nDataLen = jsonObj.getInt("m_nDataLen");
			m_nUserID = jsonObj.getInt("m_nUserID");
			m_nDestUserID = jsonObj.getInt("m_nDestUserID");
			m_nStageID = jsonObj.getInt("m_nStageID");
			m_nStageNumb = jsonObj.getInt("m_nStageNumb");
			m_nDotMoney = jsonObj.getInt("m_nDotMoney");
			m_nRealStageNumb = jsonObj.getInt("m_nRealStageNumb");
			m_nRealDotMoney = jsonObj.getInt("m_nRealDotMoney");
			m_nResult = jsonObj.getInt("m_nResult");
			m_nRecvValueFlag = jsonObj.getInt("m_nRecvValueFlag");
			m_nOPFlag = jsonObj.getInt("m_nOPFlag");
			m_nHistoryStageNumb = jsonObj.getInt("m_nHistoryStageNumb");
			m_nRoomId = jsonObj.getInt("m_nRoomId");
			m_nNextNumb = jsonObj.getInt("m_nNextNumb");
			m_nParterId = jsonObj.getInt("m_nParterId");
			m_nSkyStage = jsonObj.getInt("m_nSkyStage");
			m_nSendPriceFlag = jsonObj.getInt("m_nSendPriceFlag");
			m_nSendTime = jsonObj.getInt("m_nSendTime");
			m_dwScore = jsonObj.getInt("m_dwScore");
			m_btSendUserHideFlag = jsonObj.getInt("m_btSendUserHideFlag");
			m_btRecvUserHideFlag = jsonObj.getInt("m_btRecvUserHideFlag");
			m_nRecvUserType = jsonObj.getInt("m_nRecvUserType");
			m_dwRecvRoomId = jsonObj.getInt("m_dwRecvRoomId");
			m_dwStagePrice = jsonObj.getInt("m_dwStagePrice");
			m_strSndUserName = jsonObj.getString("m_strSndUserName");
			m_strRcvUserName = jsonObj.getString("m_strRcvUserName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从协议中获取送礼返回信息
	 * @param btData
	 */
	public void SetData( ChannelBuffer btData )
	{
		// Offset into the name block, used only to check each read against m_nDataLen.
		int nPos = 0;
		
		// Rewinds to byte 0 and marks the whole capacity readable, so the buffer is parsed from
		// the start however much of it was read before.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nSize = btData.readShort();//0-2
		m_nDataLen = btData.readShort();//2-4
		m_nUserID = btData.readInt();//4-8
		m_nDestUserID = btData.readInt();//8-12
		m_nStageID = btData.readInt();//12-16
		m_nStageNumb = btData.readInt();//16-20
		m_nDotMoney = btData.readInt();//20-24
		m_nRealStageNumb = btData.readInt();//24-28
		m_nRealDotMoney = btData.readInt();//28-32
		m_nResult = btData.readShort();//32-34
		m_nRecvValueFlag = btData.readByte();//34-35
		m_nOPFlag = btData.readByte();//35-36
		m_nHistoryStageNumb = btData.readInt();//36-40
		m_nRoomId = btData.readInt();//40-44
		m_nNextNumb = btData.readByte();//44-45
		m_nParterId = btData.readByte();//45-46
		m_nSkyStage = btData.readByte();//46-47
		m_nSendPriceFlag = btData.readByte();//47-48
		m_nSendTime = btData.readInt();//48-52
		m_dwScore = btData.readInt();//52-56
		m_btSendUserHideFlag = btData.readByte();//56-57
		m_btRecvUserHideFlag = btData.readByte();//57-58
		m_nRecvUserType = btData.readShort();//58-60
		m_dwRecvRoomId = btData.readInt();//60-64
		m_dwStagePrice = btData.readInt();//64-68
		
		// 附加数据：[长度][送礼用户名称][长度][收礼用户名称]，名称为UTF-16LE
		if( m_nDataLen >= 4 )
		{
			// A block shorter than 4 bytes has no room for even one length prefix, so the names
			// are left alone. Otherwise the m_nDataLen bytes after the header are copied into a
			// little-endian buffer. Example: sender of 2 characters (4 bytes) and receiver of 1 (2
			// bytes) give m_nDataLen = 4+4+4+2 = 14.
			ChannelBuffer btTemp = ChannelBuffers.buffer( ByteOrder.LITTLE_ENDIAN,m_nDataLen );
			btData.readBytes(btTemp, 0, m_nDataLen);
			nPos = 0;
			
			btTemp.readerIndex(0);
			btTemp.writerIndex(btTemp.capacity());
			
			int nLen = btTemp.readInt();
			
			// The sender name is decoded only if its prefix and its bytes fit: 0+4+4 = 8 <= 14
			// passes and nPos becomes 8. If the check fails, the name keeps its earlier value.
			if( nPos + 4 + nLen <= m_nDataLen )
			{
				m_strSndUserName = btTemp.readBytes(nLen).toString(Charset.forName("UTF-16LE"));
				nPos += nLen + 4;
				
				int nLeft = nPos;
				// The second prefix needs 4 more bytes: 8+4 = 12 <= 14, so nPos moves to 12 before
				// the receiver length is read.
				if( nLeft + 4 <= m_nDataLen )
				{
					nPos += 4;
					nLen = btTemp.readInt();
					// nPos already covers the second prefix, so only the name bytes are checked
					// here: 12+2 = 14 <= 14 decodes the receiver.
					if( nPos + nLen <= m_nDataLen )
					{
						// readBytes hands back a new buffer with the next nLen bytes, which takes
						// the place of the one allocated here. Its indices are then set to span it
						// fully before decoding.
						ChannelBuffer nTempBuffer = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nLen);
						nTempBuffer = btTemp.readBytes(nLen);
						nTempBuffer.readerIndex(0);
						nTempBuffer.writerIndex(nTempBuffer.capacity());
						m_strRcvUserName = nTempBuffer.toString(0,nTempBuffer.capacity(),Charset.forName("UTF-16LE"));
					}
				}
			}
		}
	}
	
	/**
	 * 从协议中获取送礼返回信息（不含用户名称）
	 * @param btData
	 */
	public void SetData2( ChannelBuffer btData )
	{
		// Same header layout as SetData, but parsing stops at byte 68 and both names stay
		// untouched.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nSize = btData.readShort();//0-2
		m_nDataLen = btData.readShort();//2-4
		m_nUserID = btData.readInt();//4-8
		m_nDestUserID = btData.readInt();//8-12
		m_nStageID = btData.readInt();//12-16
		m_nStageNumb = btData.readInt();//16-20
		m_nDotMoney = btData.readInt();//20-24
		m_nRealStageNumb = btData.readInt();//24-28
		m_nRealDotMoney = btData.readInt();//28-32
		m_nResult = btData.readShort();//32-34
		m_nRecvValueFlag = btData.readByte();//34-35
		m_nOPFlag = btData.readByte();//35-36
		m_nHistoryStageNumb = btData.readInt();//36-40
		m_nRoomId = btData.readInt();//40-44
		m_nNextNumb = btData.readByte();//44-45
		m_nParterId = btData.readByte();//45-46
		m_nSkyStage = btData.readByte();//46-47
		m_nSendPriceFlag = btData.readByte();//47-48
		m_nSendTime = btData.readInt();//48-52
		m_dwScore = btData.readInt();//52-56
		m_btSendUserHideFlag = btData.readByte();//56-57
		m_btRecvUserHideFlag = btData.readByte();//57-58
		m_nRecvUserType = btData.readShort();//58-60
		m_dwRecvRoomId = btData.readInt();//60-64
		m_dwStagePrice = btData.readInt();//64-68
	}
	/** 获取html模板，根据用户id和用户名构建一个人的链接*/
	private String getPersonGiftHtmlByIdName(int person_id,String _name )
	{
		// The name is HTML-escaped, with null shown as empty link text, while the id is written as
		// a plain number.
		return " <a class=\"persongift\" android_user_id=\"" +person_id+"\">"+TextUtils.htmlEncode(_name == null ? "" : _name)+"</a>";
	}
	/** 获取html模板，礼物数量*/
	private String getGiftNumHtml(String content){
		// Content is not escaped; every caller passes counts or amounts built from numbers.
		return "<span class=\"persongiftNum\" >"+content+"</span>";
	}
	/**获取送普通礼物在webview中显示的消息**/
	public String getWebViewMessage(Gift gift){
		// The sender's flags come from the user list held by the SocketsServer instance. They
		// decide whether the sender is hidden and whether the local user may see hidden users.
		SocketsServer socketThread = SocketsServer.getInstance();
		StringBuilder result = new StringBuilder();
		
		String YOU = MyApplication.getMyResources().getString(R.string.you); 
		String mystery = MyApplication.getMyResources().getString(R.string.Mystery); 
		//[送礼用户]接受礼物用户 名[礼物图片]数量
		UserInfoEx infoEx = socketThread.getUserInfoByid(m_nUserID);
		String fromUser = "";
		// A hidden sender the local user may not see is shown with the mystery label, but the
		// local user always sees "you" for their own gifts. The receiver's name is never hidden.
		if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag,Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(),Utility.user.getmUserid())){
			fromUser = getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getmUserid()?YOU:mystery);
		}else{
			fromUser = getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getmUserid()?YOU:m_strSndUserName);
		}
		String toUser = getPersonGiftHtmlByIdName(m_nDestUserID,m_nDestUserID == Utility.user.getmUserid()?YOU:m_strRcvUserName);
		String whatGift = "<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">";
		// The count shown is the delivered m_nRealStageNumb, not the requested m_nStageNumb.
		String numAndDanWei = getGiftNumHtml(" × "+m_nRealStageNumb);
		// The format resource takes sender link, receiver link and gift image in that order, and
		// the count span follows it.
		String AToB_giveGifts = MyApplication.getMyResources().getString(R.string.AToB_giveGifts,fromUser,toUser,whatGift);
		result.append(AToB_giveGifts);
		result.append(numAndDanWei);
		return result.toString();
	}
	/**获取送横幅在webview中显示的消息**/
	private HornMess getWebHornMessage(Gift gift){		
		// The text is plain, not HTML. It starts with the room, then names the local user from
		// Utility.user as the giver, not m_nUserID, followed by receiver name and id, delivered
		// count, and the gift's unit and name. The image URL travels separately in the HornMess.
		StringBuffer hornMess = new StringBuffer();
		hornMess.append(this.m_nRoomId);
		hornMess.append("房间的"+Utility.user.getNickname()+"("+Utility.user.getUserid()+")");
		hornMess.append("赠送给 ");
		hornMess.append(this.m_strRcvUserName+"("+this.m_nDestUserID+") ");
		hornMess.append(this.m_nRealStageNumb);
		hornMess.append(gift.getUnit());
		hornMess.append(gift.getStagename());
		return new HornMess(hornMess.toString(),gift.getImageurl());
	}
	
	/**获取有名用户送房间礼物时候的消息**/
	public String getWebViewMessageForRoomGift(Boolean isShow, Gift gift){
		String YOU = MyApplication.getMyResources().getString(R.string.you); 
		String MYSTERY = MyApplication.getMyResources().getString(R.string.Mystery); 
		
		StringBuilder result = new StringBuilder();
		//如果送的是房间礼物，且不是群发给自己的，显示一条特殊的消息
		if(RoomUtils.isRoomGift(m_nStageID) && m_nDestUserID != Utility.user.getmUserid()) {
			// The three branches differ only in their verb and effect resources. The first two
			// room gift ids each have their own pair, and any other room gift uses the third.
			if(m_nStageID == Constants.ROOM_GIFT_IDS[0]){
				String who = "";
				// Hiding here follows only the packet's m_btSendUserHideFlag, so a hidden sender
				// is shown as mystery even to themselves.
				if(m_btSendUserHideFlag==1){
					who = getPersonGiftHtmlByIdName(m_nUserID,MYSTERY);
				}else{
					who = getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getmUserid()?YOU:m_strSndUserName);
				}
				String zhaohuanleWhat = new StringBuilder(MyApplication.getMyResources().getString(R.string.zhaohuanle))
										.append("<img height=\"40\" width=\"40\" src=\"")
										.append(gift.getCachePath()).append("\">")
										.append(gift.getStagename()).append(",")
										.toString();
				String jinGuangshanshan = MyApplication.getMyResources().getString(R.string.jinGuangshanshan);
				String whoAtRoomDowhat = MyApplication.getMyResources().getString(R.string.whoAtRoomDoWhat,who,zhaohuanleWhat,jinGuangshanshan);
				result.append(whoAtRoomDowhat); 
				// isShow only adds the congratulation to the local user and the m_nRealDotMoney
				// amount with Constants.unit; the room line is built either way.
				if(isShow){
					result.append(MyApplication.getMyResources().getString(R.string.gongxiXXXPick,YOU));
					result.append(m_nRealDotMoney).append(Constants.unit);
				}
			}else if( m_nStageID == Constants.ROOM_GIFT_IDS[1]){
				String who = "";
				if(m_btSendUserHideFlag==1){
					who = getPersonGiftHtmlByIdName(m_nUserID,MYSTERY);
				}else{
					who = getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getmUserid()?YOU:m_strSndUserName);
				}
				String zhanfangleWhat = new StringBuilder(MyApplication.getMyResources().getString(R.string.zhanfangle))
										.append("<img height=\"40\" width=\"40\" src=\"")
										.append(gift.getCachePath()).append("\">")
										.append(gift.getStagename()).append(",")
										.toString();
				String xingGuangsishe = MyApplication.getMyResources().getString(R.string.xingGuangsishe);
				String whoAtRoomDowhat = MyApplication.getMyResources().getString(R.string.whoAtRoomDoWhat,who,zhanfangleWhat,xingGuangsishe);
				result.append(whoAtRoomDowhat); 
				if(isShow){
					result.append(MyApplication.getMyResources().getString(R.string.gongxiXXXPick,YOU));
					result.append(m_nRealDotMoney).append(Constants.unit);
				}
			}else{
				String who = "";
				if(m_btSendUserHideFlag==1){
					who = getPersonGiftHtmlByIdName(m_nUserID,MYSTERY);
				}else{
					who = getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getmUserid()?YOU:m_strSndUserName);
				}
				String qinglaileWhat = new StringBuilder(MyApplication.getMyResources().getString(R.string.qinglaile))
										.append("<img height=\"40\" width=\"40\" src=\"")
										.append(gift.getCachePath()).append("\">")
										.append(gift.getStagename()).append(",")
										.toString();
				String wucaibinfen = MyApplication.getMyResources().getString(R.string.wucaibinfen);
				String whoAtRoomDowhat = MyApplication.getMyResources().getString(R.string.whoAtRoomDoWhat,who,qinglaileWhat,wucaibinfen);
				result.append(whoAtRoomDowhat); 
				if(isShow){
					result.append(MyApplication.getMyResources().getString(R.string.gongxiXXXPick,YOU));
					result.append(m_nRealDotMoney).append(Constants.unit);
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Builds the sender link, then the gift image and name, then one image and count per win tier,
	 * then the total amount from winningInfo.
	 */
	public String getWinningWebViewMessage(WinTotalInfo winningInfo, Gift gift){
		String you = MyApplication.getMyResources().getString(R.string.you); 
		String MYSTERY = MyApplication.getMyResources().getString(R.string.Mystery);
		StringBuilder result = new StringBuilder();
				
		// As with room gifts, hiding follows the packet flag. The "you" check compares against
		// Utility.user.getUserid().
		if(m_btSendUserHideFlag==1){
			result.append(getPersonGiftHtmlByIdName(m_nUserID,MYSTERY));
		}else{
			result.append(getPersonGiftHtmlByIdName(m_nUserID,m_nUserID == Utility.user.getUserid()?you:m_strSndUserName));
		}
		result.append(MyApplication.getMyResources().getString(R.string.songchu));			
		result.append("<img height=\"40\" width=\"40\" src=\""+gift.getCachePath()+"\">");
		result.append(gift.getStagename());
		result.append("," + MyApplication.getMyResources().getString(R.string.xizhong));			
		
		// A tier with a zero count is skipped, and each tier shown ends with a comma. Example:
		// counts 2, 0, 1 give the 10 image with x2 and the 500 image with x1.
		if(winningInfo.m_dwWinCount10>0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_10.png\">");
			result.append(getGiftNumHtml("x"+ winningInfo.m_dwWinCount10) + ",");
		}
		if(winningInfo.m_dwWinCount50>0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_50.png\">");
			result.append(getGiftNumHtml("x"+ winningInfo.m_dwWinCount50) + ",");
		}
		if(winningInfo.m_dwWinCount500>0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_500.png\">");
			result.append(getGiftNumHtml("x"+ winningInfo.m_dwWinCount500) + ",");
		}
		result.append(MyApplication.getMyResources().getString(R.string.get));
		result.append(getGiftNumHtml(winningInfo.m_dwWinTotalDotMoney+""));  
		result.append(Constants.unit);
		
		return result.toString();
	}
	
}
