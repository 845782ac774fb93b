package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import androidx.annotation.RecentlyNonNull;

/**
 * Manages connections to services, tracked per service configuration.
 */
public abstract class ServiceConnectionManager {
  /**
   * Returns a new or existing instance for interacting with a service.
   */
  @RecentlyNonNull
  public static ServiceConnectionManager getInstance(@RecentlyNonNull Context context) {
    // The instance is created lazily under the lock and holds the application context, not the
    // caller's context.
    synchronized (lock) {
      if (instance == null) {
        instance = new DelayedServiceConnectionManager(context.getApplicationContext());
      }
    }
    return instance;
  }

  /**
   * Binds to a service using the specified connection.
   */
  public abstract boolean bindService(ServiceConfig config, ServiceConnection conn,
      String connectionName);

  /**
   * Removes a connection that was registered for the service config built from these arguments.
   * The arguments must therefore match those used when the connection was bound.
   */
  public final void unbindService(@RecentlyNonNull String action, @RecentlyNonNull
      String packageName, int customBase, @RecentlyNonNull ServiceConnection conn,
      @RecentlyNonNull String connectionName, boolean enableFallback) {
    ServiceConfig config = new ServiceConfig(action, packageName, customBase,
        enableFallback);
    // Only getInstance creates instances here, and it creates a DelayedServiceConnectionManager;
    // any other subclass would make this cast throw ClassCastException.
    DelayedServiceConnectionManager manager = (DelayedServiceConnectionManager) this;
    Preconditions.checkNotNull(conn, "ServiceConnection must not be null");
    // The status map is locked for the whole check-and-remove, so a concurrent bind cannot change
    // the status between the check and the removal.
    synchronized (manager.connectionStatus) {
      ConnectionStatus status = manager.connectionStatus.get(config);
      if (status == null) {
        String configString = String.valueOf(config);
        // The extra capacity of 50 matches the length of the message prefix, so the builder never
        // grows.
        throw new IllegalStateException(new StringBuilder(configString.length() + 50)
            .append("Nonexistent connection status for service config: ")
            .append(configString).toString());
      }
      // Unbinding a connection that was never bound, or unbinding it twice, throws instead of
      // being ignored.
      if (!status.connections.containsKey(conn)) {
        String configString = String.valueOf(config);
        // The extra capacity of 76 matches the length of the message prefix, including its doubled
        // spaces.
        throw new IllegalStateException(new StringBuilder(configString.length() + 76)
            .append("Trying to unbind a GmsServiceConnection  that was not bound before.  config=")
            .append(configString).toString());
      }
      status.connections.remove(conn);
      if (status.connections.isEmpty()) {
        // The last connection is gone; schedule the unbind after a delay.
        Message message = manager.handler.obtainMessage(0, config);
        manager.handler.sendMessageDelayed(message, manager.unbindDelayMillis);
      }
    }
  }

  /**
   * Holds the single shared manager created by getInstance.
   */
  public static ServiceConnectionManager instance = null;
  /**
   * Guards the creation of instance.
   */
  public static final Object lock = new Object();
}
