/*
 * Receives a request's URL, status code, error, response bytes and headers.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface HttpResponseCallback {
    void onResponse(String url, int responseCode, Throwable error, byte[] data, Map<String, List<String>> headers);
}
