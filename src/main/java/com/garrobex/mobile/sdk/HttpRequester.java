package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts encoded data off the main thread and hands the parsed answer, or the error, to the
 * handler on the main thread.
 */
public class HttpRequester {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sdk http");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String userAgent;

    public HttpRequester(String userAgent) {
        this.userAgent = userAgent;
    }

    public <T> void send(final String url, final T data, final Encoder<T> encoder, final Parser parser, final ResponseHandler handler) {
        run(parser, handler, () -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(encoder.encode(data).getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != 200) {
                throw new HttpError(conn.getResponseCode(), conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        });
    }

    interface Request {
        byte[] run() throws Exception;
    }

    final void run(final Parser parser, final ResponseHandler handler, final Request request) {
        executor.execute(() -> {
            try {
                final Object result = parser.parse(new String(request.run(), StandardCharsets.UTF_8));
                mainHandler.post(() -> handler.onResponse(result));
            } catch (final Exception e) {
                final int code = e instanceof HttpError ? ((HttpError) e).code : -1;
                mainHandler.post(() -> handler.onError(new ErrorInfo(code, e)));
            }
        });
    }

    static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(code + ": " + message);
            this.code = code;
        }
    }
}
