/*
 * Stand-in for the search-suggestion service that the search screen asks (string resource
 * search_suggestion_url, http://127.0.0.1:8093/complete/search?output=toolbar&q=): a small HTTP
 * server on 127.0.0.1 that answers with the XML the screen reads, one <suggestion data="..."/> per
 * phrase of its data file (stubs/data/suggestions.txt) that starts with the query, at most ten.
 * It stops by itself after its lifetime.
 */
package standin;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

public final class SuggestionServer extends LoopbackServer {
    public static final File DEFAULT_DATA = new File("stubs/data/suggestions.txt");
    public static final int PORT = 8093;

    private SuggestionServer(int port, List<String> phrases) throws Exception {
        super(port);
        http.createContext("/complete/search", exchange -> {
            String query = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("q=")) query = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
            int count = 0;
            for (String phrase : phrases) {
                if (count < 10 && !query.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
                    xml.append("<CompleteSuggestion><suggestion data=\"").append(phrase.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                            .append("\"/></CompleteSuggestion>");
                    count++;
                }
            }
            byte[] body = xml.append("</toplevel>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts on the given port (the setting names 8093); stops by itself after lifetimeMillis. */
    public static SuggestionServer start(int port, File dataFile, long lifetimeMillis) throws Exception {
        SuggestionServer server = new SuggestionServer(port, Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8));
        server.startFor(lifetimeMillis);
        return server;
    }
}
