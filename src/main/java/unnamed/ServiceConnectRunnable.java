/*
 * Finishes connecting to a measurement service. Under the holder's lock it clears the connecting
 * flag. Unless the client is already connected, it then stores the service, notifies the client
 * and runs its pending tasks.
 */
package unnamed;

import java.util.Objects;

public final class ServiceConnectRunnable implements Runnable {
    public final MeasurementService connection;
    public final ServiceConnectionHolder holder;

    public ServiceConnectRunnable(ServiceConnectionHolder holder, MeasurementService connection) {
        this.holder = holder;
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Locking the holder makes the flag reset and the client update one step for any code that
        // also synchronizes on it.
        synchronized (holder) {
            // The flag is cleared even when the client turns out to be connected already.
            this.holder.connecting = false;
            if (!this.holder.client.isConnected()) {
                this.holder.client.getLogger().verbose.log("Connected to service");
                MeasurementServiceClient serviceClient = this.holder.client;
                MeasurementService service = this.connection;
                serviceClient.checkOnWorkerThread();
                // A null service throws here, before the client's service field is touched.
                Objects.requireNonNull(service, "null reference");
                // The service is assigned before the connected callback and the pending tasks, so
                // both can use it.
                serviceClient.service = service;
                serviceClient.onServiceConnected();
                serviceClient.runPendingTasks();
            }
        }
    }
}
