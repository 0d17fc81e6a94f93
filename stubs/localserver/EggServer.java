// Stand-in for the golden-egg server that the app's TcpUtil talks to: one JSON line in
// {cmd, sign, pid, num}, one JSON line out {success, getamount, stageid, stagenum, upoint}. A smash
// costs the hammer's price (cmd 1003 gold 5000, 1002 silver 2000, 1001 wood 1000) and feeds that
// hammer's pool; once the pool holds twice the price the smash wins that in coupons, otherwise it
// gives a backpack gift pack worth a tenth of the price. Balances and packs live in Store.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class EggServer {
    private final Store store;
    private final Map<Integer, Long> pools = new HashMap<>();

    EggServer(Store store) {
        this.store = store;
    }

    public static int start(Store store) {
        try {
            final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            final EggServer server = new EggServer(store);
            RoomServer.daemon(() -> {
                while (true) {
                    try {
                        Socket s = ss.accept();
                        RoomServer.daemon(() -> server.serve(s));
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

    void serve(Socket s) {
        try (Socket socket = s) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) return;
            OutputStream out = socket.getOutputStream();
            out.write((smash(new JSONObject(line)).toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            // the client sees no answer and reports a timeout
        }
    }

    synchronized JSONObject smash(JSONObject req) throws Exception {
        int cmd = req.optInt("cmd");
        long price = cmd == 1003 ? 5000 : cmd == 1002 ? 2000 : cmd == 1001 ? 1000 : 0;
        int userId = store.userIdBySign(req.optString("sign"));
        JSONObject r = new JSONObject().put("success", 0).put("getamount", 0).put("stageid", 0).put("stagenum", 0)
                .put("upoint", Math.max(0, store.balance(userId)));
        if (userId == 0 || price == 0 || store.addBalance(userId, -price) < 0) return r;
        long pool = pools.getOrDefault(cmd, 0L) + price;
        if (pool >= 2 * price) {
            pools.put(cmd, pool - 2 * price);
            r.put("getamount", 2 * price).put("upoint", store.addBalance(userId, 2 * price));
        } else {
            pools.put(cmd, pool);
            JSONObject pack = giftPack();
            int num = pack == null ? 0 : (int) Math.max(1, price / 10 / Math.max(1, pack.optInt("packagePrice")));
            if (pack != null) store.addPackage(userId, pack.optInt("packageId"), num);
            r.put("stageid", pack == null ? 0 : pack.optInt("packageId")).put("stagenum", num)
                    .put("upoint", store.balance(userId));
        }
        return r.put("success", 1);
    }

    /** The cheapest backpack item that is a gift pack. */
    private JSONObject giftPack() {
        JSONObject best = null;
        JSONArray all = store.seed.optJSONArray("packages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (p.optInt("giftId") > 0 && (best == null || p.optInt("packagePrice") < best.optInt("packagePrice"))) best = p;
        }
        return best;
    }
}
