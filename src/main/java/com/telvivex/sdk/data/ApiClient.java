/*
 * Builds and sends the app's HTTP calls to its backend through one shared asynchronous client.
 * Each public method picks a relative path, fills a parameter map and passes it to getAsyncMap,
 * which adds the user's sign and a signature from getSignParam before the request goes out.
 * Results reach the caller's handler later, never as return values. get and post put BASE_URL in
 * front of a path, get2 and post2 put SHARE_BASE_URL in front, and a few methods take a full URL
 * or ready RequestParams and skip signing. Utility.user, Utility.report and Utility.TOKEN are
 * shared state read while requests are built.
 */
package com.telvivex.sdk.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telvivex.sdk.common.Md5Encrypt;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.soldanix.winnersdk.WinnerNotification;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance hands out one instance, but the HTTP client is static, so every request from every
 * caller shares its thread pool, settings and shared context.
 */
public class ApiClient {
	
	/** The API host; the System property ishow.server points the app at another one. */
	private static final String SERVER = System.getProperty("ishow.server", "http://open.live.example");

	public static final String BASE_URL = SERVER + "/api";
	
	/**
	 * The URI constants are relative paths; the calling method decides the base, BASE_URL through
	 * get/post or SHARE_BASE_URL through get2/post2, so one path can reach two different prefixes.
	 */
	private static final String URI_BASE_INFO = "/latestSetting";
	private static final String URI_FEEDBACK = "/feedBack";
	private static final String URI_REPORT = "/report";
	private static final String URI_ACTIVE = "/active/getActiveFlag";
	private static final String URI_LIVING_ROOM = "/room/liveRoomList";
	private static final String URI_CHANNEL = "/room/channelList";
	private static final String URI_LIVING_ROOM_NEW = "/room/liveRoomListNew";
	private static final String URI_LIVING_ROOM_CHANEL = "/room/chnlRoom";
	private static final String URI_LOGIN = "/user/login";
	private static final String URI_REGIST = "/user/register";
	private static final String URI_SNS_LOGIN = "/user/thirdUserLogin";
	private static final String URI_SNS_BIND = "/user/thirdUserBind";
	private static final String URI_GET_USERDETAIL = "/user/usercardInfo";
	private static final String URI_SEARCH_ROOM = "/room/search";
	private static final String URI_USER_ACCOUNT  = "/user/account";
	private static final String URI_LATEST_VERSION = "/latestVersion";
	private static final String URI_GIFT_LIST = "/room/giftList";
	private static final String URI_GIFT_LIST_PARTER = "/room/giftListByParter";
	private static final String URI_RANK_LIST = "/rank/superstarList";
	private static final String URI_RANK_FANS_LIST = "/rank/fansList";
	private static final String URI_ALL_CARLIST = "/car/carList";
	private static final String URI_UPLOAD_PHOTO = "/user/uploadPhoto";
	private static final String URI_UPLOAD_ALBUM = "/user/uploadAlbum";
	private static final String URI_RANK_GIFT_LIST = "/rank/giftStarList";
	/**
	 * The same path as URI_SEARCH_ROOM, but searchRoomAllList sends it through get2, so it goes
	 * under "/m" rather than "/api".
	 */
	private static final String URI_SEARCH_ROOM_ALL = "/room/search";
	private static final String URI_CHANGE_PASS = "/user/updatePass";
	private static final String URI_UPDATE_INFO = "/user/updateInfo";
	/**
	 * Appended to apiEggHost in doEggBroken, not to BASE_URL.
	 */
	private static final String URI_EGG = "/Ajax/zjd1.aspx";
	private static final String URI_REPORT_START = "/report/start";
	private static final String URI_USER_CARLIST = "/car/userCarList";
	private static final String URI_ADS = "/active/ads";
	private static final String URI_HostStar = "/active/getHostStar";
	private static final String URI_SET_CAR = "/car/setCar";
	
	// [BEG]用户关注,取消关注
	private static final String URI_ADD_ATT = "/user/addAtt"; //关注
	private static final String URI_DEL_ATT = "/user/delAtt"; //取消关注
	// [END]
	
	// [BEG]用户中心
	private static final String URI_ATTENTS = "/user/attentions"; // 关注列表
	private static final String URI_FANS = "/user/fansList"; // 粉丝列表
	private static final String URI_ALBUM = "/user/album"; // 相册
	// [END]
	
	private static final String URI_BILL_PAY = "/pay/fastBill";
	
	// [BEG]房间帐号接口
	private static final String URI_BUY_CAR = "/car/buy"; //购买坐骑
	private static final String URI_CAR_CARE = "/car/care"; //关注坐骑
	/**
	 * The same path as URI_ADD_ATT, so doAddAttAction and doAddAttentionAction reach one endpoint;
	 * URI_delAttention and URI_DEL_ATT match in the same way.
	 */
	private static final String URI_addAttention = "/user/addAtt"; //关注
	private static final String URI_delAttention = "/user/delAtt"; //取消关注
	// [END]
	
	// [BEG]表情
	private static final String URI_EMO_LIST= "/emo/list"; //获取表情分类数据
	private static final String URI_EMO_DETAIL = "/emo/detail"; //获取表情详细数据
	// [END]
	
	
	// [BEG]语音图片
	private static final String URI_SOUND_UPLOAD = "/im/sound"; //语音上传
	private static final String URI_PIC_UPLOAD = "/im/pic"; //图片上传
	// [END]
	
	// [BEG]背包
	private static final String URI_PACKAGE_GET = "/gift/getPackage"; //获取背包物品
	private static final String URI_PACKAGE_SEND = "/gift/sendPackage"; //使用背包物品
	private static final String URI_PACKAGE_ALL = "/gift/allPackage";  //获取所有背包物品
	// [END]
	
	// [BEG]打赏
	private static final String URI_GIFT_SEND = "/gift/send";
	// [END]
	
	// [BEG]分享逻辑
	private static final String URI_SHARE_LIST = "/mapi/shareList"; //分享列表
	private static final String URI_USER_SHARE_LIST = "/mapi/userShareList"; //用户分享列表
	private static final String URI_SHARE_GET_BYID = "/mapi/getShareById"; //单个分享
	private static final String URI_COMMENT_LIST = "/mapi/commentList"; //评论列表
	private static final String URI_SHARE_LIKE = "/mapi/like"; //点赞
	private static final String URI_SHARE_COMMENT = "/mapi/comment"; //评论
	private static final String URI_SHARE_PLAY = "/mapi/play"; //播放
	private static final String URI_SHAREGIFT_LIST = "/mapi/shareGiftList";
	// [END]

	
	
	private static final String apiEggHost = "http://egg.api.example";
	
	/**
	 *  分享接口地址
	 */
	public static String getShareBaseUrl(){
		return SERVER + "/m";
	}

	
	/**
	 * Works out once, when the class is initialized. SERVER is declared above and is not a
	 * compile-time constant, so it must stay above this field; declared below, it would still be
	 * null here and the base would read "null/m".
	 */
	private static final String SHARE_BASE_URL = getShareBaseUrl();

	public static String getImUrl()
	{
		// A bare host with no scheme, unlike the other bases.
		return "im.chat.example";
	}
	private static final String IM_URL = getImUrl();

	private static ApiClient apiClient = null;
	// Each request gets a context of its own over the client's shared one (cookies and the like):
	// in the shared one, two requests at once would read each other's connection, and one failed
	// with "Adapter is detached" once the other had released it.
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext context, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context androidContext) {
			// The new context takes the shared one as its parent, so lookups it misses fall back
			// to the shared attributes, while anything this request sets stays in its own context.
			return super.sendRequest(c, new BasicHttpContext(context), request, contentType, handler, androidContext);
		}
	};

	/**
	 * Created lazily on first call; public methods also call getInstance() internally, which
	 * returns this same object.
	 */
	public static ApiClient getInstance() {
		if (apiClient == null)
			apiClient = new ApiClient();
		return apiClient;
	}
	
	private ApiClient()
	{
		;
	}

	/**
	 * Sends to SHARE_BASE_URL + url; the response arrives asynchronously on responseHandler.
	 */
	private void get2(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl2(url), params, responseHandler);
	}

	private void post2(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl2(url), params, responseHandler);
	}
	
	
	/**
	 * Sends to BASE_URL + url; a GET puts params in the query string, a POST in the form body.
	 */
	private void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	private void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	private static String getAbsoluteUrl2(String relativeUrl) {
		return  SHARE_BASE_URL + relativeUrl;
	}
	
	private static String getAbsoluteUrl(String relativeUrl) {
		return  BASE_URL + relativeUrl;
	}
	
	/**
	 * Changes the caller's map in place: after the call it also holds "usersign" and "sign". A
	 * null map is replaced by a new empty one, so calls with no parameters still get signed.
	 */
	private RequestParams getAsyncMap(Map<String, String> orgParams){
		Map<String, String> params;

		if (orgParams == null) 
			params = new HashMap<String, String>();
		else
			params = orgParams;
		
		// A new User is stored globally before any request is made without a logged-in user, so
		// getSign has an object to read.
		if (Utility.user == null)
			Utility.user = new User();
		
		// Put in before signing, so the user sign is part of the signed string.
		params.put("usersign", Utility.user.getSign());
		// Because the map is changed in place, passing the same map a second time puts the earlier
		// "sign" into the string that gets signed.
		String sign = getSignParam(params);
		
		// Added after the signature is computed, so the sign never covers itself.
		params.put("sign", sign);
		
		return new RequestParams(params);
	}
	
	 /**
     * 按参数名称ASCII码由小到大排序拼接，追加TOKEN后做MD5签名
     * @param params 需要签名的参数
     * @return 签名结果
     */
    public  String getSignParam(final Map<String, String> params) {
        // Keys are copied into a list so sorting does not touch the map.
        final List<String> keys = new ArrayList<String>(params.keySet());

        // String order compares UTF-16 code units, so for ASCII keys "Zone" sorts before "age" and
        // "id" before "idx".
        Collections.sort(keys);

        String prestr = "";

        boolean first = true;
        // Example: {b="2", a="1", c=""} gives "a=1&b=2", since c is blank and skipped.
        for (int i = 0, size = keys.size(); i < size; i++) {
            final String key = keys.get(i);
            final String value = params.get(key);

            // Null, empty or whitespace-only values are left out of the signature but still go
            // into the request, as with the empty push token in doSnsLoginAction.
            if (value == null || value.trim().length() == 0) {
                continue;
            }

            if (first) {
                prestr += key + "=" + value;
                first = false;
            } else {
                prestr += "&" + key + "=" + value;
            }
        }
        
        // The token follows the last pair with no separator, so for the example above the hashed
        // text is "a=1&b=2" followed straight by TOKEN; with every value blank it is TOKEN alone.
        prestr += Utility.TOKEN;
        
        // The hash of this exact string is the value sent as "sign".
        return Md5Encrypt.md5(prestr);
    }
	
	public void getAppBaseInfo(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(URI_BASE_INFO,  getAsyncMap(null), hander);
	}
	
	public void getAppLatestVersion(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(URI_LATEST_VERSION,  getAsyncMap(null), hander);
	}
	
	public void getFeedBackAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_FEEDBACK, getAsyncMap(params), hander);
	}
	
	public void getReportAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_REPORT, getAsyncMap(params), hander);
	}
	
	public void getActiveList(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(URI_ACTIVE, getAsyncMap(null), hander);
	}
	

	public void getLivingRoomList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_LIVING_ROOM, getAsyncMap(params), hander);
	}
	
	public void getChannelList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_CHANNEL, getAsyncMap(params), hander);
	}
	
	public void getLivingRoomListNew(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_LIVING_ROOM_NEW, getAsyncMap(params), hander);
	}
	
	public void getLivingRoomChannel(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_LIVING_ROOM_CHANEL, getAsyncMap(params), hander);
	}
	
	public void doLoginAction(AsyncHttpResponseHandler hander,  String userName, String passWord )
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		
		// Utility.report must be set before login, register, SNS and report calls, since they read
		// it with no null check.
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
	
		// Posted, so username and password travel in the form body rather than the URL.
		ApiClient.getInstance().post(URI_LOGIN, getAsyncMap(params), hander);
	}
	
	
	public void doRegistAction(AsyncHttpResponseHandler hander,  String userName, String passWord, String invCode )
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		params.put("invCode", invCode);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		ApiClient.getInstance().post(URI_REGIST, getAsyncMap(params), hander);
	}
	
	public void doSnsLoginAction(Activity instance, AsyncHttpResponseHandler hander, String kind, String uid, String nickName)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("nickname", nickName);	
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		String pushToken = "";
		// The push token is sent only when notification registration has succeeded; otherwise
		// "token" is an empty string, which is sent but left out of the signature.
		WinnerNotification winnerNotification = new WinnerNotification(instance);
		if (winnerNotification.getRegisNotificationStatus()) 
			pushToken = winnerNotification.getNotificationId();
		params.put("token", pushToken);
		
		ApiClient.getInstance().get(URI_SNS_LOGIN, getAsyncMap(params), hander);
	}
	
	public void doSnsBindAction(AsyncHttpResponseHandler hander, String kind, String uid, String nickName)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		// Reads Utility.user here, before getAsyncMap's null check runs, so a user must already be
		// set.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		ApiClient.getInstance().get(URI_SNS_BIND, getAsyncMap(params), hander);
	}
	
	public void doGetUserDetailAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_GET_USERDETAIL, getAsyncMap(params), hander);
	}
	
	public void searchRoomList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_SEARCH_ROOM, getAsyncMap(params), hander);
	}
	
	public void getUserAccount(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_USER_ACCOUNT, getAsyncMap(params), hander);
	}
	
	public void getGiftListByParter(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		// params must be non-null here, unlike most methods. A "parterId" of exactly "55" goes to
		// URI_GIFT_LIST; any other value, or no key at all, goes to URI_GIFT_LIST_PARTER.
		if (params.get("parterId") != null && params.get("parterId").toString().equals("55"))
		   ApiClient.getInstance().get(URI_GIFT_LIST, getAsyncMap(params), hander);
		else
		   ApiClient.getInstance().get(URI_GIFT_LIST_PARTER, getAsyncMap(params), hander); 
	}
	
	public void getFansRankList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_RANK_FANS_LIST, getAsyncMap(params), hander);
	}
	
	public void getRankList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_RANK_LIST, getAsyncMap(params), hander);
	}
	
	
	public void getGiftRankList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_RANK_GIFT_LIST, getAsyncMap(params), hander);
	}
	
	public void getAllCarList(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(URI_ALL_CARLIST, getAsyncMap(null), hander);
	}
	
	public void doUploadAvatar(RequestParams params, AsyncHttpResponseHandler hander)
	{
		// params are sent as given: getAsyncMap is not used, so no usersign or sign is added, and
		// the caller must put in whatever the endpoint needs.
		ApiClient.getInstance().post(URI_UPLOAD_PHOTO, params, hander);
	}
	
	public void doUploadAvatar(RequestParams params)
	{
		// The caller gets no callback; a success response is only logged, and other outcomes fall
		// to the handler's default methods.
		ApiClient.getInstance().post(URI_UPLOAD_PHOTO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.v("doUploadAvatar", response);
			}
		});
	}
	
	public void doUploadAlbum(RequestParams params)
	{
		// Like the avatar upload above: unsigned params, and the response is only logged.
		ApiClient.getInstance().post(URI_UPLOAD_ALBUM, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.v("doUploadAlbum", response);
			}
		});
	}
	
	public void doChangePassAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post(URI_CHANGE_PASS, getAsyncMap(params), hander);
	}
	
	public void doUpdateUserPost(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post(URI_UPDATE_INFO, getAsyncMap(params), hander);
	}
	
	
	public void doReportStart()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Needs both Utility.user and Utility.report set; the result goes to ApiHandler, not to
		// the caller.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		params.put("productId", String.valueOf(Utility.report.getProductId()));
		params.put("version", String.valueOf(Utility.report.getVersion()));
		params.put("isNew", String.valueOf(Utility.report.getIsNew()));
	
		ApiClient.getInstance().post(URI_REPORT_START, getAsyncMap(params), new ApiHandler());
	}
	
	public void doEggBroken(AsyncHttpResponseHandler hander, RequestParams params)
	{
		// A full URL on a separate host; params go out unsigned through the shared client.
		String url = apiEggHost + URI_EGG;
		client.get(url, params, hander);
	}
	
	
	public void getUserCarList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_USER_CARLIST, getAsyncMap(params), hander);
	}
	
	public void getAdsList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_ADS, getAsyncMap(params), hander);
	}
	
	// [BEG]用户关注,取消关注
	public void doAddAttentionAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_ADD_ATT,  getAsyncMap(params), hander);
	}
	

	public void doDelAttentionAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_DEL_ATT,  getAsyncMap(params), hander);
	}
	// [END]
	
	
	// [BEG]用户中心
	public void doBuyCarAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get(URI_BUY_CAR,  getAsyncMap(params), hander);
	}
	
	public void doAddAttAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_addAttention, getAsyncMap(params), hander);
	}
	
	public void doDelAttAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_delAttention,  getAsyncMap(params), hander);
	}
	
	public void getAttentions(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_ATTENTS, getAsyncMap(params), hander);
	}
	
	public void getFansList(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_FANS, getAsyncMap(params), hander);
	}
	
	// [BEG]房间帐号接口
	public void getUserAlbum(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_ALBUM,  getAsyncMap(params),hander);
	}
	
	public void doSetCarAction(AsyncHttpResponseHandler hander, String carId)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The user id is taken from the current global user, not from the caller.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("carId", carId);
		ApiClient.getInstance().get(URI_SET_CAR,  getAsyncMap(params), hander);
	}
	
	public void doCareCarAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		ApiClient.getInstance().get(URI_CAR_CARE, getAsyncMap(params), hander);
	}
	// [END]
	
	// [BEG]根据url 获取Json对象
	public void doGetJsonByUrl(AsyncHttpResponseHandler hander, String url) {
		// url must be absolute: no base is put in front, nothing is signed and no parameters are
		// added.
		client.get(url, null, hander);
	}
	// [END]
	
	
	// 获取推荐的主播
	public void getHostStarList(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(URI_HostStar,  getAsyncMap(null), hander);
	}
	
	// 快捷充值
	// [BEG]PAY
	public void doBillAction(AsyncHttpResponseHandler hander, String amount, int roomId)
	{

		Map<String, String> params = new HashMap<String, String>();
		// amount is already a String; a null amount turns into the text "null", which is sent and
		// also signed because it is not blank.
		params.put("payMoney", String.valueOf(amount));
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("roomId", String.valueOf(roomId));
		
		ApiClient.getInstance().get(URI_BILL_PAY, getAsyncMap(params), hander);
	}
	// [END]
	
	
	

	/************************* 分享逻辑 Beg *****************************/
	

	public void getShareList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		// From here on, most share, gift, package, emoticon and IM calls go under SHARE_BASE_URL
		// through get2/post2.
		ApiClient.getInstance().get2(URI_SHARE_LIST, getAsyncMap(params), hander);
	}
	
	public void getUserShareList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_USER_SHARE_LIST, getAsyncMap(params), hander);
	}
	
	public void getCommentList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_COMMENT_LIST, getAsyncMap(params), hander);
	}
	
	public void doLikeAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_SHARE_LIKE, getAsyncMap(params), hander);
	}
	
	
	public void doCommentAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post2(URI_SHARE_COMMENT, getAsyncMap(params), hander);
	}
	
	public void doPlayAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post2(URI_SHARE_PLAY, getAsyncMap(params), hander);
	}
	
	// [BEG]打赏
	public void doGiftSendAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		// Posts to "/m/gift/send" on the server rather than under "/api".
		ApiClient.getInstance().post2(URI_GIFT_SEND, getAsyncMap(params), hander);
	}
	
	// [BEG]背包
	public void doPackageGetAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post2(URI_PACKAGE_GET, getAsyncMap(params), hander);
	}
	
	public void doPackageSendAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post2(URI_PACKAGE_SEND, getAsyncMap(params), hander);
	}
	
	public void doPackageAllAction(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().post2(URI_PACKAGE_ALL, getAsyncMap(params), hander);
	}
	// [END]
	
	// [BEG]语音图片
	public void doUploadSoundAction(RequestParams params, AsyncHttpResponseHandler hander)
	{
		// Like doUploadAvatar, the ready RequestParams go out unsigned, here under SHARE_BASE_URL.
		ApiClient.getInstance().post2(URI_SOUND_UPLOAD, params, hander);
	}
	
	public void doUploadPicAction(RequestParams params, AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().post2(URI_PIC_UPLOAD, params, hander);
	}
	// [END]
	
	public void getShareById(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_SHARE_GET_BYID, getAsyncMap(params), hander);
	}
	
	// [BEG]表情
	public void getEmoList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_EMO_LIST, getAsyncMap(params), hander);
	}
	
	public void getEmoDetailList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_EMO_DETAIL, getAsyncMap(params), hander);
	}
	// [END]
	
	public void getShareGiftList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_SHAREGIFT_LIST, getAsyncMap(params), hander);
	}
	
	
	
	public void searchRoomAllList(AsyncHttpResponseHandler hander, Map<String, String> params)
	{
		ApiClient.getInstance().get2(URI_SEARCH_ROOM_ALL, getAsyncMap(params), hander);
	}

}
