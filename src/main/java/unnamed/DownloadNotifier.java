/*
 * Two entry points feed DownloadNotifier, and both look up the task entry under a lock on
 * taskStore.pendingTransfers, using the pageUrl argument as the key. updateState with "BEGIN" must
 * come first, because it creates the database row (transferInfo) that later calls need;
 * updateProgress does nothing without it. Both methods derive the notification id from the row id
 * in the same way, so each new progress or state notification replaces the previous one for that
 * task. Both also report through taskStore.listener. A terminal state, complete or failed, removes
 * the entry, so later reports for that URL are ignored.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import org.chromium.base.ObserverList;

/**
 * Turns per-URL transfer reports into download database rows, system notifications and observer
 * events. Tasks live in taskStore.pendingTransfers, keyed by the download id the engine reports.
 */
public class DownloadNotifier {

    /**
     * On Android Q and later the storage callbacks come from DownloadManagerImpl, and on older
     * releases from DownloadHandler.
     */
    public final DownloadCallbacks storage;
    public final CloudTransferManager taskStore;
    public final ObserverList<DownloadListener> listeners;
    public final ArrayMap<String, ConnectionInfo.ResumeState> pendingByUrl = new ArrayMap<>();

    /**
     * Each collaborator gets its own ObserverNotifier, and each of these wraps this notifier.
     */
    public DownloadNotifier(Context context) {
        listeners = new ObserverList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storage = new DownloadManagerImpl(context, new ObserverNotifier(this));
        } else {
            storage = new DownloadHandler(context, new ObserverNotifier(this));
        }
        taskStore = new CloudTransferManager(context, new ObserverNotifier(this));
    }

    /**
     * Reflects byte progress for one task. totalSize is taken as bytes and percent as 0 to 100.
     * The call is ignored unless the task has a record whose state is cloud progress or complete.
     */
    public void updateProgress(String pageUrl, long totalSize, float percent) {
        CloudTransferManager.TransferEntry data;
        // Uses the same lock as updateState and its removals, so the lookup cannot interleave with
        // a task being dropped.
        synchronized (taskStore.pendingTransfers) {
            data = taskStore.pendingTransfers.containsKey(pageUrl) ? taskStore.pendingTransfers.get(pageUrl) : null;
        }
        if (data == null || data.transferInfo == null) {
            return;
        }
        DownloadState type = data.transferInfo.dataType;
        if (type != DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE && type != DownloadState.COMPLETE) {
            return;
        }

        DownloadDatabase db = DownloadDatabase.getInstance(data.active);
        // For example, totalSize 2,000,000 at 25.0 percent gives 500,000, which is stored in
        // triggerTime and written to the row.
        long progress = (long) (totalSize * percent / 100.0F);
        data.transferInfo.triggerTime = progress;
        db.updateRecord(data.transferInfo.timestampMillis, progress, totalSize, null, null);
        long time = System.currentTimeMillis();


        NotificationCompat.Builder builder = NotificationFactory.createBuilder(taskStore.context, taskStore.notificationManager);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setWhen(time);
        builder.setOngoing(true);

        Intent intent = taskStore.createIntent(data.transferInfo);
        // Derived exactly as in updateState, so the progress notification and the state
        // notification for a task share one slot.
        int notificationId = StringIndexTable.getKeyIndex("Download", (int) data.transferInfo.timestampMillis);
        // When isCloudApps reports true, the notification gets no content intent.
        PendingIntent pendingIntent = LemonUtilities.isCloudApps()
                ? null
                : PendingIntent.getActivity(taskStore.context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A positive createdTime is used as the total, which allows a determinate progress bar.
        // Otherwise the notification shows only the amount received, in KB.
        if (data.transferInfo.createdTime > 0) {
            // For example, triggerTime 500,000 against createdTime 1,000,000 gives 50 on a bar of
            // 100.
            int progressValue = (int) ((double) data.transferInfo.triggerTime / (double) data.transferInfo.createdTime * 100);
            builder.setContentTitle(Uri.parse(data.transferInfo.value).getHost());

            String prefix = data.transferInfo.name;
            // The labels stack from the inside out. A cloud-storage task ends up with the
            // downloading label outermost, then the to_cloud_storage label, then the file name.
            if (data.transferInfo.dataType == DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE) {
                prefix = StringUtils.builder("(").append(taskStore.context.getString(R.string.to_cloud_storage)).append(") ").append(prefix).toString();
            }

            if (data.transferInfo.dataType == DownloadState.IN_PROGRESS) {
                prefix = StringUtils.builder("(").append(taskStore.context.getString(R.string.preparing)).append(") ").append(prefix).toString();
            } else {
                prefix = StringUtils.builder("(").append(taskStore.context.getString(R.string.downloading)).append(") ").append(prefix).toString();
            }
            builder.setContentTitle(prefix);
            builder.setProgress(100, progressValue, false);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            taskStore.notificationManager.notify(notificationId, builder.build());
            // notificationIds collects every id posted, whether it comes from progress or from
            // state changes.
            taskStore.notificationIds.add(notificationId);
        } else {
            builder.setContentTitle(data.transferInfo.name);
            // For example, a triggerTime of 500,000 bytes shows as 488 KB, because the integer
            // cast drops the fraction.
            builder.setContentText((int) (data.transferInfo.triggerTime / 1024.0) + " KB");
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            taskStore.notificationManager.notify(notificationId, builder.build());
            taskStore.notificationIds.add(notificationId);
        }
        // The event always reports IN_PROGRESS_TO_CLOUD_STORAGE, whatever the stored state. The
        // percent is truncated (42.7 becomes 42), and the remaining fields are zero or null.
        DownloadEvent event = new DownloadEvent(
                DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE,
                String.valueOf(data.transferInfo.timestampMillis),
                (int) percent,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                data.active
        );
        taskStore.listener.notifyObservers(event);
    }

    /**
     * Applies one state report to a task. The state code maps as follows: BEGIN to in progress,
     * IN_MANGO to cloud progress, IN_CLOUD_STORAGE to complete, and FAILED to failed. Any other
     * code stays UNKNOWN, and the method then returns before any notification.
     */
    public void updateState(String pageUrl, String fileName, String stateCode, String errorCode, String serverOrigin) {
        DownloadState resultState = DownloadState.UNKNOWN;
        DownloadState inProgress = DownloadState.IN_PROGRESS;
        DownloadState failed = DownloadState.FAILED;
        DownloadState cloudProgress = DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE;
        DownloadState completed = DownloadState.COMPLETE;

        CloudTransferManager.TransferEntry data;
        synchronized (taskStore.pendingTransfers) {
            data = taskStore.pendingTransfers.containsKey(pageUrl) ? taskStore.pendingTransfers.get(pageUrl) : null;
        }
        // Reports for a URL with no pending task are ignored.
        if (data == null) {
            return;
        }
        long time = System.currentTimeMillis();
        DownloadDatabase db = DownloadDatabase.getInstance(data.active);
        String displayName = data.request.fileName;
        // Stays empty when the provider is UNKNOWN. It only fills the second placeholder of the
        // error messages.
        String storageName = "";
        ConnectionInfo.CloudProvider provider = data.request.cloudProvider;
        if (provider != ConnectionInfo.CloudProvider.UNKNOWN) {
            storageName = provider.displayName;
        }

        // stateCode must be non-null, because equals is called on it.
        if (stateCode.equals("BEGIN")) {
            // Drop the earlier record of this task before inserting a new one.
            if (data.transferInfo != null) {
                // timestampMillis holds the row's _id, which is why it is matched against the _id
                // column.
                long id = data.transferInfo.timestampMillis;
                db.getWritableDatabase().delete("downloads", StringUtils.whereClause("_id = ", id), null);
            }
            TrackingRecord record;
            // Locking on the database object keeps the insert and the read-back of the new row
            // together.
            synchronized (db) {
                SQLiteDatabase sqlite = db.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("filename", data.request.fileName);
                values.put("path", "");
                values.put("webpage", data.request.url);
                values.put("time", time);
                values.put("size", Long.valueOf(data.request.size));
                values.put("currentSize", 0);
                values.put("cloudProvider", data.request.cloudProvider.ordinal());
                // A fresh row starts with state 0, currentSize 0 and canceled 0, with an empty
                // path and userAgent.
                values.put("state", 0);
                values.put("cookie", data.request.cookie);
                values.put("mimetype", data.request.mimeType);
                values.put("referrer", data.request.referer);
                values.put("userAgent", "");
                values.put("rbsAddr", data.request.rbsAddr);
                values.put("rbsPort", data.request.rbsPort);
                values.put("canceled", 0);
                long generatedId = sqlite.insert("downloads", null, values);
                record = db.getRecord(generatedId);
            }
            // From here on, every update for this task targets the new row id.
            data.transferInfo = record;
            resultState = inProgress;
        } else if (stateCode.equals("IN_MANGO")) {
            resultState = cloudProgress;
        } else if (stateCode.equals("IN_CLOUD_STORAGE")) {
            resultState = completed;
            // This branch expects that BEGIN has already set transferInfo.
            data.transferInfo.origin = serverOrigin;
        } else if (stateCode.equals("FAILED")) {
            resultState = failed;

            // errorCode must be non-null for a FAILED report.
            if (errorCode.equals("E_NOT_START")) {
                // When the transfer never started, the name reported with the failure is shown
                // instead of the requested file name.
                displayName = fileName;
            } else if (errorCode.equals("E_FILE_TOO_LARGE") || errorCode.equals("E_PEACH_ERROR_BUFFER_FULL") || errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_FULL") || errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_AUTH_FAILED")) {
                int messageId;
                if (errorCode.equals("E_FILE_TOO_LARGE")) {
                    messageId = R.string.download_file_too_large;
                } else if (errorCode.equals("E_PEACH_ERROR_BUFFER_FULL")) {
                    messageId = R.string.download_error_peach_buffer_full;
                } else if (errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_FULL")) {
                    messageId = R.string.download_error_cloud_storage_full;
                } else {
                    messageId = R.string.download_error_cloud_storage_auth_failed;
                }
                // Each of the four messages is formatted with the display name first and the
                // storage name second.
                String message = String.format(taskStore.context.getString(messageId), displayName, storageName);
                Toast.makeText(taskStore.context, message, Toast.LENGTH_LONG).show();
                if (data.transferInfo != null) {
                    // Keeping the message in origin writes it to the row at the updateRecord call
                    // below.
                    data.transferInfo.origin = message;
                }
            }
        }

        // Returns when no record exists yet or the code was not recognised. A terminal state still
        // drops the task, so that it does not linger.
        if (data.transferInfo == null || (resultState != inProgress && resultState != cloudProgress && resultState != completed && resultState != failed)) {
            if (resultState == completed || resultState == failed) {
                synchronized (taskStore.pendingTransfers) {
                    taskStore.pendingTransfers.remove(pageUrl);
                }
            }
            return;
        }

        // The new state and origin go both to the in-memory record and to the database row.
        data.transferInfo.dataType = resultState;
        db.updateRecord(data.transferInfo.timestampMillis, null, null, resultState, data.transferInfo.origin);
        ConnectionInfo.CloudProvider destination = data.request.cloudProvider;
        StringUtils.builder("showNotificationForDownloadStateChanged taskId=")
                .append(data.transferInfo.timestampMillis)
                .append(" ,file=")
                .append(displayName)
                .append(", state=")
                .append(resultState)
                .toString();

        String title = StringUtils.joinWith(new StringBuilder().append(displayName).append(" (in "), destination.displayName, ")");

        NotificationCompat.Builder builder = NotificationFactory.createBuilder(taskStore.context, taskStore.notificationManager);
        builder.setSmallIcon(R.drawable.ic_notification_download);
        builder.setWhen(time);
        // A zero maximum removes any progress bar left by updateProgress under the same
        // notification id.
        builder.setProgress(0, 0, false);

        // An in-progress notification stays ongoing. Every other state can be dismissed and clears
        // itself when tapped.
        if (resultState == inProgress) {
            builder.setOngoing(true);
            builder.setContentTitle(title);
            builder.setContentText("...");
        } else {
            builder.setOngoing(false);
            builder.setAutoCancel(true);

            if (resultState == completed) {
                builder.setSmallIcon(R.drawable.offline_pin);
                builder.setContentTitle(title);
                builder.setContentText(taskStore.context.getString(R.string.download_complete));
                Toast.makeText(taskStore.context, taskStore.context.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            } else if (resultState == DownloadState.UNKNOWN) {
                builder.setContentTitle(title);
                builder.setContentText(taskStore.context.getString(R.string.download_unknown));
            } else if (resultState == cloudProgress) {
                String storage = String.format(taskStore.context.getString(R.string.download_in_progress_to_cloud_storage), destination.displayName);
                builder.setContentTitle(title);
                builder.setContentText(storage);
                Toast.makeText(taskStore.context, taskStore.context.getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();
            } else {
                builder.setSmallIcon(R.drawable.ic_warning_white_24dp);
                builder.setContentTitle(title);
                builder.setContentText(taskStore.context.getString(R.string.download_unsuccessful));
            }
        }
        int requestCode = StringIndexTable.getKeyIndex("Download", (int) data.transferInfo.timestampMillis);
        Intent intent = taskStore.createIntent(data.transferInfo);
        // The tap intent is attached unless isCloudApps reports true. A completed download always
        // gets it.
        if (!LemonUtilities.isCloudApps() || resultState == completed) {
            builder.setContentIntent(PendingIntent.getActivity(taskStore.context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        }
        taskStore.notificationManager.notify(requestCode, builder.build());
        taskStore.notificationIds.add(requestCode);

        // Unlike the progress event, this event carries the real state and the error code.
        DownloadEvent event = new DownloadEvent(
                resultState,
                String.valueOf(data.transferInfo.timestampMillis),
                0,
                0,
                0,
                errorCode,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                data.active
        );
        taskStore.listener.notifyObservers(event);

        // Complete and failed are terminal, so the task leaves the pending map after its last
        // notification.
        if (resultState == completed || resultState == failed) {
            synchronized (taskStore.pendingTransfers) {
                taskStore.pendingTransfers.remove(pageUrl);
            }
        }
    }

    public interface DownloadListener {
        void onDownloadUpdated(DownloadEvent event);
    }
}
