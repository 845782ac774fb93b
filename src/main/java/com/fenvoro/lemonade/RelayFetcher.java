/*
 * Runs a request through native code and reports the outcome to a Java callback. The constructor
 * stores the callback and starts the native request. Native code later calls onComplete with the
 * status, length, header arrays and body.
 */
package com.fenvoro.lemonade;

import java.util.Map;

import org.chromium.base.Callback;
import org.chromium.base.annotations.CalledByNative;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public class RelayFetcher {
    public Callback<FetchResult> callback;

    public static class FetchResult {
        public int status;
        public int length;
    }

    public RelayFetcher(String url, String method, String headers, Map<String, String> cookies, String body,
            Callback<FetchResult> callback) {
        this.callback = callback;
        this.nativeInit(url, method, headers, null, body);
    }

    private native long nativeInit(String url, String method, String headers, String cookies, String body);

    @CalledByNative
    private void onComplete(int status, int length, String[] headerKeys, String[] headerValues, String body) {
        FetchResult fetchResult = new FetchResult();
        fetchResult.status = status;
        fetchResult.length = length;

        SimpleArrayMap arrayMap = new ArrayMap<>(headerKeys.length);
        for (int i = 0; i < headerKeys.length; i++) {
            arrayMap.put(headerKeys[i], headerValues[i]);
        }

        this.callback.onResult(fetchResult);
    }
}
