// Stand-in for the native engine's relay fetch: a Robolectric shadow of
// com.fenvoro.lemonade.RelayFetcher that does the request with plain HTTP (HttpURLConnection) off
// the main thread, then answers onComplete on the main looper with the real status, headers and
// body (status 0 and no body when the request fails).
package standin;

import android.os.Handler;
import android.os.Looper;

import com.fenvoro.lemonade.RelayFetcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(RelayFetcher.class)
public class ShadowRelayFetcher {
    @RealObject
    private RelayFetcher realObject;

    @Implementation
    protected long nativeInit(final String url, final String method, final String contentType,
            final String cookies, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, method, contentType, cookies, body);
            }
        }, "relay-fetch").start();
        return 1;
    }

    private void fetch(String url, String method, String contentType, String cookies, String body) {
        int status = 0;
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String text = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (body != null && !method.equals("GET")) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    keys.add(header.getKey());
                    values.add(String.join(", ", header.getValue()));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                text = bytes.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            status = 0;
        }
        final int finalStatus = status;
        final String finalText = text;
        final String[] headerKeys = keys.toArray(new String[0]);
        final String[] headerValues = values.toArray(new String[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(realObject, "onComplete",
                        ClassParameter.from(int.class, finalStatus),
                        ClassParameter.from(int.class, finalText.length()),
                        ClassParameter.from(String[].class, headerKeys),
                        ClassParameter.from(String[].class, headerValues),
                        ClassParameter.from(String.class, finalText));
            }
        });
    }
}
