/*
 * Runs as a delayed task on the worker thread and drops the measurement service connection after
 * inactivity. If the connection has already closed, it does nothing.
 */
package unnamed;

public final class InactivityDisconnectTask extends DelayedTask {
    public final AppMeasurementService connection;

    public InactivityDisconnectTask(final AppMeasurementService connection, final ComponentProvider componentProvider) {
        super(componentProvider);
        this.connection = connection;
    }

    @Override
    public final void execute() {
        final AppMeasurementService connection = this.connection;
        // The connected check and the disconnect must both happen on the worker thread, so no
        // other step can change the connection between them.
        connection.checkOnWorkerThread();
        if (connection.isConnected()) {
            connection.logger().verbose.log("Inactivity, disconnecting from the service");
            connection.disconnect();
        }
    }
}
