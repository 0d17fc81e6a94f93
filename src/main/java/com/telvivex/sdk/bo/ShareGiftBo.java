/*
 * Holds one gift record of a share: the giver's nickname, the gift's name, how many were given and
 * createTime, as filled by ApiData.doParseShareGiftList. It is read-only after construction and,
 * unlike ShareBo, not Serializable.
 */
package com.telvivex.sdk.bo;

/**
 * A gift given to a share, from /m/mapi/shareGiftList.
 */
public class ShareGiftBo {

	private String nickName;
	private String giftName;
	private int giftNum;
	private long createTime;

	public ShareGiftBo(String nickName, String giftName, int giftNum, long createTime) {
		this.nickName = nickName;
		this.giftName = giftName;
		this.giftNum = giftNum;
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public long getCreateTime() {
		return createTime;
	}
}
