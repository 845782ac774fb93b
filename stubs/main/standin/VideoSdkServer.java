// Stand-in for the video SDK's servers (config, video lookup, telemetry, metrics script,
// tracking pixels, thumbnails), which can't be had here: one small HTTP server on the loopback
// address that answers from stubs/video-sdk/videos.json and keeps what it is sent in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public final class VideoSdkServer {
    public static final String DATA_FILE = "stubs/video-sdk/videos.json";
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC");
    private static final String SCRIPT = "function onemobilesdk_analytics(context, api) {\n"
            + "  var sent = false;\n"
            + "  return { props: function (p) {\n"
            + "    if (p.isPlaybackInitiated && !sent) {\n"
            + "      sent = true;\n"
            + "      api.sendURL(context.trkUrl + 'trk/js-beacon.gif?pid=' + context.pid + '&sid=' + p.session.id);\n"
            + "    }\n"
            + "  } };\n"
            + "}\n";

    private final HttpServer server;
    private final JSONObject data;
    public final String base;
    /** "native" or "javascript": the tracking kind the config hands out. */
    public volatile String tracking = "native";
    public final List<String> configRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> videoRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> telemetry = new CopyOnWriteArrayList<>();
    /** Path and query of each GET under /trk/. */
    public final List<String> pixels = new CopyOnWriteArrayList<>();

    public VideoSdkServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public String configUrl() {
        return base + "/config";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/config")) {
                configRequests.add(body);
                reply(exchange, 200, "application/json", config().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/video")) {
                videoRequests.add(body);
                reply(exchange, 200, "application/json", videos(new JSONObject(body).getJSONObject("player")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/telemetry")) {
                telemetry.add(body);
                reply(exchange, 200, "application/json", new byte[0]);
            } else if (path.equals("/metrics.js")) {
                reply(exchange, 200, "application/javascript", SCRIPT.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/trk/")) {
                pixels.add(exchange.getRequestURI().getRawPath().substring(1) + "?" + exchange.getRequestURI().getRawQuery());
                reply(exchange, 200, "image/gif", GIF);
            } else if (path.startsWith("/thumb/")) {
                reply(exchange, 200, "image/png", PNG);
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject config() throws Exception {
        JSONObject telemetryService = new JSONObject().put("url", base + "/telemetry").put("context", new JSONObject().put("session", "stand-in"));
        JSONObject trackingKind = tracking.equals("javascript")
                ? new JSONObject().put("javascript", new JSONObject().put("source", base + "/metrics.js").put("telemetry", telemetryService))
                : new JSONObject().put("native", new JSONObject());
        return new JSONObject().put("config", new JSONObject()
                .put("video", new JSONObject().put("url", base + "/video").put("context", new JSONObject().put("site", "tv")))
                .put("tracking", trackingKind)
                .put("telemetry", telemetryService)
                .put("userAgent", "TV Browser video SDK")
                .put("vpaid", new JSONObject().put("document", base + "/vpaid.html")));
    }

    /** The playlist's videos, or those asked by id; an unknown playlist gives no videos. */
    private String videos(JSONObject player) throws Exception {
        JSONArray ids = new JSONArray();
        if (player.has("playlistId")) {
            JSONArray list = data.getJSONObject("playlists").optJSONArray(player.getString("playlistId"));
            for (int i = 0; list != null && i < list.length(); i++) ids.put(list.getString(i));
        }
        JSONArray asked = player.optJSONArray("videoIds");
        for (int i = 0; asked != null && i < asked.length(); i++) ids.put(asked.getString(i));

        JSONArray videos = new JSONArray();
        JSONObject known = data.getJSONObject("videos");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject video = known.optJSONObject(ids.getString(i));
            videos.put(video == null
                    ? new JSONObject().put("missing", new JSONObject().put("reason", "not found"))
                    : new JSONObject().put("video", new JSONObject(video.toString().replace("{base}", base))));
        }
        JSONObject context = new JSONObject().put("trkUrl", base + "/").put("adUrl", base + "/ads/").put("playerVersion", "1.0")
                .put("sessionID", "s-" + videoRequests.size()).put("bcid", "tv").put("app_id", "tvbrowser").put("pid", "p1")
                .put("uuid", "u1").put("referringURL", "app://tv-home").put("playerType", "native")
                .put("platformSupport", "tv").put("videoPlayType", "click").put("vid", ids)
                .put("sitesection", player.optString("sitesection"));
        JSONObject adSettings = new JSONObject().put("prefetchingOffset", 5).put("hardTimeout", 4.5).put("softTimeout", 1.5)
                .put("maxShowTime", 30).put("startTimeout", 2);
        return new JSONObject().put("videos", videos).put("tracking", new JSONObject().put("context", context))
                .put("autoplay", true).put("adSettings", adSettings).toString();
    }

    /** Runs the stand-in on port 8095, where R.string.video_sdk_config_url points. */
    public static void main(String[] args) throws Exception {
        new VideoSdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
    }
}
