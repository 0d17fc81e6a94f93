/*
 * Holds a user's profile, account figures and flags as one mutable bean, filled by
 * ApiData.fillUser from a reply's info object. String fields start as "" and levelInfo starts as
 * an empty LevelInfo, so they stay non-null until a setter puts null in. carInfo, profileList and
 * roomInfo stay null unless the reply carries them. returnCode starts at 0 in every new User, so
 * only a User that comes from ApiData.parseUser reports a real reply outcome.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user, a user card from /user/usercardInfo, or a fan row. Filled by ApiData;
 * returnCode and message carry the reply's code and message.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by parseUser to -1 for an unparsable body, otherwise to the reply's code. A code 0 reply
	 * without info still gives 0 while every other field stays at its default.
	 */
	private int returnCode;
	private String message;

	private int userid;
	/**
	 * The default kind "51" is kept unless setUserKind changes it; fillUser never reads a userKind
	 * key.
	 */
	private String userKind = "51";
	private String username = "";
	/**
	 * fillUser never fills this from a reply, so it stays "" unless a caller sets it.
	 */
	private String password = "";
	private String nickname = "";
	private String avarter = "";
	private String token = "";
	private String sign = "";
	/**
	 * Taken from the reply's amount at login or from a user card. ApiData.getUserAccount returns a
	 * balance separately and does not touch this field.
	 */
	private int amount;
	private int grade;
	private int level;
	private int starlevel;
	private int richLevel;
	private long exp;
	private int flag;
	private int roomFlag;
	private int roomExFlag;
	/**
	 * fillUser does not set hideFlag or inHostId, so both stay 0 unless set directly.
	 */
	private int hideFlag;
	private int sex;
	private int inHostId;
	private int isadd;
	private int isonline;
	private int attentionNum;
	private int fansNum;
	/**
	 * Null unless the reply carries carInfo, in which case fillUser builds it with new Car(car,
	 * 0).
	 */
	private Car carInfo;
	private List<String> profileList;
	private Room roomInfo;
	/**
	 * Starts as an all-zero LevelInfo, so getLevelInfo() is non-null even when the reply has no
	 * levelInfo.
	 */
	private LevelInfo levelInfo = new LevelInfo();

	public User() {
	}

	/**
	 * A guest (signed out) with the given id; the name starts with "Guest", which the start-up
	 * login skips.
	 */
	public User(int userid) {
		this.userid = userid;
		// Only username and nickname change here; every other field keeps its default, so token
		// and sign stay empty.
		this.username = "Guest";
		this.nickname = "Guest";
	}

	/** Star (host) and rich (spender) progress of a user card. */
	public static class LevelInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The score fields and the point fields form two separate triples, read from the reply's
		 * levelInfo keys of the same names. The no-argument constructor leaves all six at 0.
		 */
		private long levelscore;
		private long thislevelscore;
		private long nextlevelscore;
		private long levelpoint;
		private long thislevelpoint;
		private long nextlevelpoint;

		public LevelInfo() {
		}

		/**
		 * Arguments follow field order: three score values, then three point values. Swapping the
		 * two groups would shift the progress shown without raising any error.
		 */
		public LevelInfo(long levelscore, long thislevelscore, long nextlevelscore,
				long levelpoint, long thislevelpoint, long nextlevelpoint) {
			this.levelscore = levelscore;
			this.thislevelscore = thislevelscore;
			this.nextlevelscore = nextlevelscore;
			this.levelpoint = levelpoint;
			this.thislevelpoint = thislevelpoint;
			this.nextlevelpoint = nextlevelpoint;
		}

		public long getLevelscore() {
			return levelscore;
		}

		public long getThislevelscore() {
			return thislevelscore;
		}

		public long getNextlevelscore() {
			return nextlevelscore;
		}

		public long getLevelpoint() {
			return levelpoint;
		}

		public long getThislevelpoint() {
			return thislevelpoint;
		}

		public long getNextlevelpoint() {
			return nextlevelpoint;
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	/** The id the room server knows this user by: the same as userid. */
	public int getmUserid() {
		// No separate field lies behind this, so setUserid changes both values.
		return userid;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvarter() {
		return avarter;
	}

	public void setAvarter(String avarter) {
		this.avarter = avarter;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(int starlevel) {
		this.starlevel = starlevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getRoomFlag() {
		return roomFlag;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	public int getRoomExFlag() {
		return roomExFlag;
	}

	public void setRoomExFlag(int roomExFlag) {
		this.roomExFlag = roomExFlag;
	}

	public int getHideFlag() {
		return hideFlag;
	}

	public void setHideFlag(int hideFlag) {
		this.hideFlag = hideFlag;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getInHostId() {
		return inHostId;
	}

	public void setInHostId(int inHostId) {
		this.inHostId = inHostId;
	}

	public int getIsadd() {
		return isadd;
	}

	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public Car getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(Car carInfo) {
		this.carInfo = carInfo;
	}

	/**
	 * Null unless the reply had a profileList; entries keep the reply's order.
	 */
	public List<String> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<String> profileList) {
		this.profileList = profileList;
	}

	/**
	 * Null unless the reply had a roomInfo object, which is built into a Room.
	 */
	public Room getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(Room roomInfo) {
		this.roomInfo = roomInfo;
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}
}
