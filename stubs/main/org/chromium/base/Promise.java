// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import java.util.ArrayList;
import java.util.List;

/** A value that arrives later, or an error; callbacks given before or after it arrive are run once. */
public class Promise<T> {
    private int mState; // 0 pending, 1 fulfilled, 2 rejected
    private T mResult;
    private Exception mRejectReason;
    private final List<Callback<T>> mFulfillCallbacks = new ArrayList<>();
    private final List<Callback<Exception>> mRejectCallbacks = new ArrayList<>();

    public static <T> Promise<T> fulfilled(T result) {
        Promise<T> promise = new Promise<>();
        promise.fulfill(result);
        return promise;
    }

    public void fulfill(T result) {
        if (mState != 0) throw new IllegalStateException("Promise already settled");
        mState = 1;
        mResult = result;
        for (Callback<T> callback : mFulfillCallbacks) callback.onResult(result);
        mFulfillCallbacks.clear();
        mRejectCallbacks.clear();
    }

    public void reject(Exception reason) {
        if (mState != 0) throw new IllegalStateException("Promise already settled");
        mState = 2;
        mRejectReason = reason;
        for (Callback<Exception> callback : mRejectCallbacks) callback.onResult(reason);
        mFulfillCallbacks.clear();
        mRejectCallbacks.clear();
    }

    public void then(Callback<T> onFulfill, Callback<Exception> onReject) {
        if (mState == 1) {
            onFulfill.onResult(mResult);
        } else if (mState == 2) {
            onReject.onResult(mRejectReason);
        } else {
            mFulfillCallbacks.add(onFulfill);
            mRejectCallbacks.add(onReject);
        }
    }
}
