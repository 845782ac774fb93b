/*
 * The part the app's stand-in servers share: an HTTP server bound to 127.0.0.1 (port 0 picks a
 * free one) that stops by itself after its lifetime.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

abstract class LoopbackServer {
    final HttpServer http;

    LoopbackServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** Starts serving; stops by itself after lifetimeMillis. */
    final void startFor(long lifetimeMillis) {
        http.start();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                stop();
            }
        }, lifetimeMillis);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }
}
