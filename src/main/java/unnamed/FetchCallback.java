/*
 * Bridges OkHttp's asynchronous callback to URLFetcher.onNativeResponse. A failure reports status
 * 0 with the exception message and a flag set only for socket timeouts. A response first copies
 * every header into the fetcher, then reports the code, message, body and final request URL.
 */
package unnamed;

import com.fenvoro.lemonade.URLFetcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class FetchCallback implements Callback {
    public final URLFetcher fetcher;

    public FetchCallback(URLFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException iOException) {
        URLFetcher.onNativeResponse(this.fetcher, 0, iOException.getMessage(), iOException instanceof SocketTimeoutException, "", "");
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        this.fetcher.responseHeaders = new URLFetcher.HttpHeader[response.headers().size()];
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            this.fetcher.responseHeaders[i] = this.fetcher.new HttpHeader(headers.name(i), headers.value(i));
        }
        int code = response.code();
        String message = response.message();
        if (response.isSuccessful()) {
            // Successful responses report an empty message; others keep the server's reason
            // phrase.
            message = "";
        }
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            // A failed body read is reported as a failure, with the headers already stored on the
            // fetcher.
            onFailure(call, e);
            return;
        }
        URLFetcher.onNativeResponse(this.fetcher, code, message, false, body, response.request().url().toString());
    }
}
