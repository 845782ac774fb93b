/*
 * Java handle for a native download proxy. The constructor creates the native instance and sets a
 * fallback host and port. buildRequestToProxy passes a URL and flag to native code and returns its
 * string, and shutdown calls the native teardown.
 */
package com.fenvoro.lemonade.download;

public class DownloadProxy {

    private native void nativeNewInstance();
    private native void nativeSetFallbackServerHost(String hostname, int port);
    private native String nativeBuildRequestToProxyWithUrl(
            String url, boolean includedWindow);
    
    private long mNativeClass = 0;
    
    public DownloadProxy(String hostname, int port) {
        nativeNewInstance();
        nativeSetFallbackServerHost(hostname, port);
    }
    
    private native void nativeShutdown();
    public void shutdown() {
        nativeShutdown();
    }
    
    public String buildRequestToProxy(String url, boolean useHeader) {
        return nativeBuildRequestToProxyWithUrl(url, useHeader);
    }
}
