/*
 * Handler callback for the connection manager's two delayed messages. What 0 drops a connection
 * record that has no clients, unbinding it first if it is bound. What 1 handles a connection
 * callback that never arrived by logging the timeout and reporting a disconnect. Both look up the
 * ServiceConnectionStatus for the ServiceConfig in message.obj while holding the lock on the
 * shared connectionStatus map, so they can't interleave with other code that takes that lock.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class ServiceConnectionHandler implements Handler.Callback {
    public final DelayedServiceConnectionManager supervisor;

    public ServiceConnectionHandler(DelayedServiceConnectionManager supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Any other what returns false, so the Handler goes on to its own handling; codes 0 and 1
        // return true.
        switch (message.what) {
            default: {
                return false;
            }
            case 1: {
                // Connection callback timed out
                synchronized (this.supervisor.connectionStatus) {
                    ServiceConfig serviceConfig = (ServiceConfig)message.obj;
                    ServiceConnectionStatus status = this.supervisor.connectionStatus.get(serviceConfig);
                    // Only state 3 is acted on; a record already in another state, or removed by a
                    // what 0 message, is left alone.
                    if (status != null && status.state == 3) {
                        String configString = String.valueOf(serviceConfig);
                        // Adding 47 to the length leaves exactly enough room for the 47-character
                        // prefix.
                        StringBuilder stringBuilder = new StringBuilder(configString.length() + 47);
                        stringBuilder.append("Timeout waiting for ServiceConnection callback ");
                        stringBuilder.append(configString);
                        // The new Exception only adds a stack trace to the log; nothing is thrown.
                        Log.e("GmsClientSupervisor", stringBuilder.toString(), new Exception());
                        ComponentName componentName = status.componentName;
                        if (componentName == null) {
                            Objects.requireNonNull(serviceConfig);
                            componentName = null;
                        }
                        // With no known component, a placeholder with the config's package and
                        // class name unknown is reported, and a null package name throws
                        // NullPointerException.
                        if (componentName == null) {
                            String packageName = serviceConfig.packageName;
                            Objects.requireNonNull(packageName, "null reference");
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        status.onServiceDisconnected(componentName);
                    }
                    break;
                }
            }
            case 0: {
                // Unbind a connection that no longer has any clients
                synchronized (this.supervisor.connectionStatus) {
                    ServiceConfig serviceConfig = (ServiceConfig)message.obj;
                    ServiceConnectionStatus status = this.supervisor.connectionStatus.get(serviceConfig);
                    // A record that has gained a client again before this message ran is kept.
                    if (status != null && status.connections.isEmpty()) {
                        if (status.isBound) {
                            // Pending timeout messages for this config are cleared first, so a
                            // later what 1 can't fire for a connection that is already unbound.
                            status.manager.handler.removeMessages(1, status.config);
                            DelayedServiceConnectionManager delayedServiceConnectionManager = status.manager;
                            delayedServiceConnectionManager.connectionTracker.unbindService(delayedServiceConnectionManager.context, status);
                            status.isBound = false;
                            status.state = 2;
                        }
                        // The record is removed whether or not it was bound, so a later lookup of
                        // this config finds nothing.
                        this.supervisor.connectionStatus.remove(serviceConfig);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
