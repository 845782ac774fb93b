package unnamed;

import java.util.Objects;

public final class FailureNotifier implements Runnable {

    public final TaskHandle fileTask;

    public final TaskResult result;

    /**
     * Passes the exception of the result to the failure listener, if one is set.
     */
    @Override
    public final void run() {
        // Reading and calling the listener under the task lock keeps both steps consistent with
        // any change made to failureCallback under that lock.
        synchronized (fileTask.lock) {
            final FailureListener failureCallback = fileTask.failureCallback;
            if (failureCallback != null) {
                final Exception e = result.getException();
                // A result without an exception fails here, so the listener never receives null.
                Objects.requireNonNull(e, "null reference");
                failureCallback.onFailure(e);
            }
        }
    }

    /**
     * Constructor initializing the class variables.
     */
    public FailureNotifier(TaskHandle fileTask, TaskResult result) {
        this.fileTask = fileTask;
        this.result = result;
    }
}
