// Stand-in for the app's HTTP API (ApiClient's /api and share /m bases), the update apk download
// (/api/apk/...) and the image host (/img/...). Answers from Store in the envelope
// {"code":0,"message":...,"info":...}; writes change the Store.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    static final int NEED_LOGIN = 1002;
    /** Set by a test to take the back end down: while true, /api and /m requests are refused (503) and their paths kept. */
    public static volatile boolean down;
    public static final List<String> refused = Collections.synchronizedList(new ArrayList<String>());
    /** Set by a test to hold back the replies to these paths until it takes them out again. */
    public static final Set<String> held = ConcurrentHashMap.newKeySet();
    /** The address of each request, query included, for a test to read. */
    public static final List<String> addresses = Collections.synchronizedList(new ArrayList<String>());

    final Store s;
    String base;

    ApiServer(Store store) {
        s = store;
    }

    public static void register(HttpServer http, Store store) {
        ApiServer api = new ApiServer(store);
        api.base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String ctx : new String[] {"/api", "/m", "/img"}) http.createContext(ctx, api::handle);
    }

    /** Thrown to answer with a non-zero code. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            addresses.add(String.valueOf(ex.getRequestURI()));
            while (held.contains(path)) Thread.sleep(20);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) parseMultipart(body, type, p, files);
            else parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/m/page/") && s.seed.getJSONObject("pages").has(path.substring(8))) {
                send(ex, 200, "text/html; charset=utf-8", s.seed.getJSONObject("pages").getString(path.substring(8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (down) {
                refused.add(path);
                send(ex, 503, "text/plain", new byte[0]);
            } else {
                Object info;
                String message = "success";
                int code = 0;
                try {
                    String route = path.startsWith("/api/") ? path.substring(4) : path.substring(2);
                    if (!route.startsWith("/im/") && !signed(p)) throw new Fail(1003, "Bad sign");
                    synchronized (s) {
                        info = route(route, p, files);
                    }
                    if (info instanceof Object[]) { // {info, message}
                        message = (String) ((Object[]) info)[1];
                        info = ((Object[]) info)[0];
                    }
                } catch (Fail f) {
                    code = f.code;
                    message = f.getMessage();
                    info = new JSONObject();
                }
                JSONObject reply = new JSONObject().put("code", code).put("message", message).put("info", info);
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static void parseForm(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, h).contains("filename=") || part.substring(0, h).contains("octet-stream"))
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            else p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ----

    /** The app's request signature: MD5 over the sorted non-blank params (sign left out) joined as
     *  k=v with '&', followed by the shared token. */
    boolean signed(Map<String, String> p) {
        List<String> keys = new ArrayList<>(p.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = p.get(k);
            if (k.equals("sign") || v == null || v.trim().isEmpty()) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
        }
        // Utility.TOKEN is a compile-time constant: it is copied in here, Utility itself is not loaded.
        return Store.md5(sb + com.telvivex.sdk.util.Utility.TOKEN).equals(p.get("sign"));
    }

    static int num(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : base + "/img/" + name;
    }

    /** The signed-in user making the request: userId must match its usersign. */
    JSONObject me(Map<String, String> p) throws Fail {
        int id = num(p, "userId", 0);
        if (!s.checkSign(id, p.get("usersign"))) throw new Fail(NEED_LOGIN, "Please log in first");
        return s.users.get(id);
    }

    JSONObject user(int id) throws Fail {
        JSONObject u = s.users.get(id);
        if (u == null) throw new Fail(1, "User not found");
        return u;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        int no = Math.max(1, num(p, "pageNo", 1)), n = Math.max(1, num(p, "pageSize", size));
        int from = Math.min(all.size(), (no - 1) * n);
        return all.subList(from, Math.min(all.size(), from + n));
    }

    JSONObject room(int roomId) throws JSONException {
        JSONObject r = s.room(roomId);
        if (r != null) r.put("image", img(r.optString("image")));
        return r;
    }

    String avatar(JSONObject u) {
        return u.has("avarter") ? u.optString("avarter") : img("avatar_" + u.optInt("userid") + ".png");
    }

    /** The user as the app's User reads it (login and card replies). */
    JSONObject userJson(JSONObject u, boolean own) throws JSONException {
        int id = u.getInt("userid");
        long rich = u.optLong("richpoint"), star = u.optLong("starpoint");
        boolean host = u.optInt("host") == 1;
        int richLevel = s.level("richLevels", rich), starLevel = host ? Math.max(1, s.level("starLevels", star)) : 0;
        JSONObject o = new JSONObject().put("userid", id).put("nickname", u.optString("nickname"))
                .put("avarter", avatar(u)).put("sex", u.optInt("sex")).put("grade", u.optInt("grade"))
                .put("level", richLevel).put("richLevel", richLevel).put("starlevel", starLevel).put("exp", rich * 10)
                .put("flag", u.optInt("flag")).put("roomFlag", u.optInt("roomFlag")).put("roomExFlag", u.optInt("roomExFlag"))
                .put("hideFlag", u.optInt("hideFlag"));
        if (own) {
            o.put("username", u.optString("username")).put("amount", u.optLong("amount")).put("sign", u.optString("sign"))
                    .put("token", u.optString("sign"));
            JSONObject car = s.currentCar(id);
            if (car != null) o.put("carInfo", car.put("CarImage", img(car.optString("CarImage"))));
        }
        return o;
    }

    JSONArray rooms(List<JSONObject> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : list) a.put(room(r.getInt("roomid")));
        return a;
    }

    /** Rooms online first, then by audience. */
    List<JSONObject> sortedRooms(int chnlId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.rooms.values()) if (chnlId == 0 || r.optInt("chnlid") == chnlId) out.add(r);
        out.sort((a, b) -> a.optInt("isonline") != b.optInt("isonline") ? b.optInt("isonline") - a.optInt("isonline")
                : Integer.parseInt(b.optString("usercount", "0")) - Integer.parseInt(a.optString("usercount", "0")));
        return out;
    }

    /** Window of a rank time span: 1 day, 2 week, 3 month, anything else all time. */
    static long since(int timespan) {
        long now = System.currentTimeMillis();
        return timespan == 1 ? now - Store.DAY : timespan == 2 ? now - 7 * Store.DAY : timespan == 3 ? now - 30 * Store.DAY : 0;
    }

    /** Ranking rows: users by coins, biggest first. key "from" ranks spenders, "to" receivers. */
    JSONArray rank(String key, long since, long until, int roomId, int stageId) throws JSONException {
        Map<Integer, Long> sum = new LinkedHashMap<>();
        for (JSONObject sp : s.spends) {
            long t = sp.getLong("time");
            if (t < since || t >= until || sp.getInt(key) == 0 || !s.users.containsKey(sp.getInt(key))) continue;
            if (roomId != 0 && sp.optInt("roomId") != roomId) continue;
            if (stageId != 0 && sp.optInt("stageId") != stageId) continue;
            sum.merge(sp.getInt(key), stageId != 0 ? sp.getLong("num") : sp.getLong("amount"), Long::sum);
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(sum.entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Long> e : rows) {
            JSONObject u = s.users.get(e.getKey());
            a.put(new JSONObject().put("rank", a.length() + 1).put("userid", e.getKey()).put("username", u.optString("nickname"))
                    .put("nickname", u.optString("nickname")).put("avarter", avatar(u)).put("consumption", e.getValue())
                    .put("richrank", s.level("richLevels", u.optLong("richpoint")))
                    .put("starlevel", Math.max(u.optInt("host"), s.level("starLevels", u.optLong("starpoint")))));
        }
        return a;
    }

    JSONObject share(JSONObject sh, int viewer) throws JSONException {
        int id = sh.getInt("id"), likes = 0, isLike = 0;
        for (int[] l : s.likes) if (l[0] == id) {
            likes++;
            if (l[1] == viewer) isLike = 1;
        }
        JSONObject u = s.users.get(sh.getInt("userId"));
        JSONObject r = s.rooms.get(sh.optInt("roomId"));
        return new JSONObject().put("id", id).put("userId", sh.getInt("userId")).put("roomId", sh.optInt("roomId"))
                .put("title", sh.optString("title")).put("content", sh.optString("content")).put("playCount", sh.optInt("playCount"))
                .put("likeCount", likes).put("isLike", isLike).put("createTime", sh.getLong("createTime"))
                .put("isOnline", r == null ? 0 : r.optInt("isonline")).put("pic", img("share_" + id + ".jpg"))
                .put("user", new JSONObject().put("userId", u.getInt("userid")).put("nickName", u.optString("nickname"))
                        .put("picUrl", avatar(u)));
    }

    JSONObject shareOf(Map<String, String> p) throws Fail {
        JSONObject sh = s.shares.get(num(p, "shareId", num(p, "id", 0)));
        if (sh == null) throw new Fail(1, "Share not found");
        return sh;
    }

    JSONArray images(JSONArray names) {
        JSONArray a = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) a.put(img(names.optString(i)));
        return a;
    }

    /** Catalogue entries (gifts, packages, cars) with the named image fields as absolute urls. */
    JSONArray withImages(JSONArray in, String... keys) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject o = Store.copy(in.getJSONObject(i));
            for (String key : keys) o.put(key, img(o.optString(key)));
            a.put(o);
        }
        return a;
    }

    String savePhoto(int userId, byte[] data) {
        int n = s.photos.size() + 1;
        String name = "u" + userId + "_" + n + ".jpg";
        s.photos.put(name.hashCode(), data);
        return name;
    }

    // ---- endpoints ----

    Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (path) {
            case "/latestSetting": {
                JSONObject o = Store.copy(s.seed.getJSONObject("setting"));
                return o.put("welcomeImgage", img(o.optString("welcomeImgage"))).put("avatarPath", base + "/img/")
                        .put("eggIp", s.roomIp).put("eggPort", s.eggPort);
            }
            case "/latestVersion": {
                JSONObject v = s.seed.getJSONObject("version");
                return new Object[] {new JSONObject().put("version", v.getInt("version")), v.getString("message")};
            }
            case "/feedBack": {
                if (p.get("content") == null || p.get("content").trim().isEmpty()) throw new Fail(1, "Content is empty");
                s.feedback.add(new JSONObject().put("userId", num(p, "userId", 0)).put("content", p.get("content")));
                return new JSONObject();
            }
            case "/report":
            case "/report/start":
                s.feedback.add(new JSONObject(p).put("report", path));
                return new JSONObject();
            case "/active/getActiveFlag": {
                JSONArray a = new JSONArray();
                for (JSONObject e : Store.list(s.seed.getJSONArray("activeFlags")))
                    a.put(Store.copy(e).put("logoPic", img(e.optString("logoPic"))).put("enterRoomPic", img(e.optString("enterRoomPic"))));
                return a;
            }
            case "/room/channelList": {
                JSONArray a = new JSONArray();
                for (JSONObject c : Store.list(s.seed.getJSONArray("channels")))
                    a.put(Store.copy(c).put("chnlpic", img(c.optString("chnlpic"))));
                return a;
            }
            case "/room/liveRoomList":
            case "/room/liveRoomListNew":
                return rooms(page(sortedRooms(0), p, 20));
            case "/room/chnlRoom":
                return rooms(page(sortedRooms(num(p, "channelId", -1)), p, 20));
            case "/room/search": {
                List<JSONObject> found = new ArrayList<>();
                String key = p.get("roomKey");
                for (JSONObject r : s.rooms.values()) {
                    if (p.containsKey("roomId") ? r.getInt("roomid") == num(p, "roomId", -1)
                            : key != null && !key.trim().isEmpty() && (String.valueOf(r.getInt("roomid")).equals(key.trim())
                            || r.optString("roomname").toLowerCase().contains(key.trim().toLowerCase())
                            || r.optString("mngeridname").toLowerCase().contains(key.trim().toLowerCase()))) found.add(r);
                }
                return rooms(found);
            }
            case "/user/login": {
                JSONObject u = s.login(p.get("username"), p.get("password"));
                if (u == null) throw new Fail(1001, "User name or password is incorrect !");
                return userJson(u, true);
            }
            case "/user/register": {
                String name = p.get("username"), pass = p.get("password");
                if (name == null || name.trim().length() < 4 || pass == null || pass.length() < 6) throw new Fail(1, "Invalid user name or password");
                for (JSONObject u : s.users.values()) if (u.optString("username").equalsIgnoreCase(name.trim())) throw new Fail(1, "User name already exists");
                JSONObject u = s.users.get(s.snsLogin("register", name.trim(), name.trim()).getInt("userid"));
                u.put("password", pass).remove("snsType");
                return userJson(u, true);
            }
            case "/user/thirdUserLogin": {
                // Kind "51" is this platform's own name/password account: it signs in through /user/login only.
                if (p.get("snsType") == null || p.get("snsType").isEmpty() || p.get("snsType").equals("51"))
                    throw new Fail(1001, "User name or password is incorrect !");
                JSONObject u = s.snsLogin(p.get("snsType"), p.get("snsUsername"), p.get("nickname"));
                if (u == null) throw new Fail(1001, "User name or password is incorrect !");
                return userJson(u, true);
            }
            case "/user/thirdUserBind": {
                JSONObject u = me(p);
                for (JSONObject o : s.users.values())
                    if (o != u && o.optString("snsType").equals(p.get("snsType")) && o.optString("snsUsername").equals(p.get("snsUsername")))
                        throw new Fail(1, "Account already bound");
                u.put("snsType", p.get("snsType")).put("snsUsername", p.get("snsUsername"));
                return new JSONObject();
            }
            case "/user/usercardInfo": {
                JSONObject u = user(num(p, "userId", 0));
                int id = u.getInt("userid"), my = num(p, "myUserId", 0);
                JSONObject o = userJson(u, id == my && s.checkSign(id, p.get("usersign")));
                JSONObject r = s.roomOfHost(id);
                long rich = u.optLong("richpoint"), star = u.optLong("starpoint");
                int rl = s.level("richLevels", rich), sl = s.level("starLevels", star);
                o.put("isonline", r == null ? 0 : r.optInt("isonline")).put("isadd", s.isFollowing(my, id) ? 1 : 0)
                        .put("attentionNum", s.followIds(id, 0).size()).put("fansNum", s.followIds(id, 1).size())
                        .put("profileList", images(u.optJSONArray("album")))
                        .put("levelInfo", new JSONObject().put("levelscore", star).put("thislevelscore", s.threshold("starLevels", sl))
                                .put("nextlevelscore", s.threshold("starLevels", sl + 1)).put("levelpoint", rich)
                                .put("thislevelpoint", s.threshold("richLevels", rl)).put("nextlevelpoint", s.threshold("richLevels", rl + 1)));
                if (r != null) o.put("roomInfo", room(r.getInt("roomid"))).put("inHostId", id);
                return o;
            }
            case "/user/account":
                return new JSONObject().put("amount", user(num(p, "userId", 0)).optLong("amount"));
            case "/room/giftList":
            case "/room/giftListByParter":
                return withImages(s.gifts(num(p, "parterId", 55)), "imageurl");
            case "/rank/fansList": {
                JSONObject r = s.rooms.get(num(p, "roomId", 0));
                if (r == null) throw new Fail(1, "Room not found");
                return rank("from", since(num(p, "timespan", 2)), Long.MAX_VALUE, r.getInt("roomid"), 0);
            }
            case "/rank/superstarList":
                return rank(num(p, "category", 1) == 2 ? "from" : "to", since(num(p, "timespan", 1)), Long.MAX_VALUE, 0, 0);
            case "/rank/giftStarList": {
                // Week-star gifts: the host who received most of each, this week (1) or the week before (2).
                long now = System.currentTimeMillis(), until = num(p, "timespan", 1) == 2 ? now - 7 * Store.DAY : Long.MAX_VALUE;
                JSONArray a = new JSONArray();
                for (JSONObject hs : Store.list(s.seed.getJSONArray("hostStars"))) {
                    JSONObject g = s.gift(hs.getInt("stageId"));
                    JSONArray top = rank("to", until == Long.MAX_VALUE ? now - 7 * Store.DAY : until - 7 * Store.DAY, until, 0, g.getInt("stageid"));
                    if (top.length() > 0) a.put(top.getJSONObject(0).put("rank", a.length() + 1).put("stageid", g.getInt("stageid"))
                            .put("stagename", g.optString("stagename")).put("imageurl", img(g.optString("imageurl"))));
                }
                return a;
            }
            case "/car/carList":
                return withImages(s.seed.getJSONArray("cars"), "CarImage", "carPngImage1");
            case "/car/userCarList": {
                user(num(p, "userId", 0));
                JSONArray a = s.userCars(num(p, "userId", 0));
                for (int i = 0; i < a.length(); i++) {
                    JSONObject c = a.getJSONObject(i);
                    c.put("CarImage", img(c.optString("CarImage"))).put("carPngImage1", img(c.optString("carPngImage1")));
                }
                return a;
            }
            case "/car/buy":
            case "/car/care": {
                JSONObject u = me(p);
                int r = s.buyCar(u.getInt("userid"), num(p, "carId", 0), Math.max(1, num(p, "monthNum", 1)));
                if (r == 1) throw new Fail(1, "Car not found");
                if (r == 2) throw new Fail(2, "Not enough coupons");
                return new Object[] {new JSONObject().put("amount", u.optLong("amount")), path.endsWith("buy") ? "Car bought" : "Car renewed"};
            }
            case "/car/setCar": {
                JSONObject u = me(p);
                int r = s.setCar(u.getInt("userid"), num(p, "carId", 0));
                if (r == 1) throw new Fail(1, "You do not own this car");
                if (r == 2) throw new Fail(2, "This car has expired");
                return new JSONObject();
            }
            case "/user/uploadPhoto":
            case "/user/uploadAlbum": {
                JSONObject u = user(num(p, "userId", 0));
                byte[] data = files.get("image");
                if (data == null || data.length == 0) throw new Fail(1, "No image");
                String name = savePhoto(u.getInt("userid"), data);
                if (path.endsWith("Photo")) u.put("avarter", img(name));
                else {
                    if (!u.has("album")) u.put("album", new JSONArray());
                    u.getJSONArray("album").put(name);
                }
                return new JSONObject().put("picUrl", img(name));
            }
            case "/user/album":
                return images(user(num(p, "userId", 0)).optJSONArray("album"));
            case "/user/updatePass": {
                JSONObject u = me(p);
                String np = p.get("newPassword") != null ? p.get("newPassword") : p.get("password");
                if (!u.optString("password").equals(p.getOrDefault("oldPassword", u.optString("password"))) || np == null || np.length() < 6)
                    throw new Fail(1, "Password not changed");
                u.put("password", np);
                return new JSONObject();
            }
            case "/user/updateInfo": {
                JSONObject u = me(p);
                String nick = p.get("nickname");
                if (nick != null && (nick.trim().length() < 1 || nick.trim().length() > 16)) throw new Fail(1, "Nickname must be 1-16 characters");
                if (nick != null) u.put("nickname", nick.trim());
                if (p.get("sex") != null) u.put("sex", num(p, "sex", u.optInt("sex")));
                if (p.get("address") != null) u.put("address", p.get("address"));
                return userJson(u, true);
            }
            case "/active/ads": {
                JSONArray a = new JSONArray();
                for (JSONObject ad : Store.list(s.seed.getJSONArray("ads"))) {
                    String url = ad.optString("url");
                    a.put(Store.copy(ad).put("pic", img(ad.optString("pic"))).put("room_cover_mobi", img(ad.optString("room_cover_mobi")))
                            .put("url", url.startsWith("/") ? base + url : url));
                }
                return a;
            }
            case "/active/getHostStar":
                return s.seed.getJSONArray("hostStars");
            case "/user/addAtt":
            case "/user/delAtt": {
                JSONObject u = me(p);
                boolean on = path.equals("/user/addAtt");
                user(num(p, "followId", 0));
                if (!s.setFollow(u.getInt("userid"), num(p, "followId", 0), on))
                    throw new Fail(1, on ? "Already followed" : "Not followed");
                return new JSONObject().put("fansNum", s.followIds(num(p, "followId", 0), 1).size());
            }
            case "/user/attentions": {
                JSONArray a = new JSONArray();
                for (int id : page(s.followIds(user(num(p, "userId", 0)).getInt("userid"), 0), p, 20)) {
                    JSONObject f = s.users.get(id), r = s.roomOfHost(id);
                    if (r == null) r = new JSONObject().put("roomid", 0).put("roomname", f.optString("nickname")).put("usercount", "0")
                            .put("roomexp", 0).put("isonline", 0).put("tuijian", 0).put("onlineuser", 0).put("level", 0)
                            .put("roomviplevel", 0).put("roomipaddr_ctc", s.roomIp).put("port_ctc", s.roomPort)
                            .put("roomipaddr_cnc", s.roomIp).put("port_cnc", s.roomPort);
                    a.put(r.put("mngerid", id).put("mngeridname", f.optString("nickname")).put("sex", f.optInt("sex"))
                            .put("image", avatar(f)).put("level", Math.max(1, s.level("starLevels", f.optLong("starpoint")))));
                }
                return a;
            }
            case "/user/fansList": {
                JSONArray a = new JSONArray();
                for (int id : page(s.followIds(user(num(p, "userId", 0)).getInt("userid"), 1), p, 20)) a.put(userJson(s.users.get(id), false));
                return a;
            }
            case "/pay/fastBill":
                // Billing is not available here: the stand-in answers unpaid and credits nothing.
                throw new Fail(1, "Payment not completed");
            // ---- share base (/m) ----
            case "/mapi/shareList":
            case "/mapi/userShareList": {
                List<JSONObject> list = new ArrayList<>();
                int host = num(p, "hostId", 0), viewer = s.userIdBySign(p.get("usersign"));
                for (JSONObject sh : s.shares.values()) if (host == 0 || sh.getInt("userId") == host) list.add(sh);
                list.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
                JSONArray a = new JSONArray();
                for (JSONObject sh : page(list, p, 10)) a.put(share(sh, viewer));
                return a;
            }
            case "/mapi/getShareById":
                return share(shareOf(p), s.userIdBySign(p.get("usersign")));
            case "/mapi/like": {
                JSONObject sh = shareOf(p), u = me(p);
                for (int[] l : s.likes) if (l[0] == sh.getInt("id") && l[1] == u.getInt("userid")) throw new Fail(1, "Already liked");
                s.likes.add(new int[] {sh.getInt("id"), u.getInt("userid")});
                return share(sh, u.getInt("userid"));
            }
            case "/mapi/play": {
                JSONObject sh = shareOf(p);
                sh.put("playCount", sh.optInt("playCount") + 1);
                return share(sh, 0);
            }
            case "/mapi/comment": {
                JSONObject sh = shareOf(p), u = me(p);
                String c = p.get("content");
                if (c == null || c.trim().isEmpty()) throw new Fail(1, "Content is empty");
                if (!sh.has("comments")) sh.put("comments", new JSONArray());
                sh.getJSONArray("comments").put(new JSONObject().put("userId", u.getInt("userid")).put("nickName", u.optString("nickname"))
                        .put("content", c).put("createTime", System.currentTimeMillis()));
                return new JSONObject();
            }
            case "/mapi/commentList": {
                JSONArray c = shareOf(p).optJSONArray("comments");
                return c == null ? new JSONArray() : c;
            }
            case "/mapi/shareGiftList": {
                JSONObject sh = shareOf(p);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject sp : s.spends) if (sp.optInt("shareId") == sh.getInt("id")) list.add(0, sp);
                JSONArray a = new JSONArray();
                for (JSONObject sp : page(list, p, 20)) {
                    JSONObject u = s.users.get(sp.getInt("from")), g = s.gift(sp.getInt("stageId"));
                    a.put(new JSONObject().put("userId", u.getInt("userid")).put("nickName", u.optString("nickname"))
                            .put("picUrl", avatar(u)).put("stageId", g.getInt("stageid")).put("giftName", g.optString("stagename"))
                            .put("giftNum", sp.getInt("num")).put("imageUrl", img(g.optString("imageurl")))
                            .put("createTime", sp.getLong("time")));
                }
                return a;
            }
            case "/gift/send": {
                JSONObject u = me(p), to = user(num(p, "toUserId", 0)), g = s.gift(num(p, "stageId", 0));
                int n = num(p, "stageNum", 0);
                if (g == null || n < 1) throw new Fail(1, "Invalid gift");
                long cost = (long) g.getInt("price") * n;
                long left = s.addBalance(u.getInt("userid"), -cost);
                if (left < 0) throw new Fail(2, "Not enough coupons");
                s.addBalance(to.getInt("userid"), cost);
                s.addSpend(u.getInt("userid"), to.getInt("userid"), 0, g.getInt("stageid"), n, cost);
                s.spends.get(s.spends.size() - 1).put("shareId", num(p, "shareId", 0));
                return new Object[] {new JSONObject().put("amount", left), "Gift sent"};
            }
            case "/gift/getPackage":
                return withImages(s.packages(user(num(p, "userId", 0)).getInt("userid")), "packagePic");
            case "/gift/allPackage": {
                JSONArray a = withImages(s.seed.getJSONArray("packages"), "packagePic");
                for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("packageNum", 0);
                return a;
            }
            case "/gift/sendPackage": {
                JSONObject u = me(p);
                int uid = u.getInt("userid"), to = num(p, "toUserId", uid), pid = num(p, "packageId", 0), n = Math.max(1, num(p, "packageNum", 1));
                JSONObject pk = s.packageInfo(pid);
                if (pk == null) throw new Fail(1, "Unknown item");
                user(to);
                int kind = pk.getInt("packageKind");
                if (to == uid && kind != 3 && kind != 4) throw new Fail(3, "This item is used in a room");
                if (s.addPackage(uid, pid, -n) < 0) throw new Fail(2, "Not enough items");
                long result;
                if (to != uid) result = s.addPackage(to, pid, n);
                else if (kind == 3) result = s.addBalance(uid, (long) pk.getInt("value") * n);
                else {
                    result = u.optLong("richpoint") + (long) pk.getInt("value") * n;
                    u.put("richpoint", result);
                }
                return new JSONObject().put("valueflag", to == uid ? kind : 0).put("valueresult", result)
                        .put("packageNum", s.packageNum(uid, pid));
            }
            case "/im/sound":
            case "/im/pic": {
                byte[] data = files.values().isEmpty() ? null : files.values().iterator().next();
                if (data == null) throw new Fail(1, "No file");
                return new JSONObject().put("url", img(savePhoto(num(p, "userId", 0), data)));
            }
            case "/emo/list":
            case "/emo/detail":
                return s.seed.has("emo") ? s.seed.getJSONArray("emo") : new JSONArray();
            default:
                throw new Fail(404, "Unknown path " + path);
        }
    }

    // ---- images and the update package ----

    byte[] image(String name) throws IOException {
        byte[] up = s.photos.get(name.hashCode());
        if (up != null) return up;
        // A solid placeholder tile, its colour taken from the name.
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    byte[] apk() throws IOException {
        // A stand-in package: an archive that is not signed like the app, so the app refuses to install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Update " + s.seed.optJSONObject("version").optInt("version") + " (stand-in package)\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
