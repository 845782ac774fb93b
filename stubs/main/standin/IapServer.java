/*
 * Stand-in for the purchase-report (IAP) server that the subscription manager posts each consumed
 * purchase to (string resource iap_base_url, http://127.0.0.1:8097; setting "base_url" in the
 * preferences "gpiap"): a small HTTP server on 127.0.0.1 that keeps every request it is sent in
 * memory and answers as a verification server that refuses (403, success false). It stops by
 * itself after its lifetime.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IapServer extends LoopbackServer {
    public static final int PORT = 8097;

    /** What was sent: method, path and body of each request, oldest first. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();

    private IapServer(int port) throws Exception {
        super(port);
        http.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            requests.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    body.toString("UTF-8")});
            byte[] reply = "{\"success\":false,\"error\":\"purchase not verified\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    /** Starts on the given port (0 picks a free one); stops by itself after lifetimeMillis. */
    public static IapServer start(int port, long lifetimeMillis) throws Exception {
        IapServer server = new IapServer(port);
        server.startFor(lifetimeMillis);
        return server;
    }
}
