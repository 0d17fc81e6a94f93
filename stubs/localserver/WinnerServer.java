// Stand-in for the Winner sign-in and push server (the /winner/... URLs of
// com.soldanix.winnersdk.Consts). It keeps Winner accounts (Winner ID, MD5 password, email, type),
// guest and Facebook IDs, one-time passwords and registered push devices in memory, and answers
// with the SKey / chksum that the SDK checks, computed from what was sent with the SDK's keys.
// A Winner ID is the snsUsername of the API user that /user/thirdUserLogin (snsType "ishow") finds
// in Store, so a Winner account and its API user are the same person.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class WinnerServer {
    // The same values as com.soldanix.winnersdk.Consts (this project's own keys).
    static final String SECRET_KEY = "ishow-local-login-secret";
    static final String SECRET_KEY_PUSH = "ishow-local-push-secret";
    static final String KEY_REGIS = "ishow-local-regis-key";
    static final String GAME_ID = "10030";

    /** Winner ID -> {password (MD5), email, type}. */
    static final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    static final Map<String, String> guests = new LinkedHashMap<>();   // imei -> guest Winner ID
    static final Map<String, String> otps = new LinkedHashMap<>();     // Winner ID -> OTP still to enter
    static final Map<String, Boolean> otpPassed = new LinkedHashMap<>();
    static final Map<String, JSONObject> devices = new LinkedHashMap<>(); // imei -> {token, active}
    static final JSONArray notices = new JSONArray();
    static final JSONArray localPushes = new JSONArray();
    static int nextGuest = 1;
    /** Set by a test to take the server down: while true, every POST is refused (503). */
    public static volatile boolean down;

    public static void register(HttpServer http) {
        try {
            localPushes.put(new JSONObject().put("title", "iShow").put("message", "Your favourite hosts are live now!"));
            localPushes.put(new JSONObject().put("title", "iShow").put("message", "Come back and collect today's coupons."));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/winner", WinnerServer::handle);
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring("/winner".length());
            String body = read(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET")) {
                send(ex, "text/html", page(path, ex.getRequestURI().getQuery()));
                return;
            }
            if (down) {
                ex.sendResponseHeaders(503, -1);
                return;
            }
            JSONObject in = new JSONObject(body.isEmpty() ? "{}" : body);
            JSONObject out;
            synchronized (WinnerServer.class) {
                out = answer(path, in);
            }
            send(ex, "application/json", out.toString());
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static JSONObject answer(String path, JSONObject in) throws Exception {
        switch (path) {
            case "/login": {
                String id = in.optString("acc_name");
                JSONObject acc = account(id);
                if (acc == null || !acc.optString("password").equals(in.optString("password")))
                    return fail("1001", "Invalid ID or password");
                return signedIn(id);
            }
            case "/register": {
                String id = in.optString("acc_name");
                if (!KEY_REGIS.equals(in.optString("Key"))) return fail("100", "Invalid request");
                if (id.length() < 6 || id.length() > 12) return fail("201", "ID must be 6-12 characters");
                if (!in.optString("password").equals(in.optString("confirmpassword"))) return fail("202", "Passwords do not match");
                if (in.optString("email").indexOf('@') < 1) return fail("205", "Invalid e-mail");
                if (account(id) != null) return fail("1001", "This ID is already used");
                accounts.put(id, new JSONObject().put("password", in.optString("password"))
                        .put("email", in.optString("email")).put("type", in.optString("account_type")));
                return signedIn(id);
            }
            case "/guest": {
                String imei = in.optString("imei");
                if (imei.isEmpty()) return fail("100", "Missing device");
                String id = guests.get(imei);
                if (id == null) guests.put(imei, id = "wguest" + (nextGuest++));
                return signedIn(id);
            }
            case "/facebook": {
                // Facebook itself cannot be asked here; the account and token come from the Facebook stand-in.
                if (in.optString("token").isEmpty() || in.optString("acc_name").isEmpty()) return fail("900", "Facebook login failed");
                return signedIn("fb" + in.optString("acc_name"));
            }
            case "/otp": {
                String id = in.optString("userid");
                if (!md5(id + in.optString("version") + SECRET_KEY).equals(in.optString("chksum"))) return fail("401", "Bad checksum");
                if (Boolean.TRUE.equals(otpPassed.get(id))) return new JSONObject().put("code", "101").put("message", "OK");
                String otp = String.format("%06d", new Random().nextInt(1000000));
                otps.put(id, otp);
                return new JSONObject().put("code", "9999").put("message", "An OTP was sent to your e-mail");
            }
            case "/otp/submit": {
                String id = in.optString("userid"), otp = in.optString("otp");
                if (!md5(id + otp + SECRET_KEY).equals(in.optString("chksum"))) return fail("401", "Bad checksum");
                if (!otp.equals(otps.get(id))) return fail("9998", "Wrong OTP");
                otps.remove(id);
                otpPassed.put(id, true);
                return new JSONObject().put("code", "101").put("message", "OTP confirmed");
            }
            case "/push/register": {
                String imei = in.optString("imei"), token = in.optString("token");
                if (!md5(imei + token + SECRET_KEY_PUSH).equals(in.optString("chksum"))) return push("401", "Bad checksum");
                JSONObject old = devices.get(imei);
                boolean same = old != null && old.optString("token").equals(token);
                devices.put(imei, new JSONObject().put("token", token).put("active", old == null ? "1" : old.optString("active")));
                return same ? push("203", "Already registered") : push("101", "Registered");
            }
            case "/push/setting": {
                String imei = in.optString("imei"), token = in.optString("token"), active = in.optString("active");
                if (!md5(imei + token + active + SECRET_KEY_PUSH).equals(in.optString("chksum"))) return push("401", "Bad checksum");
                JSONObject d = devices.get(imei);
                if (d == null || !d.optString("token").equals(token)) return push("404", "Device not registered");
                d.put("active", active);
                return push("101", "Saved");
            }
            case "/push/local": {
                if (!md5(in.optString("os") + in.optString("game_id") + SECRET_KEY_PUSH).equals(in.optString("chksum")))
                    return push("401", "Bad checksum");
                return push("101", "OK").put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("time_wait", "3").put("datarow", localPushes);
            }
            default:
                return fail("404", "Unknown request");
        }
    }

    /** A Winner account: registered here, or an API user already bound to snsType "ishow" with a Winner password. */
    static JSONObject account(String id) throws Exception {
        JSONObject acc = accounts.get(id);
        Store store = LocalServers.store();
        if (acc != null || store == null || id.isEmpty()) return acc;
        synchronized (store) {
            for (JSONObject u : store.users.values())
                if (u.optString("snsType").equals("ishow") && u.optString("snsUsername").equals(id) && u.has("winnerPassword"))
                    return new JSONObject().put("password", md5(u.optString("winnerPassword"))).put("type", "ishow");
        }
        return null;
    }

    static JSONObject signedIn(String id) throws Exception {
        String timeline = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("code", "1101").put("message", "Success").put("userid", id)
                .put("timeline", timeline).put("SKey", md5(md5(SECRET_KEY + "|" + id + "|" + timeline)));
    }

    static JSONObject fail(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    static JSONObject push(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static String page(String path, String query) throws Exception {
        if (path.equals("/notices")) {
            StringBuilder sb = new StringBuilder("<html><body><h3>Notices</h3>");
            synchronized (WinnerServer.class) {
                if (notices.length() == 0) sb.append("<p>No notices.</p>");
                for (int i = 0; i < notices.length(); i++) sb.append("<p>").append(notices.getString(i)).append("</p>");
            }
            return sb.append("</body></html>").toString();
        }
        if (path.equals("/forgot"))
            return "<html><body><h3>Forgot password</h3><p>Write to the support team from the e-mail address"
                    + " of your account to have your password reset.</p></body></html>";
        return "<html><body><p>Not found</p></body></html>";
    }

    /** The one-time password waiting for this Winner ID (what the user would get by e-mail), or null. */
    public static synchronized String pendingOtp(String winnerId) {
        return otps.get(winnerId);
    }

    /** The push devices registered so far (imei -> {token, active}). */
    public static synchronized JSONObject device(String imei) {
        return devices.get(imei);
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static void send(HttpExchange ex, String type, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static String md5(String s) {
        return Store.md5(s);
    }
}
