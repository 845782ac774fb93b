package unnamed;

import androidx.annotation.RecentlyNonNull;

public interface TaskCompleteListener<TResult> {
    /**
     * Called with the completed task. The argument is annotated as non-null.
     */
    void onComplete(@RecentlyNonNull PendingTask<TResult> task);
}
