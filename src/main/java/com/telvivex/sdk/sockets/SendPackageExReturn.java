/*
 * Holds the result record of a package send, filled either from a JSON object or by reading a
 * fixed binary layout from a Netty buffer. Init sets every field to zero or an empty string, and
 * the no-arg constructor calls it.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPackageExReturn {
	public short nSize;

	public short nDataLen;

	public int dwUserID;
	
	public int dwDestUserID;

	public int dwPackageID;

	public int dwPackageNumLeft;// 裸包数量（详见SetPackageNewEx包字段说明）
	public int btOPFlag;// 操作标志(详见SetPackageNewEx包字段说明)
	public int dwRoomId;// 在哪个房间送的

	public int dwRecvRoomId;// 送给那个房间，房间ID==0表示送给非直播用户.
	public int dwSendTime;// 包裹发送时间（32位UNIX时间格式）(详见SetPackageNewEx包字段说明)
	public int dwPackageNumReal;// 实际送出包裹数量
	public int dwRealDotMoney;// 实际花费点数(奖池金额)
	public String szPackageName;// 实际包裹名称
	public short nResult;// 包裹处理结果 0:成功 1:余额不足 2:包裹不足 3:包裹不存在 4:分成错误 5:
							// 等级不足 6:钱包余额不足 7:时间过期

	public int btSendUserHideFlag;// 送方匿名标示 0:否 其他:是
	public int btRecvUserHideFlag;// 收方匿名标示 0:否 其他:是
	public String szData;// 根据跟据szPackageName 中包包id 的上下文
	
	public SendPackageExReturn() {
		Init();
	}

	/**
	 * Reads the keys in turn. The first missing or mistyped key throws and is logged. Fields read
	 * before it keep their values, and the rest stay at Java defaults (0 or null) because Init is
	 * not called here.
	 */
	public SendPackageExReturn(JSONObject ob) {
		try {

			nSize = (short) ob.getInt("nSize");
			nDataLen = (short) ob.getInt("nDataLen");
			dwUserID = ob.getInt("dwUserID");
			dwDestUserID = ob.getInt("dwDestUserID");
			dwPackageID = ob.getInt("dwPackageID");
			dwPackageNumLeft = ob.getInt("dwPackageNumLeft");
			btOPFlag = ob.getInt("btOPFlag");
			dwRoomId = ob.getInt("dwRoomId");
			dwRecvRoomId = ob.getInt("dwRecvRoomId");
			dwSendTime = ob.getInt("dwSendTime");
			dwPackageNumReal = ob.getInt("dwPackageNumReal");
			dwRealDotMoney = ob.getInt("dwRealDotMoney");
			szPackageName = ob.getString("szPackageName");
			nResult = (short) ob.getInt("nResult");
			btSendUserHideFlag = ob.getInt("btSendUserHideFlag");
			btRecvUserHideFlag = ob.getInt("btRecvUserHideFlag");
			szData = ob.getString("szData");
		} catch (JSONException e) {
			Log.e("SongRequestReturn", "SongRequestReturn JSONObject error!");
		}
	}

	public void Init() {
		nSize = 0;
		nDataLen = 0;
		dwUserID = 0;
		dwDestUserID = 0;
		dwPackageID = 0;
		dwPackageNumLeft = 0;
		btOPFlag = 0;
		dwRoomId = 0;
		dwRecvRoomId = 0;
		dwSendTime = 0;
		dwPackageNumReal = 0;
		dwRealDotMoney = 0;
		szPackageName = "";
		nResult = 0;
		btSendUserHideFlag = 0;
		btRecvUserHideFlag = 0;
		szData = "";
	}

	/**
	 * Reads from offset 0 whatever the buffer's earlier position was. Setting the writer index to
	 * capacity makes every byte of the buffer readable. Byte order is that of the buffer passed
	 * in. The layout needs 109 bytes: 4 for the header, 16 for four ints, 1 for the flag, 20 for
	 * five ints, 64 for the name, 2 for the result and 2 for the hide flags.
	 */
	public void SetData(ChannelBuffer btData) {

		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		nSize = btData.readShort();
		nDataLen = btData.readShort();
		dwUserID = btData.readInt();
		dwDestUserID = btData.readInt();
		dwPackageID = btData.readInt();
		dwPackageNumLeft = btData.readInt();
		// readByte is signed, so a flag byte of 0xFF is stored as -1, not 255.
		btOPFlag = btData.readByte();
		dwRoomId = btData.readInt();
		dwRecvRoomId = btData.readInt();
		dwSendTime = btData.readInt();
		dwPackageNumReal = btData.readInt();
		dwRealDotMoney = btData.readInt();
		// All 64 bytes are decoded, so any zero padding after the name stays in the string as NUL
		// characters.
		szPackageName = btData.readBytes(64).toString(Charset.forName("UTF-8"));
		nResult = btData.readShort();
		btSendUserHideFlag = btData.readByte();
		btRecvUserHideFlag = btData.readByte();
		szData = btData.readBytes(0).toString(Charset.forName("UTF-8"));
	}
}
