// Starts the stand-in servers on 127.0.0.1 (room socket, egg socket, HTTP API with /api, /m, /img
// and /winner) once per JVM, and points the app at them through the System property ishow.server.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class LocalServers {
    private static String url;
    private static Store store;

    public static synchronized String start() {
        if (url != null) return url;
        try {
            store = new Store();
            store.roomPort = RoomServer.start(store);
            store.eggPort = EggServer.start(store);
            final HttpServer[] http = new HttpServer[1];
            // Created from a daemon thread so the server's dispatcher thread is a daemon too.
            Thread t = new Thread(() -> {
                try {
                    http[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    http[0].setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "api-server");
                        w.setDaemon(true);
                        return w;
                    }));
                    ApiServer.register(http[0], store);
                    WinnerServer.register(http[0]);
                    http[0].start();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (http[0] == null) throw new IllegalStateException("HTTP stand-in did not start");
            url = "http://127.0.0.1:" + http[0].getAddress().getPort();
            System.setProperty("ishow.server", url);
            return url;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The state behind the running servers (null before start()). */
    public static synchronized Store store() {
        return store;
    }
}
