/*
 * Holds one shared video with its counters and an owner record, built by ApiData.doParseUserBoList
 * from the reply's fields. Every value is fixed at construction except likeCount and isLike, which
 * have setters so they can be changed in place. Both this type and the nested owner type are
 * Serializable, so a share can be serialized whole.
 */
package com.telvivex.sdk.bo;

import java.io.Serializable;

/**
 * A host's shared video from /m/mapi/userShareList, with its owner.
 */
public class ShareBo implements Serializable {
	/**
	 * Fixed, so a serialized ShareBo stays readable by a class with the same fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private int roomId;
	private int isOnline;
	private int playCount;
	private int likeCount;
	private int isLike;
	private String title;
	private String content;
	private long createTime;
	/**
	 * Null when the reply row has no user object, so callers must check it before reading the
	 * owner.
	 */
	private ShareUser user;

	/** The owner of a share. */
	public static class ShareUser implements Serializable {
		/**
		 * ShareUser has to be Serializable too, or serializing a ShareBo that holds one would
		 * fail.
		 */
		private static final long serialVersionUID = 1L;
		private int userId;
		private String nickName;
		private String picUrl;

		public ShareUser(int userId, String nickName, String picUrl) {
			this.userId = userId;
			this.nickName = nickName;
			this.picUrl = picUrl;
		}

		public int getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getPicUrl() {
			return picUrl;
		}
	}

	public ShareBo(int id, int userId, int roomId, int isOnline, int playCount, int likeCount,
			int isLike, String title, String content, long createTime, ShareUser user) {
		this.id = id;
		this.userId = userId;
		this.roomId = roomId;
		this.isOnline = isOnline;
		this.playCount = playCount;
		this.likeCount = likeCount;
		this.isLike = isLike;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.user = user;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Paired with setIsLike: these are the only two fields that can change after construction.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public ShareUser getUser() {
		return user;
	}
}
