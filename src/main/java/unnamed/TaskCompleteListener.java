/*
 * A callback interface invoked with a finished Task of result type TResult, passed as non-null.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import com.google.android.gms.tasks.Task;

public interface TaskCompleteListener<TResult> {
    void onComplete(@RecentlyNonNull Task<TResult> task);
}
