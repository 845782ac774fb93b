/*
 * A BasePendingResult whose failure result is the failing Status itself, since Status implements
 * Result.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class FailedPendingResult extends BasePendingResult {

    public FailedPendingResult(@RecentlyNonNull GoogleApiClient client) {
        super(client);
    }

    @Override
    @RecentlyNonNull
    public final Result createFailedResult(@RecentlyNonNull Status status) {
        return status;
    }
}
