/*
 * Parses API reply bodies into the app's model objects with org.json. Each public method takes the
 * raw body; envelope, infoObject or infoArray, and items unwrap it in turn, and the public method
 * then maps each object's keys onto constructors or setters. Failure shows in one of three ways,
 * depending on the method: null, an empty or default result, or a code carried in the result
 * (User, BaseInfo, ReturnMessage, or -1 for the account balance). The only shared state is the
 * singleton itself and the Utility.imgHost value that getAppBaseInfo sets.
 */
package com.telvivex.sdk.data;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the API's replies into the app's objects. Every reply is the envelope
 * {"code":int (0 = ok), "message":String, "info":...}; list replies carry a JSON array in info,
 * the others an object. The keys read are the field names of the objects built (Room, Channel,
 * Car, BaseInfo and PackageBo read their own keys). A missing key gives 0 or "".
 */
public class ApiData {

	/**
	 * Created lazily by getInstance. The class keeps no other state, so one instance serves every
	 * caller.
	 */
	private static ApiData apiData = null;

	public static synchronized ApiData getInstance() {
		// Because getInstance is synchronized, two threads cannot each create an instance on first
		// use.
		if (apiData == null)
			apiData = new ApiData();
		return apiData;
	}

	private ApiData() {
	}

	/** The envelope, or null when the body is empty or not JSON. */
	private JSONObject envelope(String body) {
		try {
			// A body that is empty, malformed or not a JSON object (a bare array included) throws
			// here and gives null, so every caller has to cope with null.
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	/** info as an object when code is 0, else null. */
	private JSONObject infoObject(String body) {
		JSONObject env = envelope(body);
		// A missing code reads as -1, so only an explicit code 0 counts as success. A {"code":0}
		// reply with no info object also gives null, the same result as a failure.
		if (env == null || env.optInt("code", -1) != 0)
			return null;
		return env.optJSONObject("info");
	}

	/** info as an array when code is 0, else null. */
	private JSONArray infoArray(String body) {
		JSONObject env = envelope(body);
		if (env == null || env.optInt("code", -1) != 0)
			return null;
		// When info is an object rather than an array, optJSONArray gives null, the same result as
		// a failure.
		return env.optJSONArray("info");
	}

	/** The objects of an array; an empty list for null. */
	private List<JSONObject> items(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not objects are skipped, so positions in the result can differ from
			// positions in the array.
			JSONObject o = array.optJSONObject(i);
			if (o != null)
				list.add(o);
		}
		return list;
	}

	private ReturnMessage returnMessage(String body) {
		JSONObject env = envelope(body);
		// An unparsable body still gives a ReturnMessage, with code -1, so callers never receive
		// null.
		if (env == null)
			return new ReturnMessage(-1, "", new JSONObject());
		JSONObject info = env.optJSONObject("info");
		// The message and info are kept whatever the code, so a failed action still carries the
		// server's message. A missing info becomes an empty object, so getInfo() can be read
		// without a null check.
		return new ReturnMessage(env.optInt("code", -1), env.optString("message", ""),
				info == null ? new JSONObject() : info);
	}

	/** /latestSetting. Never null: a bad reply gives the built-in settings. */
	public BaseInfo getAppBaseInfo(String body) {
		// The body is parsed twice: once here for info, and once below for the envelope's code and
		// message.
		JSONObject info = infoObject(body);
		BaseInfo baseInfo = info == null ? new BaseInfo() : new BaseInfo(info);
		JSONObject env = envelope(body);
		baseInfo.setReturnCode(env == null ? -1 : env.optInt("code", -1));
		baseInfo.setMessage(env == null ? "" : env.optString("message", ""));
		// Sets the shared Utility.imgHost on every call, failed replies included, from whichever
		// BaseInfo was built.
		Utility.imgHost = baseInfo.getAvatarPath();
		return baseInfo;
	}

	/** /active/getActiveFlag. */
	public List<ActiveEvent> getActiveList(String body) {
		List<ActiveEvent> list = new ArrayList<ActiveEvent>();
		// A failure and an empty array both give an empty list, so the two cannot be told apart
		// here.
		for (JSONObject o : items(infoArray(body))) {
			list.add(new ActiveEvent(o.optInt("eventId"), o.optString("eventName"),
					o.optString("logoPic"), o.optString("enterRoomPic")));
		}
		return list;
	}

	/** /room/giftList, /room/giftListByParter. Null when the reply is not a success. */
	public List<Gift> doParseGift(String body) {
		JSONArray array = infoArray(body);
		// Returning null rather than an empty list lets a caller tell a failed request from a
		// catalogue with no gifts.
		if (array == null)
			return null;
		List<Gift> list = new ArrayList<Gift>();
		for (JSONObject o : items(array)) {
			// Only the seven catalogue keys are read; version, cachePath, num and packageKind keep
			// their defaults.
			Gift gift = new Gift();
			gift.setStageid(o.optInt("stageid"));
			gift.setStagename(o.optString("stagename"));
			gift.setStagetype(o.optInt("stagetype"));
			gift.setPrice(o.optInt("price"));
			gift.setImageurl(o.optString("imageurl"));
			gift.setOrdernum(o.optInt("ordernum"));
			gift.setUnit(o.optString("unit"));
			list.add(gift);
		}
		return list;
	}

	/** /active/getHostStar. */
	public List<HostStarInfo> getHostStarList(String body) {
		List<HostStarInfo> list = new ArrayList<HostStarInfo>();
		for (JSONObject o : items(infoArray(body))) {
			// A missing key gives 0, which matches neither star kind.
			list.add(new HostStarInfo(o.optInt("stageId"), o.optInt("starKind")));
		}
		return list;
	}

	/** /user/account: info.amount, or -1 when the reply is not a success. */
	public int getUserAccount(String body) {
		JSONObject info = infoObject(body);
		// A success whose info has no amount also gives -1, so -1 covers both cases while a real
		// balance of 0 still comes back as 0.
		return info == null ? -1 : info.optInt("amount", -1);
	}

	/** /car/carList. */
	public List<Car> getAllCarList(String body) {
		List<Car> list = new ArrayList<Car>();
		for (JSONObject o : items(infoArray(body))) {
			// Catalogue cars use the one-argument Car constructor; the user's own cars below use
			// Car(o, 1), and fillUser uses Car(car, 0).
			list.add(new Car(o));
		}
		return list;
	}

	/** /car/userCarList. Null when the reply is not a success. */
	public List<Car> getUserCarList(String body) {
		JSONArray array = infoArray(body);
		// Null on failure, unlike getAllCarList, which gives an empty list.
		if (array == null)
			return null;
		List<Car> list = new ArrayList<Car>();
		for (JSONObject o : items(array)) {
			list.add(new Car(o, 1));
		}
		return list;
	}

	/** /m/gift/allPackage, /m/gift/getPackage. Null when the reply is not a success. */
	public List<PackageBo> doParsePackageBoList(String body) {
		JSONArray array = infoArray(body);
		// Null on failure, while a successful reply with an empty backpack gives an empty list.
		if (array == null)
			return null;
		List<PackageBo> list = new ArrayList<PackageBo>();
		for (JSONObject o : items(array)) {
			list.add(new PackageBo(o));
		}
		return list;
	}

	/** Room lists and /room/search. Never null: "" or a failure gives an empty list. */
	public List<Room> doParseRoomList(String body) {
		List<Room> list = new ArrayList<Room>();
		for (JSONObject o : items(infoArray(body))) {
			// Each row is handed whole to the Room constructor, which reads its own keys.
			list.add(new Room(o));
		}
		return list;
	}

	/** /user/attentions: the followed hosts' rooms. Never null. */
	public List<Room> getAttentions(String body) {
		// The followed-hosts reply has the same format as a room list, so it shares the same
		// parsing.
		return doParseRoomList(body);
	}

	/**
	 * /room/channelList. The home ("recommend") tab, channel 0, comes first, then the server's
	 * channels; "" or a failure gives the home tab alone.
	 */
	public List<Channel> getChannelList2(String body) {
		List<Channel> list = new ArrayList<Channel>();
		// The home tab is added before parsing, so even a failed reply yields one tab, and server
		// channels start at index 1. Its label comes from the app's string resources.
		list.add(new Channel(0, MyApplication.getMyResources().getString(R.string.recommend)));
		for (JSONObject o : items(infoArray(body))) {
			list.add(new Channel(o));
		}
		return list;
	}

	/** /user/login, /user/thirdUserLogin. Never null; returnCode and message are the reply's. */
	public User doParseUser(String body) {
		// Login replies and user-card replies share one format, so both go through parseUser.
		return parseUser(body);
	}

	/** /user/usercardInfo. Never null; returnCode and message are the reply's. */
	public User doGetUserDetailAction(String body) {
		return parseUser(body);
	}

	private User parseUser(String body) {
		User user = new User();
		JSONObject env = envelope(body);
		// For an unparsable body the User gets code -1 and an empty message, and every other field
		// stays at its User default.
		if (env == null) {
			user.setReturnCode(-1);
			user.setMessage("");
			return user;
		}
		user.setReturnCode(env.optInt("code", -1));
		user.setMessage(env.optString("message", ""));
		JSONObject info = env.optJSONObject("info");
		// Fields are filled only for code 0 with an info object. Otherwise the caller gets the
		// code and message on a blank User whose userid is 0.
		if (user.getReturnCode() == 0 && info != null)
			fillUser(user, info);
		return user;
	}

	private void fillUser(User user, JSONObject o) {
		// A missing key gives 0 or "" here. password, userKind, hideFlag and inHostId are never
		// read from the reply.
		user.setUserid(o.optInt("userid"));
		user.setUsername(o.optString("username"));
		user.setNickname(o.optString("nickname"));
		user.setAvarter(o.optString("avarter"));
		user.setAmount(o.optInt("amount"));
		user.setGrade(o.optInt("grade"));
		user.setLevel(o.optInt("level"));
		user.setStarlevel(o.optInt("starlevel"));
		user.setRichLevel(o.optInt("richLevel"));
		user.setExp(o.optLong("exp"));
		user.setToken(o.optString("token"));
		user.setSign(o.optString("sign"));
		user.setFlag(o.optInt("flag"));
		user.setRoomFlag(o.optInt("roomFlag"));
		user.setRoomExFlag(o.optInt("roomExFlag"));
		user.setSex(o.optInt("sex"));
		user.setIsonline(o.optInt("isonline"));
		user.setIsadd(o.optInt("isadd"));
		user.setAttentionNum(o.optInt("attentionNum"));
		user.setFansNum(o.optInt("fansNum"));
		JSONObject car = o.optJSONObject("carInfo");
		// Nested objects and the profile list are replaced only when present, so a missing key
		// leaves the User's default: null, or the empty LevelInfo.
		if (car != null)
			user.setCarInfo(new Car(car, 0));
		JSONArray pics = o.optJSONArray("profileList");
		if (pics != null) {
			List<String> profileList = new ArrayList<String>();
			// Entries are copied in array order as strings.
			for (int i = 0; i < pics.length(); i++)
				profileList.add(pics.optString(i));
			user.setProfileList(profileList);
		}
		JSONObject room = o.optJSONObject("roomInfo");
		if (room != null)
			user.setRoomInfo(new Room(room));
		JSONObject level = o.optJSONObject("levelInfo");
		// The six values are passed in the constructor's order, score triple first; a missing key
		// inside levelInfo gives 0.
		if (level != null)
			user.setLevelInfo(new User.LevelInfo(level.optLong("levelscore"),
					level.optLong("thislevelscore"), level.optLong("nextlevelscore"),
					level.optLong("levelpoint"), level.optLong("thislevelpoint"),
					level.optLong("nextlevelpoint")));
	}

	/** /user/fansList. Never null. */
	public List<User> getFansList(String body) {
		List<User> list = new ArrayList<User>();
		for (JSONObject o : items(infoArray(body))) {
			// Fan rows are bare user objects with no envelope of their own, so each one keeps
			// returnCode 0 and a null message.
			User user = new User();
			fillUser(user, o);
			list.add(user);
		}
		return list;
	}

	/**
	 * Buying a car, generic actions, backpack sends and gift sends all reply with the same
	 * envelope, so they share returnMessage. Callers read getReturnCode() and, on success,
	 * getInfo().
	 */
	public ReturnMessage doBuyCarAction(String body) {
		return returnMessage(body);
	}

	public ReturnMessage doGetReturnMessage(String body) {
		return returnMessage(body);
	}

	/** /m/gift/sendPackage; getInfo() holds valueflag and valueresult. */
	public ReturnMessage doPackageSendAction(String body) {
		return returnMessage(body);
	}

	public ReturnMessage doGiftSendAction(String body) {
		return returnMessage(body);
	}

	/** /rank/fansList. Never null. */
	public List<RoomRich> doParseRankFans(String body) {
		// The fans, superstar and gift-star rankings share one row format, which parseRank reads.
		return parseRank(body);
	}

	/** /rank/superstarList. Never null. */
	public List<RoomRich> doParseRank(String body) {
		return parseRank(body);
	}

	/** /rank/giftStarList. Never null. */
	public List<RoomRich> doParseRankGift(String body) {
		return parseRank(body);
	}

	private List<RoomRich> parseRank(String body) {
		List<RoomRich> list = new ArrayList<RoomRich>();
		for (JSONObject o : items(infoArray(body))) {
			// A missing richrank or consumption gives 0, and rows keep the reply's order.
			list.add(new RoomRich(o.optInt("userid"), o.optString("username"),
					o.optString("avarter"), o.optInt("richrank"), o.optLong("consumption")));
		}
		return list;
	}

	/** /active/ads. Never null. */
	public List<AdsItem> getAdsList(String body) {
		List<AdsItem> list = new ArrayList<AdsItem>();
		for (JSONObject o : items(infoArray(body))) {
			// Keys are read under their snake_case names, matching AdsItem's fields; rows keep the
			// reply's order.
			list.add(new AdsItem(o.optInt("adsKind"), o.optInt("user_id"), o.optString("url"),
					o.optString("room_cover_mobi"), o.optString("pic")));
		}
		return list;
	}

	/** /m/mapi/userShareList. Never null. */
	public List<ShareBo> doParseUserBoList(String body) {
		List<ShareBo> list = new ArrayList<ShareBo>();
		for (JSONObject o : items(infoArray(body))) {
			JSONObject u = o.optJSONObject("user");
			// A row without a user object gives a ShareBo whose getUser() is null.
			ShareBo.ShareUser user = u == null ? null : new ShareBo.ShareUser(u.optInt("userId"),
					u.optString("nickName"), u.optString("picUrl"));
			// The outer userId and the owner's userId are read from different objects and are not
			// checked against each other.
			list.add(new ShareBo(o.optInt("id"), o.optInt("userId"), o.optInt("roomId"),
					o.optInt("isOnline"), o.optInt("playCount"), o.optInt("likeCount"),
					o.optInt("isLike"), o.optString("title"), o.optString("content"),
					o.optLong("createTime"), user));
		}
		return list;
	}

	/** /m/mapi/shareGiftList. Never null. */
	public List<ShareGiftBo> doParseShareGiftList(String body) {
		List<ShareGiftBo> list = new ArrayList<ShareGiftBo>();
		for (JSONObject o : items(infoArray(body))) {
			// createTime is read as a long and passed on unchanged.
			list.add(new ShareGiftBo(o.optString("nickName"), o.optString("giftName"),
					o.optInt("giftNum"), o.optLong("createTime")));
		}
		return list;
	}
}
