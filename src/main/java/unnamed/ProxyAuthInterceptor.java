/*
 * An OkHttp Authenticator that answers a proxy challenge. It retries the failed request with a
 * Basic Proxy-Authorization header built from username and password.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okio.ByteString;

/**
 * Injects proxy-authorization header.
 */
public class ProxyAuthInterceptor implements Authenticator {

    public final String username;
    public final String password;

    public ProxyAuthInterceptor(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Request request = response.request();
        // Credentials are encoded as ISO-8859-1, so characters outside that set cannot be sent as
        // typed.
        Charset charset = StandardCharsets.ISO_8859_1;
        String credential = StringUtils.concat(username, ":", password);
        if (credential == null) {
            throw new IllegalArgumentException("s == null");
        }
        if (charset == null) {
            throw new IllegalArgumentException("charset == null");
        }

        String authString = "Basic " + ByteString.of(credential.getBytes(charset)).base64();
        // If the failed request already carried these exact credentials, returning null tells
        // OkHttp to stop instead of retrying a rejected login forever.
        if (authString.equals(request.header("Proxy-Authorization"))) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        // header replaces any existing Proxy-Authorization value rather than adding a second one.
        builder.header("Proxy-Authorization", authString);
        return builder.build();
    }
}
