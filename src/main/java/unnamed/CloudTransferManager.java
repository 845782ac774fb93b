/*
 * Starts transfers of a page's download to a cloud storage provider and builds the intent that
 * reopens a download. Each request is copied, tagged with its provider and recorded in
 * pendingTransfers under its request id. Only then is it passed to the page's rdp call, together
 * with the provider's lowercase name.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvoro.lemonade.PuffinPage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CloudTransferManager {
    public Context context;
    public final NotificationManager notificationManager;
    public final Map<String, TransferEntry> pendingTransfers = new ConcurrentHashMap<>();
    public final ObserverNotifier listener;
    public Set<Integer> notificationIds = new HashSet<>();

    public CloudTransferManager(Context context, ObserverNotifier listener) {
        this.context = context;
        this.listener = listener;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }

    public void startCloudTransfer(ConnectionInfo connectionInfo, ConnectionInfo.CloudProvider cloudProvider, PuffinPage puffinPage) {
        ConnectionInfo request = new ConnectionInfo(connectionInfo);
        int ordinal = cloudProvider.ordinal();
        // Ordinal 1 maps to "dropbox", 2 to "gdrive" and 3 to "onedrive". Any other ordinal, such
        // as 0, gives an empty name.
        String providerName = ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? "" : "onedrive" : "gdrive" : "dropbox";
        request.cloudProvider = cloudProvider;
        TransferEntry transferEntry = new TransferEntry(request, puffinPage.ii());
        // The entry is stored before rdp is called, so it is already present under the request id
        // when rdp runs.
        synchronized (this.pendingTransfers) {
            this.pendingTransfers.put(request.requestId, transferEntry);
        }
        puffinPage.rdp(request.requestId, providerName);
    }

    public final Intent createIntent(TrackingRecord trackingRecord) {
        // The action is the package name plus ".OPEN_DOWNLOAD". The state and cloudProvider extras
        // are enum ordinals, so a reader must map them back using the same enum order.
        Intent intent = new Intent(this.context.getPackageName() + ".OPEN_DOWNLOAD");
        intent.putExtra("state", trackingRecord.dataType.ordinal());
        intent.putExtra("cloudProvider", trackingRecord.priority.ordinal());
        intent.putExtra("path", trackingRecord.origin);
        intent.putExtra("filename", trackingRecord.name);
        return intent;
    }

    public static class TransferEntry {
        public TrackingRecord transferInfo;
        public final ConnectionInfo request;
        public final boolean active;

        public TransferEntry(ConnectionInfo request, boolean active) {
            this.request = request;
            this.active = active;
        }
    }
}
