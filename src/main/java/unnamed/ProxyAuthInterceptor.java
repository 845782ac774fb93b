package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Injects proxy-authorization header.
 */
public class ProxyAuthInterceptor implements Interceptor {

    public final String username;
    public final String password;

    public ProxyAuthInterceptor(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public HttpRequest intercept(Route route, Chain chain) throws IOException {
        HttpRequest request = chain.request;
        Charset charset = HttpUtil.DEFAULT_CHARSET;
        String credential = StringUtils.concat(username, ":", password);
        // A null credential or charset throws IllegalArgumentException before any header is built.
        if (credential == null) {
            throw new IllegalArgumentException("s == null");
        }
        if (charset == null) {
            throw new IllegalArgumentException("charset == null");
        }

        String authString = "Basic " + new Base64Encoder(credential.getBytes(charset)).encode();
        HttpRequest.Builder builder = new HttpRequest.Builder(request);
        builder.header("Proxy-Authorization", authString);
        return builder.build();
    }
}
