// Stand-in for the live-room socket server behind the app's SocketsServer: keeps who is in which
// room, relays chat to the room or the whisper target, applies gifts, backpack items, horns, lucky
// boxes, song orders, follows, kick, mute and stealth to the balances and lists in Store, and sends
// the replies the app's room/MyHandler reads. A newcomer hears the host's fan count; a gift the seed
// marks lucky feeds its pool and may win 10x/50x/500x its price; room users carry their week/month-star
// title (seed hostStars) and event badge (a user's eventId, of activeFlags). Frames: int32 LE length,
// uint16 LE command, body (the sockets classes' binary layouts, else UTF-8 JSON), as in SocketsServer.
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomServer {
    // client -> server (SocketsServer.REQ_*)
    static final int LOGIN = 256, CHAT = 257, GIFT = 258, PACKAGE = 259, PACKAGE_EX = 260, HORN = 261, KICK = 262,
            BAN = 263, HIDE = 264, BOX_COUNT = 265, BOX_OPEN = 266, ATTENTION = 267, ORDER_SONG = 268;
    // server -> client besides the handler codes
    static final int USER_LIST = 300, ROOM_NOTICE = 301;
    /** Ids above GUEST_MIN are guests (the app's Utility.minYoukeId); the server names its own from GUEST_BASE. */
    static final int GUEST_MIN = 1000000000, GUEST_BASE = 1950000000;
    static final int HORN_PRICE = 500, FLIP_PRICE = 5000, BOX_GIFT_VALUE = 100, MARQUEE_VALUE = 1000;
    static final long BAN_MS = 30 * 60 * 1000L;
    static final int[] SONG_LEVELS = {1, 6, 11, 21, 31};
    static final int[] SONG_PRICES = {100, 200, 500, 1000, 2000};
    /** Flag bits of a room user as the app reads them (RoomUtils, UserInfoEx): hidden bit 3,
     *  host level bits 24-28 (VIP grade bits 19-21 and the rest come from the user record). */
    static final int HIDDEN = 1 << 3, HOST_SHIFT = 24, HOST_BITS = 0x1F << HOST_SHIFT;

    private final Store store;
    private final List<Client> clients = new ArrayList<>();
    private final Map<Integer, Integer> boxPool = new HashMap<>();     // roomId -> coins in the box pool
    private final Map<Integer, Integer> boxes = new HashMap<>();       // userId -> boxes held
    private final Map<Integer, Long> luckyPools = new HashMap<>();     // stageId -> coins in a lucky gift's pool
    private final Set<Integer> banned = new HashSet<>();
    private final Set<Integer> hidden = new HashSet<>();
    private int nextGuest = GUEST_BASE, nextOrder = 1;

    class Client {
        final Socket socket;
        final OutputStream out;
        int userId, roomId;
        String name = "";
        boolean guest = true;

        Client(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        void send(int cmd, byte[] body) {
            ByteBuffer b = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(2 + body.length).putShort((short) cmd).put(body);
            try {
                synchronized (out) {
                    out.write(b.array());
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(int cmd, Object json) {
            send(cmd, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    RoomServer(Store store) {
        this.store = store;
    }

    public static int start(Store store) {
        try {
            final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            final RoomServer server = new RoomServer(store);
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = ss.accept();
                        daemon(() -> server.serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            return ss.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "room-server");
        t.setDaemon(true);
        t.start();
    }

    void serve(Socket s) {
        Client c = null;
        try {
            c = new Client(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] frame = new byte[len];
                in.readFully(frame);
                ByteBuffer f = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
                int cmd = f.getShort() & 0xFFFF;
                byte[] body = new byte[len - 2];
                f.get(body);
                try {
                    handle(c, cmd, body);
                } catch (JSONException e) {
                    // a malformed request is dropped
                }
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            if (c != null) leave(c);
        }
    }

    // ------------------------------------------------------------------ requests

    synchronized void handle(Client c, int cmd, byte[] body) throws JSONException {
        if (cmd == PACKAGE_EX) {
            packageEx(c, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
            return;
        }
        if (cmd == ATTENTION) {
            ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            attention(c, b.getInt(), b.getInt(), b.getInt());
            return;
        }
        JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (cmd == LOGIN) {
            login(c, o);
            return;
        }
        if (c.roomId == 0) return;
        switch (cmd) {
            case CHAT: chat(c, o); break;
            case GIFT: gift(c, o); break;
            case PACKAGE: sendPackage(c, o); break;
            case HORN: horn(c, o); break;
            case KICK:
            case BAN: manage(c, cmd, o.optInt("userid")); break;
            case HIDE: hide(c, o.optInt("hide") == 1); break;
            case BOX_COUNT: boxCount(c); break;
            case BOX_OPEN: openBox(c); break;
            case ORDER_SONG: orderSong(c, o.optInt("songid")); break;
            default: break;
        }
    }

    void login(Client c, JSONObject o) throws JSONException {
        JSONObject room = store.room(o.optInt("roomid"));
        int uid = o.optInt("userid");
        if (uid != 0 && store.checkSign(uid, o.optString("sign"))) {
            c.userId = uid;
            c.guest = uid > GUEST_MIN;
            c.name = store.user(uid).optString("nickname");
        } else {
            c.userId = nextGuest++;
            c.name = "Guest" + c.userId;
        }
        c.send(1, new JSONObject());
        if (room == null) {
            c.send(3, new JSONObject().put("nParam0", 1).put("userid", c.userId));
            c.close();
            return;
        }
        // A VIP room (roomviplevel 1..5, Star..King) wants a login (4129), then that VIP grade (4129 + level).
        int vipRoom = room.optInt("roomviplevel");
        if (vipRoom > 0 && (c.guest || com.telvivex.sdk.util.RoomUtils.getVipLevelByFlag(store.user(c.userId).optInt("flag")) + 1 < vipRoom)) {
            c.send(3, new JSONObject().put("nParam0", c.guest ? 4129 : 4129 + vipRoom).put("userid", c.userId));
            return;
        }
        // A full room (maxuser) lets in only VIPs (4100).
        if (room.has("maxuser") && present(room.optInt("roomid")).size() >= room.optInt("maxuser")
                && (c.guest || com.telvivex.sdk.util.RoomUtils.getVipLevelByFlag(store.user(c.userId).optInt("flag")) < 0)) {
            c.send(3, new JSONObject().put("nParam0", 4100).put("userid", c.userId));
            return;
        }
        for (Client old : new ArrayList<>(clients))
            if (old.userId == c.userId) {
                old.send(43, new JSONObject());
                leave(old);
                old.close();
            }
        c.roomId = room.optInt("roomid");
        clients.add(c);
        if (!c.guest && o.optInt("hide") == 1 && (store.user(c.userId).optInt("roomFlag") & com.telvivex.sdk.sockets.UserHasAuth.HIDE_RIGHT) != 0)
            hidden.add(c.userId);
        else
            hidden.remove(c.userId);
        c.send(3, new JSONObject().put("nParam0", 0).put("userid", c.userId));
        c.send(ROOM_NOTICE, new JSONObject().put("notice", room.optString("notice")));
        JSONArray list = new JSONArray();
        for (int id : present(c.roomId)) if (id <= GUEST_MIN) list.put(userInfo(id));
        c.send(USER_LIST, list);
        // The host already on air greets the newcomer as in the room (22), so gifts for the host go through.
        if (room.optInt("isonline") == 1) c.send(22, userInfo(room.optInt("mngerid")));
        broadcast(c.roomId, 39, new JSONObject().put("youkecount", guests(c.roomId)), null);
        c.send(40, new JSONObject().put("m_btVideoType", 1).put("m_nVideoWide", 320).put("m_nVideoHeight", 240)
                .put("m_btVideoframe", 15).put("m_btVideoQuality", 5).put("m_btAudioType", 1)
                .put("m_nAudioSample", 22050).put("m_btAudioChannels", 1).put("m_nAudioBitRate", 32000));
        List<Integer> onMic = mics(room);
        for (int i = 0; i < onMic.size(); i++)
            c.send(18, new JSONObject().put("userId", onMic.get(i)).put("kind", 1)
                    .put("ip", store.roomIp).put("port", store.roomPort).put("m_nMikeIndex", i).put("roomId", c.roomId));
        c.send(28, new JSONObject().put("szTsList", store.roomIp).put("m_nTsPort", store.roomPort).put("m_nTsPort_CNC", store.roomPort));
        c.send(50, songs(room.optInt("mngerid")));
        c.send(56, songPrices(c));
        c.send(116, new JSONObject().put("nParam0", pool(c.roomId)));
        c.send(200, ints(c.userId, c.roomId, store.followIds(room.optInt("mngerid"), 1).size(), 0));
        if (!c.guest) {
            broadcast(c.roomId, 6, userInfo(c.userId), c);
            JSONObject car = store.currentCar(c.userId);
            if (car != null)
                broadcast(c.roomId, 32, new JSONObject().put("nUserId", c.userId)
                        .put("nCarTypeId", car.optInt("carimageid")).put("szCarName", car.optString("CarName")), null);
        }
    }

    void leave(Client c) {
        synchronized (this) {
            if (!clients.remove(c)) return;
            try {
                if (c.guest) broadcast(c.roomId, 39, new JSONObject().put("youkecount", guests(c.roomId)), null);
                else if (!present(c.roomId).contains(c.userId)) broadcast(c.roomId, 7, userInfo(c.userId), null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    void chat(Client c, JSONObject o) throws JSONException {
        if (c.guest || banned.contains(c.userId)) return;
        o.put("src", c.userId);
        int kind = o.optInt("kind");
        int code = kind == 2 ? 11 : kind == 3 ? 12 : 10;
        for (Client to : clients) {
            if (to.roomId != c.roomId || to == c) continue;
            if (kind == 2 && to.userId != o.optInt("dst")) continue;
            to.send(code, o);
        }
    }

    void gift(Client c, JSONObject o) throws JSONException {
        int dst = o.optInt("dst"), stageId = o.optInt("stageid"), num = Math.max(1, o.optInt("num"));
        JSONObject g = store.gift(stageId);
        if (c.guest || g == null || dst > GUEST_MIN || !present(c.roomId).contains(dst)) {
            c.send(14, present(c, dst, stageId, num, 0, 0, 1));
            return;
        }
        long cost = (long) g.optInt("price") * num;
        long left = store.addBalance(c.userId, -cost);
        if (left < 0) {
            c.send(14, present(c, dst, stageId, num, store.balance(c.userId), 0, 1));
            return;
        }
        int rich = richLevel(c.userId), star = starLevel(dst);
        store.addBalance(dst, cost);
        store.addSpend(c.userId, dst, c.roomId, stageId, num, cost);
        c.send(14, present(c, dst, stageId, num, left, cost, 0));
        broadcastBytes(c.roomId, 13, present(c, dst, stageId, num, left, cost, 0), c);
        if (g.optInt("lucky") == 1) lucky(c, dst, stageId, num, g.optInt("price"), cost);
        // Level-ups are announced to the room; big gifts run on every room's marquee.
        if (richLevel(c.userId) != rich)
            broadcast(c.roomId, 41, new JSONObject().put("m_nUserId", c.userId).put("hostLevel", 0).put("richLevel", richLevel(c.userId)), null);
        if (starLevel(dst) != star)
            broadcast(c.roomId, 41, new JSONObject().put("m_nUserId", dst).put("hostLevel", starLevel(dst)).put("richLevel", 0), null);
        if (cost >= MARQUEE_VALUE) {
            JSONObject m = new JSONObject();
            String[] ints = {"m_nSize", "m_nDataLen", "m_nResult", "m_nRecvValueFlag", "m_nOPFlag", "m_nNextNumb", "m_nParterId",
                    "m_nSkyStage", "m_nSendPriceFlag", "m_dwScore", "m_btSendUserHideFlag", "m_btRecvUserHideFlag", "m_nRecvUserType"};
            for (String k : ints) m.put(k, 0);
            m.put("m_nUserID", c.userId).put("m_nDestUserID", dst).put("m_nStageID", stageId).put("m_nStageNumb", num)
                    .put("m_nDotMoney", 0).put("m_nRealStageNumb", num).put("m_nRealDotMoney", cost).put("m_nHistoryStageNumb", num)
                    .put("m_nRoomId", c.roomId).put("m_nSendTime", (int) (System.currentTimeMillis() / 1000))
                    .put("m_dwRecvRoomId", c.roomId).put("m_dwStagePrice", g.optInt("price"))
                    .put("m_strSndUserName", c.name).put("m_strRcvUserName", store.user(dst).optString("nickname"));
            byte[] body = new JSONArray().put(m).toString().getBytes(StandardCharsets.UTF_8);
            for (Client to : new ArrayList<>(clients)) to.send(16, body);
        }
        if (cost >= BOX_GIFT_VALUE) {
            // Big gifts earn the sender a lucky box and feed the room's box pool.
            boxes.merge(c.userId, 1, Integer::sum);
            boxPool.merge(c.roomId, (int) (cost / 10), Integer::sum);
            boxCount(c);
            broadcast(c.roomId, 116, new JSONObject().put("nParam0", pool(c.roomId)), null);
        }
    }

    /** Each lucky gift sent adds its price to the gift's pool and wins the largest multiple (500, 50, 10) of the
     *  price the pool then holds; the wins go to the sender and to the room (35: the send, then WinTotalInfo as JSON). */
    void lucky(Client c, int dst, int stageId, int num, long price, long cost) throws JSONException {
        long pool = luckyPools.getOrDefault(stageId, 0L), won = 0;
        int[] times = {500, 50, 10}, wins = new int[3];
        for (int n = 0; n < num; n++) {
            pool += price;
            for (int i = 0; i < times.length; i++)
                if (pool >= times[i] * price) {
                    wins[i]++;
                    won += times[i] * price;
                    pool -= times[i] * price;
                    break;
                }
        }
        luckyPools.put(stageId, pool);
        if (won == 0) return;
        long left = store.addBalance(c.userId, won);
        byte[] send = present(c, dst, stageId, num, left, cost, 0);
        byte[] win = new JSONObject().put("m_dwWinCount10", wins[2]).put("m_dwWinCount50", wins[1])
                .put("m_dwWinCount500", wins[0]).put("m_dwWinTotalDotMoney", won).toString().getBytes(StandardCharsets.UTF_8);
        broadcastBytes(c.roomId, 35, ByteBuffer.allocate(send.length + win.length).put(send).put(win).array(), null);
    }

    void sendPackage(Client c, JSONObject o) throws JSONException {
        int dst = o.optInt("dstuserid"), pid = o.optInt("packageid"), num = Math.max(1, o.optInt("packagenum"));
        JSONObject p = store.packageInfo(pid);
        int errorno = 0, left = -1;
        long value = 0;
        if (c.guest || p == null || dst > GUEST_MIN || !present(c.roomId).contains(dst)) errorno = 3;
        else if ((left = store.addPackage(c.userId, pid, -num)) < 0) errorno = 2;
        else {
            // A gift pack lands as that gift's worth; a card as its value, each per item.
            JSONObject g = p.optInt("giftId") > 0 ? store.gift(p.optInt("giftId")) : null;
            value = (long) num * (g != null ? g.optInt("price") : p.optInt("value"));
            store.addBalance(dst, value);
            store.addSpend(c.userId, dst, c.roomId, p.optInt("giftId"), num, value);
        }
        JSONObject r = new JSONObject().put("errorno", errorno).put("userid", c.userId).put("touserid", dst)
                .put("packageid", pid).put("realpackagenum", errorno == 0 ? num : 0)
                .put("packagenumleft", Math.max(left, store.packageNum(c.userId, pid))).put("valuerealpresent", value)
                .put("valueresult", value).put("valueflag", value > 0 ? 1 : 0).put("opflag", 0)
                .put("allpoint", store.balance(dst)).put("allscore", 0).put("sendhide", hidden.contains(c.userId) ? 1 : 0)
                .put("recvhide", hidden.contains(dst) ? 1 : 0)
                .put("wininfo", new JSONObject().put("money10win", 0).put("money50win", 0).put("money500win", 0)
                        .put("money10times", 0).put("money50times", 0).put("money500times", 0)
                        .put("moneyleft", store.balance(c.userId)));
        c.send(44, r);
        if (errorno == 0) broadcast(c.roomId, 45, r, c);
    }

    /** A host-coupon item (kind 13) given to the room's host: YhPackageRequest body. */
    void packageEx(Client c, ByteBuffer b) {
        b.getShort();
        b.getShort();
        b.getInt();
        int dst = b.getInt(), pid = b.getInt(), num = Math.max(1, b.getInt());
        JSONObject p = store.packageInfo(pid);
        int result, left = store.packageNum(c.userId, pid);
        long value = 0;
        if (c.guest || p == null) result = 3;
        else if (!present(c.roomId).contains(dst)) result = 4;
        else if ((left = store.addPackage(c.userId, pid, -num)) < 0) {
            result = 2;
            left = store.packageNum(c.userId, pid);
        } else {
            result = 0;
            value = (long) num * p.optInt("value");
            store.addBalance(dst, value);
            store.addSpend(c.userId, dst, c.roomId, 0, num, value);
        }
        String name = p == null ? "" : p.optString("packageName");
        c.send(57, packageExReturn(c, dst, pid, left, result == 0 ? num : 0, value, name, result));
        if (result == 0) broadcastBytes(c.roomId, 58, packageExReturn(c, dst, pid, left, num, value, name, 0), c);
    }

    void horn(Client c, JSONObject o) throws JSONException {
        int type = o.optInt("type"), pid = o.optInt("packageid");
        long cost = 0;
        boolean ok = !c.guest;
        if (ok && pid > 0) ok = store.addPackage(c.userId, pid, -1) >= 0;
        else if (ok) {
            cost = type == 12 ? FLIP_PRICE : HORN_PRICE;
            ok = store.addBalance(c.userId, -cost) >= 0;
        }
        c.send(19, new JSONObject().put("m_nErrorCode", ok ? 0 : 1).put("m_nValue", ok ? cost : 0));
        if (!ok) return;
        // Horns and flips reach every room.
        byte[] horn = hornInfo(c.name + "(" + c.userId + ")", o.optString("msg"));
        for (Client to : new ArrayList<>(clients)) to.send(type == 12 ? 21 : 20, horn);
    }

    /** Kick or mute: allowed to the room's host, to patrol managers, and against guests. */
    void manage(Client c, int cmd, int target) throws JSONException {
        JSONObject room = store.room(c.roomId), me = store.user(c.userId);
        boolean may = !c.guest && (room.optInt("mngerid") == c.userId || (me.optInt("roomExFlag") & 1) != 0
                || target > GUEST_MIN);
        if (!may || !present(c.roomId).contains(target)) {
            c.send(102, new JSONObject().put("message", "You may not do that here."));
            return;
        }
        JSONObject info = new JSONObject().put("m_nKickedUserId", target).put("m_nMngerId", c.userId);
        broadcast(c.roomId, cmd == KICK ? 24 : 25, info, null);
        if (cmd == BAN) {
            // A mute lasts half an hour; then the room hears it is lifted (26).
            banned.add(target);
            final int roomId = c.roomId, manager = c.userId;
            daemon(() -> {
                try {
                    Thread.sleep(BAN_MS);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (RoomServer.this) {
                    if (!banned.remove(target)) return;
                    try {
                        broadcast(roomId, 26, new JSONObject().put("m_nMngerId", manager).put("m_nUserId", target), null);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return;
        }
        for (Client k : new ArrayList<>(clients))
            if (k.roomId == c.roomId && k.userId == target) {
                clients.remove(k);
                k.close();
            }
    }

    void hide(Client c, boolean hide) throws JSONException {
        JSONObject me = c.guest ? null : store.user(c.userId);
        if (me == null || (me.optInt("roomFlag") & com.telvivex.sdk.sockets.UserHasAuth.HIDE_RIGHT) == 0) {
            c.send(hide ? 30 : 31, new JSONObject().put("nParam0", 1).put("nUserId", c.userId));
            return;
        }
        if (hide) hidden.add(c.userId);
        else hidden.remove(c.userId);
        broadcast(c.roomId, hide ? 30 : 31,
                new JSONObject().put("nParam0", 0).put("nUserId", c.userId).put("user", userInfo(c.userId)), null);
    }

    void boxCount(Client c) {
        try {
            c.send(117, new JSONObject().put("dwErrorCode", c.guest ? 1 : 0)
                    .put("nUserLuckyChestCount", boxes.getOrDefault(c.userId, 0)));
            c.send(116, new JSONObject().put("nParam0", pool(c.roomId)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A box pays a fifth of the room's pool; -2 when the pool is empty, 0 without a box. */
    void openBox(Client c) throws JSONException {
        int held = boxes.getOrDefault(c.userId, 0), pool = pool(c.roomId), result, win = 0;
        if (c.guest || held == 0) result = 0;
        else if (pool <= 0) result = -2;
        else {
            result = 1;
            win = Math.max(1, pool / 5);
            pool -= win;
            boxPool.put(c.roomId, pool);
            boxes.put(c.userId, --held);
            store.addBalance(c.userId, win);
        }
        c.send(118, new JSONObject().put("nResult", result).put("nUserLuckyChestCount", held)
                .put("nLuckyChestDotMoney", pool).put("nDotMoney", win));
        if (result == 1) broadcast(c.roomId, 116, new JSONObject().put("nParam0", pool), null);
    }

    void attention(Client c, int userId, int roomId, int flag) {
        JSONObject room = store.room(c.roomId);
        int fans = store.followIds(room.optInt("mngerid"), 1).size();
        c.send(201, ints(userId, roomId, fans, flag));
        broadcastBytes(c.roomId, 200, ints(userId, roomId, fans, flag), null);
    }

    void orderSong(Client c, int songId) throws JSONException {
        JSONObject room = store.room(c.roomId);
        int host = room.optInt("mngerid");
        JSONObject song = null;
        JSONArray all = songs(host);
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optInt("SongID") == songId) song = all.getJSONObject(i);
        int price = songPrice(host), result;
        long left = store.balance(c.userId);
        if (c.guest) result = 3;
        else if (song == null) result = -1;
        else if (room.optInt("isonline") != 1) result = 4;
        else if ((left = store.addBalance(c.userId, -price)) < 0) {
            result = 1;
            left = store.balance(c.userId);
        } else {
            result = 0;
            store.addBalance(host, price);
            store.addSpend(c.userId, host, c.roomId, 0, 1, price);
        }
        String orderId = result == 0 ? c.roomId + "-" + nextOrder++ : "";
        long now = System.currentTimeMillis() / 1000;
        String hostName = store.user(host) == null ? "" : store.user(host).optString("nickname");
        c.send(52, new JSONObject().put("nSongID", songId).put("nResult", result).put("nDotMoney_Used", result == 0 ? price : 0)
                .put("nDotMoney_Left", left).put("szOrderID", orderId).put("n64Time", now)
                .put("szNickName_Src", c.name).put("szNickName_Des", hostName));
        if (result != 0) return;
        ByteBuffer b = ByteBuffer.allocate(612).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(c.userId).putInt(host).putInt(c.roomId).put(fixed(orderId, 64)).putInt(songId).putInt(1).putLong(now)
                .putInt(0).putInt(price).put(fixed(c.name, 128)).put(fixed(hostName, 128)).put(fixed("", 256));
        broadcastBytes(c.roomId, 53, b.array(), c);
    }

    // ------------------------------------------------------------------ room state

    /** Ids in the room: connected users, plus the host of a room that is on air. */
    /** Who is on the mics of a room on air, mic 0 first: its listed mics (the host first), or the host alone. */
    static List<Integer> mics(JSONObject room) {
        List<Integer> ids = new ArrayList<>();
        if (room == null || room.optInt("isonline") != 1) return ids;
        JSONArray mics = room.optJSONArray("mics");
        if (mics == null) ids.add(room.optInt("mngerid"));
        for (int i = 0; mics != null && i < mics.length(); i++) ids.add(mics.optInt(i));
        return ids;
    }

    List<Integer> present(int roomId) {
        List<Integer> ids = mics(store.room(roomId));
        for (Client c : clients) if (c.roomId == roomId && !ids.contains(c.userId)) ids.add(c.userId);
        return ids;
    }

    int guests(int roomId) {
        int n = 0;
        for (Client c : clients) if (c.roomId == roomId && c.guest) n++;
        return n;
    }

    int richLevel(int userId) {
        JSONObject u = store.user(userId);
        return u == null ? 0 : store.level("richLevels", u.optLong("richpoint"));
    }

    int starLevel(int userId) {
        JSONObject u = store.user(userId);
        return u == null ? 0 : store.level("starLevels", u.optLong("starpoint"));
    }

    int pool(int roomId) {
        return boxPool.getOrDefault(roomId, 0);
    }

    /** The room user record the app parses with UserInfo(JSONObject). */
    JSONObject userInfo(int userId) {
        JSONObject u = store.user(userId);
        try {
            JSONObject r = new JSONObject().put("m_nUserId", userId);
            if (u == null) return r.put("m_strUserName", "Guest" + userId);
            int flag = u.optInt("flag") | (hidden.contains(userId) ? HIDDEN : 0), star = 0, starFlags = 0;
            // A week (starKind 1) or month (2) star title the user holds: its gift, and bit 1 or 2 (RoomUtils).
            JSONArray stars = store.seed.optJSONArray("hostStars");
            for (int i = 0; stars != null && i < stars.length(); i++)
                if (stars.optJSONObject(i).optInt("userId") == userId) {
                    star = stars.optJSONObject(i).optInt("stageId");
                    starFlags |= stars.optJSONObject(i).optInt("starKind");
                }
            if (store.roomOfHost(userId) != null) {
                int level = Math.min(31, Math.max(1, store.level("starLevels", u.optLong("starpoint"))));
                flag = flag & ~HOST_BITS | level << HOST_SHIFT;
            }
            return r.put("m_strUserName", u.optString("nickname")).put("m_nUserFlag", flag)
                    .put("m_nUserLevel", store.level("richLevels", u.optLong("richpoint")))
                    .put("m_nUserExFlag", 1 << 12 | 1).put("nMobileId", userId)
                    .put("m_nReserveFlag", u.optInt("eventId")).put("m_nStageStarId", star).put("m_nOtherFlag", starFlags);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's song list (seed.json "songs", by MngerID). */
    JSONArray songs(int host) {
        JSONArray out = new JSONArray();
        JSONArray all = store.seed.optJSONArray("songs");
        for (int i = 0; all != null && i < all.length(); i++)
            if (all.optJSONObject(i).optInt("MngerID") == host) out.put(all.optJSONObject(i));
        return out;
    }

    /** Song price by the host's star level, in the tiers the song screen reads. */
    int songPrice(int host) {
        JSONObject u = store.user(host);
        int level = u == null ? 0 : store.level("starLevels", u.optLong("starpoint"));
        int price = SONG_PRICES[0];
        for (int i = 0; i < SONG_LEVELS.length; i++) if (level >= SONG_LEVELS[i]) price = SONG_PRICES[i];
        return price;
    }

    /** SongPriceReturn body: 12-byte header, then UTF-8 JSON {"PRICEINFO":[{"LEVEL","PRICE"}...]}. */
    byte[] songPrices(Client c) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < SONG_LEVELS.length; i++) a.put(new JSONObject().put("LEVEL", SONG_LEVELS[i]).put("PRICE", SONG_PRICES[i]));
        byte[] json = new JSONObject().put("PRICEINFO", a).toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(12 + json.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) (12 + json.length)).putShort((short) json.length).putInt(c.userId).putInt(c.roomId).put(json);
        return b.array();
    }

    // ------------------------------------------------------------------ binary bodies

    /** PresentStageResInfo: 68 fixed bytes, then [len][UTF-16LE sender][len][UTF-16LE receiver]. */
    byte[] present(Client c, int dst, int stageId, int num, long dotMoney, long realMoney, int result) {
        JSONObject to = store.user(dst);
        byte[] src = c.name.getBytes(StandardCharsets.UTF_16LE);
        byte[] rcv = (to == null ? "" : to.optString("nickname")).getBytes(StandardCharsets.UTF_16LE);
        int dataLen = 8 + src.length + rcv.length;
        ByteBuffer b = ByteBuffer.allocate(68 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 68).putShort((short) dataLen).putInt(c.userId).putInt(dst).putInt(stageId).putInt(num)
                .putInt((int) dotMoney).putInt(result == 0 ? num : 0).putInt((int) realMoney).putShort((short) result)
                .put((byte) 1).put((byte) 0).putInt(num).putInt(c.roomId).put((byte) 0).put((byte) 0).put((byte) 0)
                .put((byte) 1).putInt((int) (System.currentTimeMillis() / 1000)).putInt((int) realMoney)
                .put((byte) (hidden.contains(c.userId) ? 1 : 0)).put((byte) (hidden.contains(dst) ? 1 : 0))
                .putShort((short) 0).putInt(c.roomId).putInt(num == 0 ? 0 : (int) (realMoney / num));
        b.putInt(src.length).put(src).putInt(rcv.length).put(rcv);
        return b.array();
    }

    /** SendPackageExReturn: 109 packed bytes. */
    byte[] packageExReturn(Client c, int dst, int pid, int left, int real, long value, String name, int result) {
        ByteBuffer b = ByteBuffer.allocate(109).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 109).putShort((short) 0).putInt(c.userId).putInt(dst).putInt(pid).putInt(left).put((byte) 0)
                .putInt(c.roomId).putInt(c.roomId).putInt((int) (System.currentTimeMillis() / 1000)).putInt(real)
                .putInt((int) value).put(fixed(name, 64)).putShort((short) result)
                .put((byte) (hidden.contains(c.userId) ? 1 : 0)).put((byte) (hidden.contains(dst) ? 1 : 0));
        return b.array();
    }

    /** RecvHornInfo: command byte, text from byte 100 to 512 as UTF-16LE "name:\r\nmessage". */
    static byte[] hornInfo(String name, String msg) {
        byte[] out = new byte[512];
        byte[] text = (name + ":\r\n" + msg).getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(text, 0, out, 100, Math.min(text.length, 412));
        return out;
    }

    static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int i : v) b.putInt(i);
        return b.array();
    }

    static byte[] fixed(String s, int n) {
        byte[] out = new byte[n];
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, n));
        return out;
    }

    void broadcast(int roomId, int cmd, Object json, Client except) {
        broadcastBytes(roomId, cmd, json.toString().getBytes(StandardCharsets.UTF_8), except);
    }

    void broadcastBytes(int roomId, int cmd, byte[] body, Client except) {
        for (Client to : new ArrayList<>(clients)) if (to.roomId == roomId && to != except) to.send(cmd, body);
    }
}
