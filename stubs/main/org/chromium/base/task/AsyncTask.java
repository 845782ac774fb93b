// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The background executor that runs posted tasks one after another. */
public class AsyncTask {
    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SerialExecutor");
        thread.setDaemon(true);
        return thread;
    });
}
