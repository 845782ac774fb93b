/*
 * Stand-in for the browser's own web service, which is not reachable here: a small working HTTP
 * server on 127.0.0.1 that com.fenvoro.appTV.data.JicamaClient talks to. It reads the suggested
 * sites and the promo from a small data file (stubs/data/jicama-sites.json) and holds pushed URLs,
 * bookmarks, opened sites, verify codes and bound chat-bot accounts in memory, per device id.
 * Requests are form-encoded POSTs, replies JSON. It stops by itself after its lifetime.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class JicamaServer extends LoopbackServer {
    public static final File DEFAULT_DATA = new File("stubs/data/jicama-sites.json");
    static final long CODE_LIFETIME_MILLIS = 300_000L;

    private final JSONObject data;
    private final Random random = new Random();
    public final Map<String, List<String>> pushed = new HashMap<>();
    public final Map<String, List<String>> bookmarks = new HashMap<>();
    public final List<String> openedSites = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, Map<String, String>> bound = new HashMap<>();

    private JicamaServer(int port, File dataFile) throws Exception {
        super(port);
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        http.createContext("/", this::handle);
    }

    /** Starts on the given port (0 picks a free one); stops by itself after lifetimeMillis. */
    public static JicamaServer start(int port, File dataFile, long lifetimeMillis) throws Exception {
        JicamaServer server = new JicamaServer(port, dataFile);
        server.startFor(lifetimeMillis);
        return server;
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        String body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JSONObject reply;
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), params);
            }
            if (reply == null) {
                status = 404;
                reply = new JSONObject().put("error", "no such call");
            }
            body = reply.toString();
        } catch (SecurityException e) {
            status = 403;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
        }
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static List<String> list(Map<String, List<String>> map, String deviceId) {
        return map.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        String device = p.get("deviceId");
        String url = p.get("url");
        switch (path) {
            case "/sitelist": {
                // An override names the one category to list; without one, all are listed.
                String only = p.get("override");
                JSONArray all = data.getJSONArray("categories");
                JSONArray categories = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject category = all.getJSONObject(i);
                    if (only == null || only.isEmpty() || only.equals(category.getString("category")))
                        categories.put(category);
                }
                return new JSONObject().put("categories", categories);
            }
            case "/pushed/add": // the phone's side: push a URL to the TV
                list(pushed, device).add(url);
                return new JSONObject().put("urls", new JSONArray(list(pushed, device)));
            case "/pushed/get":
                return new JSONObject().put("urls", new JSONArray(list(pushed, device)));
            case "/pushed/clear":
                list(pushed, device).clear();
                return new JSONObject().put("ok", true);
            case "/pushed/delete":
                return new JSONObject().put("deleted", list(pushed, device).remove(url));
            case "/bookmarks/add": {
                List<String> marks = list(bookmarks, device);
                if ("true".equals(p.get("replace"))) marks.remove(url);
                if (!marks.contains(url)) marks.add(url);
                return new JSONObject().put("ok", true);
            }
            case "/opened":
                openedSites.add(url);
                return new JSONObject().put("ok", true);
            case "/opengraph": {
                JSONArray categories = data.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONArray sites = categories.getJSONObject(i).getJSONArray("sites");
                    for (int j = 0; j < sites.length(); j++) {
                        JSONObject site = sites.getJSONObject(j);
                        if (site.getString("url").equals(url))
                            return new JSONObject().put("title", site.getString("title")).put("image", site.optString("image", ""));
                    }
                }
                return new JSONObject();
            }
            case "/promo":
                return data.getJSONObject("promo");
            case "/verify-code": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(device, code);
                codeExpiry.put(device, System.currentTimeMillis() + CODE_LIFETIME_MILLIS);
                return new JSONObject().put("code", code);
            }
            case "/bind": { // the chat-bot's side: an account binds to the device showing the code
                for (Map.Entry<String, String> entry : codes.entrySet()) {
                    if (entry.getValue().equals(p.get("code")) && codeExpiry.get(entry.getKey()) > System.currentTimeMillis()) {
                        bound.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>()).put(p.get("accountId"), p.get("name"));
                        return new JSONObject().put("deviceId", entry.getKey());
                    }
                }
                throw new SecurityException("unknown or expired code");
            }
            case "/bound-accounts": {
                JSONArray accounts = new JSONArray();
                for (Map.Entry<String, String> entry : bound.getOrDefault(device, new LinkedHashMap<>()).entrySet())
                    accounts.put(new JSONObject().put("id", entry.getKey()).put("name", entry.getValue()));
                return new JSONObject().put("accounts", accounts);
            }
            case "/unbind": {
                String remoteId = p.get("remoteId");
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                String expected = new BigInteger(1, md5.digest((remoteId + "YOUR_UNBIND_SALT").getBytes())).toString(16);
                if (!expected.equals(p.get("signature"))) throw new SecurityException("bad signature");
                Map<String, String> accounts = bound.get(device);
                boolean removed = accounts != null && accounts.remove(remoteId) != null;
                return new JSONObject().put("result", removed ? "unbound" : "not bound");
            }
            case "/chatbot-url":
                return new JSONObject().put("url", baseUrl() + "/chatbot");
            default:
                return null;
        }
    }
}
