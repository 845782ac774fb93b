/*
 * Lets native code post tasks onto the looper thread this handler was created on. Each task is a
 * native pointer carried in a message of type 100, and handleMessage passes it back to
 * nativeTaskRun.
 */
package com.fenvoro.lemonade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TaskRunner extends Handler {
    private long mNativeClass;

    public static TaskRunner getTaskRunnerNativeCallback() {
        return new TaskRunner();
    }

    public boolean belongsToCurrentThreadNativeCallback() {
        return getLooper() == Looper.myLooper();
    }

    // The 64-bit native task pointer is split over arg1 (low half) and arg2 (high half)
    public void postTaskDelayedNativeCallback(long j, long j2) {
        sendMessageDelayed(obtainMessage(100, (int) j, (int) (j >> 32)), j2);
    }

    public void quitNativeCallback() {
        // Drops pending tasks; the looper itself keeps running.
        removeMessages(100);
    }

    @Override // Handler
    public void handleMessage(Message message) {
        if (message.what == 100) {
            // Rebuilds the pointer; masking arg1 keeps its sign bit from spreading into the high
            // half.
            nativeTaskRun(((long) message.arg2 << 32) | (message.arg1 & 0xFFFFFFFFL));
        }
    }

    public native void nativeTaskRun(long j);
}
