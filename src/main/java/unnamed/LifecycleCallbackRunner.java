/*
 * A Runnable that catches a LifecycleCallback up to the state recorded on a LifecycleFragment,
 * calling more callback methods the further that state has advanced.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.Objects;

public final class LifecycleCallbackRunner implements Runnable {
    public final LifecycleFragment lifecycleFragment;
    public final LifecycleCallback callback;
    public final String bundleKey;

    public LifecycleCallbackRunner(LifecycleFragment lifecycleFragment, LifecycleCallback callback, String bundleKey) {
        this.lifecycleFragment = lifecycleFragment;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }

    @Override
    public final void run() {
        if (this.lifecycleFragment.state > 0) {
            Bundle savedState = this.lifecycleFragment.savedInstanceState;
            this.callback.d(savedState != null ? savedState.getBundle(this.bundleKey) : null);
        }
        if (this.lifecycleFragment.state >= 2) {
            this.callback.g();
        }
        if (this.lifecycleFragment.state >= 3) {
            this.callback.e();
        }
        if (this.lifecycleFragment.state >= 4) {
            this.callback.h();
        }
        if (this.lifecycleFragment.state >= 5) {
            Objects.requireNonNull(this.callback);
        }
    }
}
