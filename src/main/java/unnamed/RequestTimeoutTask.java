/*
 * Runnable that times out one IPC request. Under the connection's lock it fails the request with
 * IpcException code 3 only while the request is still in pendingRequests, removes it and asks the
 * connection to check whether it is now idle.
 */
package unnamed;

import android.util.Log;

public final class RequestTimeoutTask implements Runnable {
    public final IpcConnection client;
    public final IpcRequest request;

    public RequestTimeoutTask(IpcConnection client, IpcRequest request) {
        this.client  = client;
        this.request = request;
    }

    @Override
    public final void run() {
        IpcConnection nc   = this.client;
        int requestId = this.request.requestId;
        // The lookup, removal and failure happen under one lock, so other code holding the same
        // connection lock cannot run between them.
        synchronized (nc) {
            IpcRequest req = nc.pendingRequests.get(requestId);

            // fail the request only if it is still pending
            if (req != null) {
                Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(requestId).toString());
                nc.pendingRequests.remove(requestId);
                req.fail(new IpcException(3, "Timed out waiting for response"));
                nc.checkIdle();
            }
        }
    }
}
