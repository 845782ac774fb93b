/*
 * Interface for a host that keeps lifecycle callbacks under string tags, exposes its Activity and
 * starts activities for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    void addCallback(@RecentlyNonNull String tag, @RecentlyNonNull LifecycleCallback callback);

    /**
     * The result may be null, so callers have to check it.
     */
    @RecentlyNullable
    <T extends LifecycleCallback>T getCallbackOrNull(@RecentlyNonNull String tag, @RecentlyNonNull Class<T> callbackClass);

    @RecentlyNonNull
    Activity getActivity();

    void startActivityForResult(@RecentlyNonNull Intent intent, int requestCode);
}
