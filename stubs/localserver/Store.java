// Stand-in state for the live-streaming back end: users, rooms, follows, cars, gifts, packages,
// spending and shares, kept in memory and seeded from stubs/localserver/seed.json. Shared by
// ApiServer, RoomServer and EggServer; every method is synchronized.
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    static final long DAY = 24L * 3600 * 1000;

    final JSONObject seed;
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, JSONObject> rooms = new LinkedHashMap<>();
    final Map<Integer, JSONObject> cars = new LinkedHashMap<>();
    final Map<Integer, JSONObject> packages = new LinkedHashMap<>();
    final Map<Integer, JSONObject> shares = new LinkedHashMap<>();
    final List<int[]> follows = new ArrayList<>();          // {userId, followId}
    final List<JSONObject> userCars = new ArrayList<>();    // userid, CarID, ItemID, end (ms)
    final Map<String, Integer> userPackages = new LinkedHashMap<>(); // "userId:packageId" -> count
    final List<JSONObject> spends = new ArrayList<>();      // from, to, roomId, stageId, num, amount, time
    final List<int[]> likes = new ArrayList<>();            // {shareId, userId}
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<Integer, byte[]> photos = new LinkedHashMap<>();
    String roomIp = "127.0.0.1";
    int roomPort, eggPort;
    private int nextId = 30100, nextItem = 100;

    public Store() {
        try {
            seed = new JSONObject(readSeed());
            for (JSONObject u : list(seed.getJSONArray("users"))) users.put(u.getInt("userid"), u);
            for (JSONObject r : list(seed.getJSONArray("rooms"))) rooms.put(r.getInt("roomid"), r);
            for (JSONObject c : list(seed.getJSONArray("cars"))) cars.put(c.getInt("CarID"), c);
            for (JSONObject p : list(seed.getJSONArray("packages"))) packages.put(p.getInt("packageId"), p);
            long now = System.currentTimeMillis();
            for (JSONObject s : list(seed.getJSONArray("shares"))) {
                s.put("createTime", now - s.getInt("daysAgo") * DAY);
                shares.put(s.getInt("id"), s);
            }
            JSONArray f = seed.getJSONArray("follows");
            for (int i = 0; i < f.length(); i++) follows.add(new int[] {f.getJSONArray(i).getInt(0), f.getJSONArray(i).getInt(1)});
            JSONArray l = seed.getJSONArray("likes");
            for (int i = 0; i < l.length(); i++) likes.add(new int[] {l.getJSONArray(i).getInt(0), l.getJSONArray(i).getInt(1)});
            JSONArray up = seed.getJSONArray("userPackages");
            for (int i = 0; i < up.length(); i++) {
                JSONArray a = up.getJSONArray(i);
                userPackages.put(a.getInt(0) + ":" + a.getInt(1), a.getInt(2));
            }
            for (JSONObject c : list(seed.getJSONArray("userCars"))) {
                c.put("end", now + c.getInt("endDays") * DAY);
                userCars.add(c);
            }
            for (JSONObject s : list(seed.getJSONArray("spends"))) {
                JSONObject g = gift(s.getInt("stageId"));
                s.put("amount", (long) g.getInt("price") * s.getInt("num"));
                s.put("time", now - s.getInt("daysAgo") * DAY);
                spends.add(s);
            }
            for (JSONObject u : users.values()) if (!u.has("sign")) u.put("sign", md5("user:" + u.getInt("userid")));
        } catch (Exception e) {
            throw new IllegalStateException("bad seed.json", e);
        }
    }

    private static String readSeed() throws Exception {
        String path = System.getProperty("ishow.seed");
        File f = new File(path != null ? path : "stubs/localserver/seed.json");
        if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    // ---- users ----

    /** A copy of the user record (userid, username, nickname, amount, grade, flag, roomFlag, sign...), or null. */
    public synchronized JSONObject user(int userId) {
        return copy(users.get(userId));
    }

    /** The id of the user holding this usersign, or 0. */
    public synchronized int userIdBySign(String sign) {
        if (sign == null || sign.isEmpty()) return 0;
        for (JSONObject u : users.values()) if (sign.equals(u.optString("sign"))) return u.optInt("userid");
        return 0;
    }

    /** True when sign is the usersign given to userId at login. */
    public synchronized boolean checkSign(int userId, String sign) {
        JSONObject u = users.get(userId);
        return u != null && sign != null && sign.equals(u.optString("sign"));
    }

    /** Name/password login; the user record or null. Guests and sns accounts have no password. */
    public synchronized JSONObject login(String username, String password) {
        for (JSONObject u : users.values())
            if (u.optString("username").equals(username) && !u.optString("password").isEmpty()
                    && u.optString("password").equals(password)) return copy(u);
        return null;
    }

    /** Third-party login: the account bound to snsType/snsUsername, created on first use. */
    public synchronized JSONObject snsLogin(String snsType, String snsUsername, String nickname) throws JSONException {
        if (snsUsername == null || snsUsername.isEmpty()) return null;
        for (JSONObject u : users.values())
            if (snsType.equals(u.optString("snsType")) && snsUsername.equals(u.optString("snsUsername"))) return copy(u);
        int id = nextId++;
        JSONObject u = new JSONObject().put("userid", id).put("username", snsUsername).put("password", "")
                .put("snsType", snsType).put("snsUsername", snsUsername)
                .put("nickname", nickname == null || nickname.isEmpty() ? snsUsername : nickname)
                .put("sex", 0).put("amount", 0).put("grade", 0).put("flag", 0).put("roomFlag", 0).put("roomExFlag", 0)
                .put("richpoint", 0).put("starpoint", 0).put("carId", 0).put("hideFlag", 0).put("sign", md5("user:" + id));
        users.put(id, u);
        return copy(u);
    }

    public synchronized long balance(int userId) {
        JSONObject u = users.get(userId);
        return u == null ? -1 : u.optLong("amount");
    }

    /** Adds delta (may be negative) to the balance; the new balance, or -1 (nothing changed) for an
     *  unknown user or when the balance would fall below zero. */
    public synchronized long addBalance(int userId, long delta) {
        JSONObject u = users.get(userId);
        if (u == null || u.optLong("amount") + delta < 0) return -1;
        try {
            u.put("amount", u.optLong("amount") + delta);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return u.optLong("amount");
    }

    /** Rich level from points spent and star level from points received, by the seed's tables. */
    int level(String table, long points) {
        JSONArray t = seed.optJSONArray(table);
        int lv = 0;
        for (int i = 0; i < t.length(); i++) if (points >= t.optLong(i)) lv = i;
        return lv;
    }

    long threshold(String table, int level) {
        JSONArray t = seed.optJSONArray(table);
        return t.optLong(Math.min(level, t.length() - 1));
    }

    // ---- follows ----

    public synchronized boolean isFollowing(int userId, int followId) {
        for (int[] f : follows) if (f[0] == userId && f[1] == followId) return true;
        return false;
    }

    /** Follows (on) or unfollows; false when nothing changed or a user is unknown. */
    public synchronized boolean setFollow(int userId, int followId, boolean on) {
        if (!users.containsKey(userId) || !users.containsKey(followId) || userId == followId) return false;
        if (on == isFollowing(userId, followId)) return false;
        if (on) follows.add(new int[] {userId, followId});
        else follows.removeIf(f -> f[0] == userId && f[1] == followId);
        return true;
    }

    /** Ids followed by userId (side 0) or following userId (side 1), newest first. */
    public synchronized List<Integer> followIds(int userId, int side) {
        List<Integer> out = new ArrayList<>();
        for (int[] f : follows) if (f[side] == userId) out.add(0, f[1 - side]);
        return out;
    }

    // ---- rooms, gifts ----

    /** A copy of the room with the room-server address filled in, or null. */
    public synchronized JSONObject room(int roomId) {
        JSONObject r = copy(rooms.get(roomId));
        if (r == null) return null;
        try {
            r.put("roomipaddr_ctc", roomIp).put("port_ctc", roomPort).put("roomipaddr_cnc", roomIp).put("port_cnc", roomPort);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /** The room hosted by userId, or null. */
    public synchronized JSONObject roomOfHost(int userId) {
        for (JSONObject r : rooms.values()) if (r.optInt("mngerid") == userId && r.optInt("roomflag") == 6) return room(r.optInt("roomid"));
        return null;
    }

    public synchronized JSONArray gifts(int parterId) {
        JSONArray a = seed.optJSONObject("gifts").optJSONArray(String.valueOf(parterId));
        try {
            return new JSONArray(a == null ? "[]" : a.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gift with this stage id from any partner's list (stageid, stagename, stagetype, price...), or null. */
    public synchronized JSONObject gift(int stageId) {
        JSONObject all = seed.optJSONObject("gifts");
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONArray a = all.optJSONArray(it.next());
            for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optInt("stageid") == stageId) return copy(a.optJSONObject(i));
        }
        return null;
    }

    /** Records coins spent by from on to (gift, song, ...): the sender's rich points and the receiver's
     *  star points grow, and the ranks follow. The caller has already taken the coins. */
    public synchronized void addSpend(int from, int to, int roomId, int stageId, int num, long amount) {
        try {
            spends.add(new JSONObject().put("from", from).put("to", to).put("roomId", roomId).put("stageId", stageId)
                    .put("num", num).put("amount", amount).put("time", System.currentTimeMillis()));
            if (users.containsKey(from)) users.get(from).put("richpoint", users.get(from).optLong("richpoint") + amount);
            if (users.containsKey(to)) users.get(to).put("starpoint", users.get(to).optLong("starpoint") + amount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- packages ----

    public synchronized JSONObject packageInfo(int packageId) {
        return copy(packages.get(packageId));
    }

    public synchronized int packageNum(int userId, int packageId) {
        Integer n = userPackages.get(userId + ":" + packageId);
        return n == null ? 0 : n;
    }

    /** Adds delta (may be negative) items; the new count, or -1 (nothing changed) for an unknown
     *  package or user, or when the count would fall below zero. */
    public synchronized int addPackage(int userId, int packageId, int delta) {
        int n = packageNum(userId, packageId) + delta;
        if (!packages.containsKey(packageId) || !users.containsKey(userId) || n < 0) return -1;
        if (n == 0) userPackages.remove(userId + ":" + packageId);
        else userPackages.put(userId + ":" + packageId, n);
        return n;
    }

    /** The user's backpack: package records with packageNum set to the count held. */
    public synchronized JSONArray packages(int userId) {
        JSONArray a = new JSONArray();
        for (JSONObject p : packages.values()) {
            int n = packageNum(userId, p.optInt("packageId"));
            if (n > 0) {
                JSONObject c = copy(p);
                try {
                    a.put(c.put("packageNum", n));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return a;
    }

    // ---- cars ----

    synchronized JSONObject userCar(int userId, int carId) {
        for (JSONObject c : userCars) if (c.optInt("userid") == userId && c.optInt("CarID") == carId) return c;
        return null;
    }

    /** Buys (or renews) carId for months*30 days at CarPrice a month: 0 ok, 1 unknown, 2 not enough coins. */
    public synchronized int buyCar(int userId, int carId, int months) throws JSONException {
        JSONObject car = cars.get(carId);
        if (car == null || !users.containsKey(userId) || months < 1) return 1;
        if (addBalance(userId, -(long) car.getInt("CarPrice") * months) < 0) return 2;
        JSONObject uc = userCar(userId, carId);
        long now = System.currentTimeMillis();
        if (uc == null) {
            uc = new JSONObject().put("userid", userId).put("CarID", carId).put("ItemID", nextItem++).put("end", now);
            userCars.add(uc);
        }
        uc.put("end", Math.max(now, uc.getLong("end")) + months * 30 * DAY);
        addSpend(userId, 0, 0, 0, months, (long) car.getInt("CarPrice") * months);
        return 0;
    }

    /** Makes an owned, unexpired car the current one: 0 ok, 1 not owned, 2 expired. */
    public synchronized int setCar(int userId, int carId) throws JSONException {
        JSONObject uc = userCar(userId, carId);
        if (uc == null) return 1;
        if (uc.getLong("end") < System.currentTimeMillis()) return 2;
        users.get(userId).put("carId", carId);
        return 0;
    }

    /** The user's cars in the layout of Car(json, 1); CarState 3 marks the current car. */
    public synchronized JSONArray userCars(int userId) throws JSONException {
        JSONArray a = new JSONArray();
        long now = System.currentTimeMillis();
        int current = users.containsKey(userId) ? users.get(userId).optInt("carId") : 0;
        for (JSONObject uc : userCars) {
            if (uc.optInt("userid") != userId) continue;
            JSONObject car = cars.get(uc.getInt("CarID"));
            long end = uc.getLong("end");
            a.put(new JSONObject().put("CarID", car.getInt("CarID")).put("CarName", car.getString("CarName"))
                    .put("Price", car.getInt("CarPrice")).put("carPngImage1", car.optString("carPngImage1"))
                    .put("ItemID", uc.getInt("ItemID")).put("CarImage", car.getString("CarImage"))
                    .put("CarState", car.getInt("CarID") == current && end >= now ? 3 : end >= now ? 1 : 2)
                    .put("carimageid", car.getInt("carimageid")).put("endTime", date(end))
                    .put("leftDays", end >= now ? (int) ((end - now) / DAY) : -1));
        }
        return a;
    }

    /** The current car (Car(json) layout) or null. */
    public synchronized JSONObject currentCar(int userId) {
        JSONObject u = users.get(userId);
        if (u == null || u.optInt("carId") == 0) return null;
        JSONObject uc = userCar(userId, u.optInt("carId"));
        if (uc == null || uc.optLong("end") < System.currentTimeMillis()) return null;
        return copy(cars.get(u.optInt("carId")));
    }
}
