// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base.task;

/** Posts a task to run in the background. */
public class PostTask {
    public static void postTask(TaskTraits taskTraits, Runnable task) {
        AsyncTask.SERIAL_EXECUTOR.execute(task);
    }
}
