package testsupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppTest.login;
import static testsupport.AppTest.params;
import static testsupport.AppTest.reply;

import com.loopj.android.http.RequestParams;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.sqllite.CarTableManager;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.sqllite.TelvivexDbManager;
import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import localserver.LocalServers;

/** Jobs completed on the HTTP side, driven through the app's ApiClient, handlers and ApiData parsers. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    // The servers start before ApiClient is first loaded: its base url is read once from ishow.server.
    final String server = AppTest.servers();
    final ApiClient api = ApiClient.getInstance();
    final ApiData data = ApiData.getInstance();

    int balance(int userId) {
        return data.getUserAccount(reply(h -> api.getUserAccount(h, params("userId", userId))));
    }

    User card(int userId) {
        return data.doGetUserDetailAction(reply(h -> api.doGetUserDetailAction(h,
                params("userId", userId, "myUserId", Utility.user.getUserid()))));
    }

    /** J2: the stored name/password signs in; a wrong password gets the code that wipes the stored login. */
    @Test
    public void j2_loginByNameAndPassword() {
        User bob = login("bob", "bob123");
        assertEquals(0, bob.getReturnCode());
        assertEquals(10002, bob.getUserid());
        assertEquals(balance(10002), bob.getAmount());
        assertTrue(bob.getSign().length() > 0);
        User bad = login("bob", "wrong-pass");
        assertEquals(1001, bad.getReturnCode());
        assertEquals("User name or password is incorrect !", bad.getMessage());
    }

    /** J6: settings point the egg game here; gift, car and backpack-item catalogues load. */
    @Test
    public void j6_cataloguesLoadIntoTables() {
        BaseInfo info = data.getAppBaseInfo(reply(h -> api.getAppBaseInfo(h)));
        assertEquals("127.0.0.1", info.getEggIp());
        assertTrue(info.getEggPort() > 0 && info.getEggPort() != 9908);

        TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
        List<Gift> gifts = data.doParseGift(reply(h -> api.getGiftListByParter(h, params("parterId", 55))));
        Gift55TableManager.getInstance().insert(gifts);
        Gift55TableManager.getInstance().setUtilityMap();
        assertEquals("Clap", Gift55TableManager.getInstance().getGiftListByType(8).get(0).getStagename());

        CarTableManager cars = CarTableManager.getInstance(RuntimeEnvironment.getApplication());
        cars.insert(data.getAllCarList(reply(h -> api.getAllCarList(h))));
        cars.setUtilityMap();
        assertEquals(3, Utility.allCarList.size());
        assertEquals(60000, data.getAllCarList(reply(h -> api.getAllCarList(h))).get(2).getCarPrice());
        List<PackageBo> items = data.doParsePackageBoList(reply(h -> api.doPackageAllAction(h, params())));
        assertEquals(5, items.get(3).getPackageKind());
    }

    /** J12/J14/J17: room lists and search carry the room server's address on this machine. */
    @Test
    public void j12_roomsPointAtTheRoomServer() {
        List<Room> home = data.doParseRoomList(reply(h -> api.getLivingRoomListNew(h, params("pageNo", 1, "pageSize", 20))));
        assertEquals(4, home.size());
        for (Room r : home) {
            assertEquals("127.0.0.1", r.getSrvip());
            assertEquals(LocalServers.store().room(r.getRoomid()).optInt("port_ctc"), r.getPort());
            assertTrue(r.getPort() > 0);
        }
        List<Room> music = data.doParseRoomList(reply(h -> api.getLivingRoomChannel(h,
                params("pageNo", 1, "pageSize", 20, "channelId", 2))));
        assertEquals(1, music.size());
        assertEquals(20002, music.get(0).getRoomid());
        assertEquals(20002, data.doParseRoomList(reply(h -> api.searchRoomList(h, params("roomKey", "ploy")))).get(0).getRoomid());
    }

    /** J16/J61: follow raises the host's fan count once; unfollow lowers it again. */
    @Test
    public void j16_followAndUnfollow() {
        login("alice", "alice123");
        int fans = card(20003).getFansNum();
        ReturnMessage rm = data.doGetReturnMessage(reply(h -> api.doAddAttAction(h,
                params("userId", 10001, "followId", 20003, "usersign", Utility.user.getSign(), "sid", 0))));
        assertEquals(0, rm.getReturnCode());
        User host = card(20003);
        assertEquals(fans + 1, host.getFansNum());
        assertEquals(1, host.getIsadd());
        assertNotEquals(0, data.doGetReturnMessage(reply(h -> api.doAddAttAction(h,
                params("userId", 10001, "followId", 20003, "usersign", Utility.user.getSign(), "sid", 0)))).getReturnCode());
        assertEquals(0, data.doGetReturnMessage(reply(h -> api.doDelAttentionAction(h,
                params("userId", 10001, "followId", 20003, "usersign", Utility.user.getSign())))).getReturnCode());
        assertEquals(fans, card(20003).getFansNum());
    }

    /** J19: the rich ranking follows coins spent, biggest first, and the star ranking lists hosts. */
    @Test
    public void j19_ranksFollowSpending() {
        List<RoomRich> rich = data.doParseRank(reply(h -> api.getRankList(h, params("category", 2, "timespan", 4))));
        for (int i = 1; i < rich.size(); i++) assertTrue(rich.get(i - 1).getConsumption() >= rich.get(i).getConsumption());
        assertTrue(rich.size() >= 3);
        List<RoomRich> star = data.doParseRank(reply(h -> api.getRankList(h, params("category", 1, "timespan", 4))));
        for (RoomRich r : star) assertEquals(1, LocalServers.store().user(r.getUserid()).optInt("host"));
        boolean crownWinner = false;
        for (RoomRich r : data.doParseRankGift(reply(h -> api.getGiftRankList(h, params("timespan", 1)))))
            crownWinner |= r.getUserid() == 20001;
        assertTrue(crownWinner);
    }

    /** J100: a like counts once per user. */
    @Test
    public void j100_likeAShareOnce() {
        login("chai", "chai123");
        int likes = share(2).getLikeCount();
        assertEquals(0, data.doGetReturnMessage(reply(h -> api.doLikeAction(h, params("shareId", 2, "userId", 10003)))).getReturnCode());
        assertEquals(1, share(2).getIsLike());
        assertEquals(likes + 1, share(2).getLikeCount());
        assertNotEquals(0, data.doGetReturnMessage(reply(h -> api.doLikeAction(h, params("shareId", 2, "userId", 10003)))).getReturnCode());
    }

    ShareBo share(int id) {
        for (ShareBo s : data.doParseUserBoList(reply(h -> api.getUserShareList(h, params("pageNo", 1, "pageSize", 10, "hostId", 20001)))))
            if (s.getId() == id) return s;
        return null;
    }

    /** J101: a gift to a share costs price x count and shows in the share's gift list; too dear is refused. */
    @Test
    public void j101_sendAGiftToAShare() {
        login("alice", "alice123");
        int before = balance(10001);
        ReturnMessage rm = data.doGiftSendAction(reply(h -> api.doGiftSendAction(h, params("userId", 10001, "toUserId", 20002,
                "stageId", 105, "stageNum", 3, "shareId", 3, "parterId", 99))));
        assertEquals(0, rm.getReturnCode());
        assertEquals(before - 60, balance(10001));
        assertEquals(3, data.doParseShareGiftList(reply(h -> api.getShareGiftList(h,
                params("shareId", 3, "pageNo", 1, "pageSize", 20)))).get(0).getGiftNum());
        rm = data.doGiftSendAction(reply(h -> api.doGiftSendAction(h, params("userId", 10001, "toUserId", 20002,
                "stageId", 103, "stageNum", 1000, "shareId", 3, "parterId", 99))));
        assertEquals("Not enough coupons", rm.getMessage());
        assertEquals(before - 60, balance(10001));
    }

    /** J77/J79: buying a car charges its price (refused when short); the car can then be made the current one. */
    @Test
    public void j77_buyAndSetACar() {
        login("bob", "bob123");
        ReturnMessage refused = data.doBuyCarAction(reply(h -> api.doBuyCarAction(h,
                params("userId", 10002, "carId", 1, "usersign", Utility.user.getSign()))));
        assertEquals("Not enough coupons", refused.getMessage());
        login("chai", "chai123");
        int before = balance(10003);
        assertEquals(0, data.doBuyCarAction(reply(h -> api.doBuyCarAction(h,
                params("userId", 10003, "carId", 3, "usersign", Utility.user.getSign())))).getReturnCode());
        assertEquals(before - 60000, balance(10003));
        assertEquals(0, data.doGetReturnMessage(reply(h -> api.doSetCarAction(h, "3"))).getReturnCode());
        for (Car car : data.getUserCarList(reply(h -> api.getUserCarList(h, params("userId", 10003)))))
            assertEquals(car.getCarID() == 3 ? 3 : 0, car.getCarState() == 3 ? 3 : 0);
    }

    /** J66/J80: using a rich card from the backpack adds its points and takes one card; a horn is refused. */
    @Test
    public void j66_useABackpackItem() {
        login("alice", "alice123");
        long points = LocalServers.store().user(10001).optLong("richpoint");
        int cards = LocalServers.store().packageNum(10001, 3);
        ReturnMessage rm = data.doPackageSendAction(reply(h -> api.doPackageSendAction(h,
                params("userId", 10001, "packageId", 3, "packageNum", 1, "toUserId", 10001))));
        assertEquals(4, rm.getInfo().optInt("valueflag"));
        assertEquals(points + 500, rm.getInfo().optLong("valueresult"));
        int left = 0;
        for (PackageBo bo : data.doParsePackageBoList(reply(h -> api.doPackageGetAction(h, params("userId", 10001)))))
            if (bo.getPackageId() == 3) left = bo.getPackageNum();
        assertEquals(cards - 1, left);
        assertNotEquals(0, data.doPackageSendAction(reply(h -> api.doPackageSendAction(h,
                params("userId", 10001, "packageId", 4, "packageNum", 1, "toUserId", 10001)))).getReturnCode());
    }

    /** J76/J64: an uploaded avatar (multipart, signed on userId) becomes the user's picture and is served back. */
    @Test
    public void j76_uploadAnAvatar() throws Exception {
        login("bob", "bob123");
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, (byte) 0xff, (byte) 0xd9};
        RequestParams rp = new RequestParams();
        rp.put("userId", "10002");
        rp.put("image", new ByteArrayInputStream(jpeg));
        rp.put("sign", api.getSignParam(params("userId", 10002)));
        String body = reply(h -> api.doUploadAvatar(rp, h));
        String url = new JSONObject(body).getJSONObject("info").getString("picUrl");
        assertEquals(url, card(10002).getAvarter());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }
}
