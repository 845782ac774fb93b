/*
 * Wraps one HTTP request made with OkHttp, which callers configure through setter calls and then
 * send with StartNativeCallback or execute. The constructor checks the URL and asks LemonUtilities
 * for a proxy list. When the first entry's type is 1 or 2, the constructor routes the client
 * through an HTTP proxy with an authenticator. Setters change the shared clientBuilder and
 * requestBuilder, so they must run before sending. StartNativeCallback waits on lock until
 * onNativeResponse stores the result fields under the object's own monitor and notifies it. For
 * HTTPS, setCACertFileNativeCallback loads a CA file into a trust store and pairs it with a
 * PinnedHostnameVerifier, whose hosts are set afterwards.
 */
package com.fenvoro.lemonade;

import androidx.annotation.Keep;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.FetchCallback;
import unnamed.PinnedHostnameVerifier;
import unnamed.ProxyAuthInterceptor;

public class URLFetcher {
    /**
     * Content type for the body built from any non-empty postData, in both send paths.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    public OkHttpClient.Builder clientBuilder;
    public Request.Builder requestBuilder;
    /**
     * Empty means the request is sent with no body; setPostDataNativeCallback also switches method
     * to POST.
     */
    public String postData = "";
    public String method = "GET";
    public URL url;
    /**
     * Copied into the client builder only at send time, so the last value set before sending wins.
     */
    public boolean enableRedirect = true;
    /**
     * True when the first proxy entry's type is nonzero, but only types 1 and 2 actually install a
     * proxy.
     */
    public boolean useProxy;
    public String responseBody = "";
    public HttpHeader[] responseHeaders;
    public int responseCode;
    public boolean timeout;
    public String errorMessage;
    /**
     * Monitor that StartNativeCallback waits on and onNativeResponse notifies; the object's own
     * monitor guards the result fields instead.
     */
    public Object lock;
    /**
     * Stays null unless setCACertFileNativeCallback gets far enough to create it; the host setters
     * test it to see whether CA setup worked.
     */
    public PinnedHostnameVerifier hostnameVerifier;

    @Keep
    public class HttpHeader {
        public String key;
        public String value;

        public HttpHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final void onPrepare() {
    }

    public final void onComplete() {
    }

    public URLFetcher(String url) throws IOException {
        // Parsing with URI first turns a syntax error into an IOException before URL is built.
        try {
            new URI(url);
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
        this.url = new URL(url);
        lock = new Object();
        ProxySetting[] proxies = LemonUtilities.getProxyList(this.url.toString());
        // Only the first entry of the list is ever consulted.
        useProxy = proxies.length > 0 && proxies[0].mType != 0;
        clientBuilder = new OkHttpClient.Builder();
        Request.Builder builder = new Request.Builder();
        Objects.requireNonNull(this.url, "url == null");
        builder.url(this.url);
        requestBuilder = builder;
        if (useProxy &&
                (proxies[0].mType == 2
                        || proxies[0].mType == 1)) {
            // Types 1 and 2 are both treated as an HTTP proxy.
            clientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress
                    (proxies[0].mAddress, proxies[0].mPort)));
            clientBuilder.proxyAuthenticator(new ProxyAuthInterceptor(proxies[0].mUsername, proxies[0].mPassword));
        }
        responseCode = 0;
        timeout = false;
        errorMessage = "";
        hostnameVerifier = null;
    }

    public static void onNativeResponse(URLFetcher fetcher,
            int responseCode,
            String error, boolean isTimeout,
            String response, String uri) {
        // Results are written under the fetcher's monitor, so the synchronized getters and the
        // final read in StartNativeCallback see them together.
        synchronized (fetcher) {
            fetcher.responseCode = responseCode;
            fetcher.errorMessage = error;
            fetcher.timeout = isTimeout;
            fetcher.responseBody = response;
            // Notify needs lock held; the woken thread then also waits for this outer block to end
            // before reading responseBody.
            synchronized (fetcher.lock) {
                fetcher.lock.notify();
            }
            fetcher.url.toString();
            fetcher.onComplete();
        }
    }


    /**
     * Returns null instead of throwing when construction fails, so callers must check for null.
     */
    public static URLFetcher getInstanceNativeCallback(String url) {
        URLFetcher ret = null;
        try {
            ret = new URLFetcher(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Enqueues the request and blocks until the callback delivers the response.
    public String StartNativeCallback() {
        RequestBody body = null;
        // With postData "a=1", the body is a form-encoded "a=1"; with empty postData, the body is
        // null.
        if (!postData.isEmpty()) {
            body = RequestBody.create(FORM_MEDIA_TYPE, postData);
        }

        requestBuilder.method(method, body);
        Request request = requestBuilder.build();
        url.toString();
        onPrepare();
        this.clientBuilder.followRedirects(enableRedirect);
        OkHttpClient client = this.clientBuilder.build();

        try {
            // Enqueueing while holding lock means a notify on lock cannot arrive before wait has
            // released it.
            synchronized (lock) {
                client.newCall(request).enqueue(new FetchCallback(this));
                lock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (this) {
            return responseBody;
        }
    }

    /**
     * Blocking variant: it returns the OkHttp Response directly and fills none of the result
     * fields, and the caller must close it.
     */
    public Response execute() throws IOException {
        RequestBody body = null;
        if (!postData.isEmpty()) {
            body = RequestBody.create(FORM_MEDIA_TYPE, postData);
        }

        requestBuilder.method(method, body);
        Request request = requestBuilder.build();
        url.toString();
        onPrepare();
        this.clientBuilder.followRedirects(enableRedirect);
        OkHttpClient client = this.clientBuilder.build();

        Response result = client.newCall(request).execute();
        url.toString();
        String requestUri = result.request().url().toString();
        onComplete();
        return result;
    }

    public synchronized String getErrorMessageNativeCallback() {
        return errorMessage;
    }

    public synchronized int getResponseCodeNativeCallback() {
        return responseCode;
    }

    public synchronized HttpHeader[] getResponseHeadersNativeCallback() {
        return responseHeaders;
    }

    public synchronized boolean isTimeoutNativeCallback() {
        return timeout;
    }

    public void setCACertFileNativeCallback(String ca_cert_file) {
        // Non-HTTPS URLs are left unchanged, so hostnameVerifier stays null.
        if (!url.getProtocol().equals("https")) {
            return;
        }
        try {
            // Starts from the store named by javax.net.ssl.trustStore, or from an empty BKS store
            // when that property is unset, and then adds the CA file's certificates.
            KeyStore ks = KeyStore.getInstance("BKS");
            FileInputStream storeInputStream = null;
            try {
                String keyStoreFilePath = System.getProperty("javax.net.ssl.trustStore");
                if (keyStoreFilePath != null) {
                    storeInputStream = new FileInputStream(keyStoreFilePath);
                }
                ks.load(storeInputStream, null);
            } finally {
                if (storeInputStream != null) {
                    try {
                        storeInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            FileInputStream certInputStream = null;
            try {
                certInputStream = new FileInputStream(ca_cert_file);
                java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
                int count = 0;
                for (java.security.cert.Certificate certificate : cf.generateCertificates(certInputStream)) {
                    // Aliases run custom0, custom1 and so on, one for each certificate the file
                    // holds.
                    ks.setCertificateEntry("custom" + (count++), certificate);
                }
            } finally {
                if (certInputStream != null) {
                    try {
                        certInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            String algo = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(algo);
            factory.init(ks);

            TrustManager[] trustManagers = factory.getTrustManagers();
            // Exactly one X509TrustManager is required, because OkHttp's sslSocketFactory call
            // takes the trust manager along with the factory.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);

            // Reached only after the store and SSL context are built, so any failure above leaves
            // hostnameVerifier null.
            hostnameVerifier = new PinnedHostnameVerifier();
            SSLSocketFactory socketFactory = context.getSocketFactory();
            Objects.requireNonNull(socketFactory, "sslSocketFactory == null");
            Objects.requireNonNull(trustManager, "trustManager == null");
            this.clientBuilder.sslSocketFactory(socketFactory, trustManager);
            Objects.requireNonNull(hostnameVerifier, "hostnameVerifier == null");
            this.clientBuilder.hostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            // Failures are appended to errorMessage rather than thrown.
            errorMessage += e.getMessage();
            e.printStackTrace();
        }
    }

    public void setConnectTimeoutNativeCallback(int ms) {
        clientBuilder.connectTimeout(ms, TimeUnit.MILLISECONDS);
    }

    public void setEnableRedirectNativeCallback(boolean enable) {
        enableRedirect = enable;
    }

    /**
     * For HTTPS, the name is pinned in the verifier, loading the bundled CA file first if needed;
     * for plain HTTP, it replaces the Host header.
     */
    public void setHostnameNativeCallback(String hostname) {
        if (url.getProtocol().equals("https")) {
            if (hostnameVerifier == null) {
                // Path is cacert.pem in app_certificate under LemonUtilities.cachedString.
                setCACertFileNativeCallback(LemonUtilities.cachedString + "app_certificate/cacert.pem");
            }
            if (hostnameVerifier != null) {
                hostnameVerifier.pinnedHost = hostname;
            }
        } else {
            requestBuilder.header("Host", hostname);
        }
    }

    public void setMethodNativeCallback(String aMethod) {
        method = aMethod;
    }

    public void setPostDataNativeCallback(String aPostData) {
        postData = aPostData;
        // Post data forces POST, so a later setMethodNativeCallback call is needed to send the
        // body with another verb.
        method = "POST";
    }

    // Applies the same timeout to connect, read and write.
    public void setTimeoutNativeCallback(int ms) {
        long timeoutMs = ms;
        clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void addExtraHttpHeadersNativeCallback(String key, String value) {
        // header replaces any earlier value for the same key rather than adding a second one.
        requestBuilder.header(key, value);
    }

    /**
     * Adds accepted host names to the verifier; it does nothing for plain HTTP or when CA setup
     * left hostnameVerifier null.
     */
    public void addHostnamesNativeCallback(String[] hostnames) {
        if (url.getProtocol().equals("https")) {
            if (hostnameVerifier == null) {
                setCACertFileNativeCallback(LemonUtilities.cachedString + "app_certificate/cacert.pem");
            }
            if (hostnameVerifier == null) {
                return;
            }
            PinnedHostnameVerifier verifier = hostnameVerifier;
            for (int i = 0; i < hostnames.length; i++) {
                verifier.alternateHosts.add(hostnames[i]);
            }
        }
    }
}
