/*
 * Abstract pending-result contract with callback, await, cancel and cancel-check operations.
 * Unless a subclass overrides them, addStatusListener and then throw
 * UnsupportedOperationException.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultTransform;
import com.google.android.gms.common.api.TransformedResult;

public abstract class PendingResultBase<R extends Result> {
    public abstract void setResultCallback(@RecentlyNonNull ResultCallback<? super R> callback);

    public abstract void setResultCallback(@RecentlyNonNull ResultCallback<? super R> callback, long time, @RecentlyNonNull TimeUnit unit);

    public abstract R await();

    public abstract R await(long time, @RecentlyNonNull TimeUnit unit);

    public abstract void cancel();

    public abstract boolean isCanceled();

    /**
     * Subclasses that support status listeners must override this; the base version only throws.
     */
    public void addStatusListener(@RecentlyNonNull StatusListener listener) {
        throw new UnsupportedOperationException();
    }

    public <S extends Result> TransformedResult<S> then(@RecentlyNonNull ResultTransform<? super R, ? extends S> resultTransform) {
        throw new UnsupportedOperationException();
    }

    public interface StatusListener {
        void onStatus(@RecentlyNonNull Status status);
    }
}
