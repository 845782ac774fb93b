/*
 * Captures every argument of one handleCall invocation on a ChatCommandHandler so that the call
 * can run later as a Runnable. run() passes the stored values on unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class PendingCallRunnable implements Runnable {

    public final String origin;
    public final String name;
    public final long timestamp;
    public final ChatCommandHandler handler;
    /**
     * Only the Bundle reference is stored, so any change made to it before run() is seen by the
     * handler.
     */
    public final Bundle params;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final String extra;

    public PendingCallRunnable(ChatCommandHandler handler, String origin, String name, long timestamp, Bundle params, boolean firstFlag, boolean secondFlag, boolean thirdFlag, String extra) {
        this.handler = handler;
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The three boolean flags share a type, so swapping their order would still compile but
        // pass the wrong values.
        this.handler.handleCall(this.origin, this.name, this.timestamp, this.params, this.firstFlag, this.secondFlag, this.thirdFlag, this.extra);
    }
}
