/*
 * Runs downloads on a pool of four threads, keeps the active ones in an in-memory list and mirrors
 * their progress into a database so interrupted downloads can be started again. Commands arrive as
 * Intent actions in onStartCommand: enqueue, pause, resume, delete, resume interrupted and cancel
 * by tag. Each DownloadTask reports back through the DownloadListener callbacks, which update the
 * database row, broadcast a PuffinDownloadServiceUpdate intent limited to this package and post
 * notification work to the UI thread. At most one notification id holds the foreground slot at a
 * time, tracked by foregroundId, and others are posted normally. After each command the service
 * stops itself once the active list is empty.
 */
package com.fenvoro.puffindownloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.collection.ArrayMap;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinTV.CloudApps.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.NotificationCompat;

import org.chromium.base.ThreadUtils;

import unnamed.DeleteDownloadTask;
import unnamed.DownloadDatabase2;
import unnamed.DownloadFailedTask;
import unnamed.DownloadProgressTask;
import unnamed.DownloadState;
import unnamed.DownloadTask;
import unnamed.DownloadTracker;
import unnamed.NotificationFactory;
import unnamed.PauseDownloadTask;
import unnamed.ShowDownloadNotificationTask;
import unnamed.StringIndexTable;

public class PuffinDownloadService extends Service implements DownloadTask.DownloadListener {

    static {
        // Loads the native library once, when the class is first initialized, before any instance
        // exists.
        System.loadLibrary("puffin");
    }

    public static final String CLASS_NAME =
            PuffinDownloadService.class.getCanonicalName();

    /**
     * Four worker threads, so at most four tasks run at once and further tasks wait in the queue.
     */
    public final ExecutorService executor =
            Executors.newFixedThreadPool(4);
    /**
     * Active downloads, searched linearly by findDownload; the delete action and removeDownload
     * take entries out.
     */
    public final ArrayList<DownloadTracker> downloads = new ArrayList<>();

    public DownloadDatabase2 database;

    /**
     * Notifications that have held the foreground slot, keyed by download id; weak references keep
     * the map from holding a Notification alive, and cleared entries are pruned in
     * updateForeground.
     */
    public final ArrayMap<Integer, WeakReference<Notification>> foregroundNotifications = new ArrayMap<>();
    /**
     * Id whose notification holds the foreground slot, or null when the service is not in the
     * foreground; -10 is the resume-interrupted placeholder.
     */
    public Integer foregroundId;

    @Override
    public IBinder onBind(Intent intent) {
        // The returned Binder exposes no service-specific methods; all commands come through
        // onStartCommand.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        database = new DownloadDatabase2(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but does not interrupt running ones.
        executor.shutdown();
        database.close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped entirely, including the idle check at the end.
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals("enqueueDownloadRequest")) {
                // Both extras are required; the id is the key that findDownload and the database
                // calls use for this download.
                if (intent.hasExtra("id") && intent.hasExtra("request")) {
                    DownloadTracker tracker = new DownloadTracker(intent.getLongExtra("id", -1),
                            (PuffinDownloadRequest) intent.getParcelableExtra("request"));
                    DownloadTask task = new DownloadTask(getApplicationContext(), tracker, this, 1000);
                    downloads.add(tracker);
                    executor.execute(task);
                }
            } else if (action.equals("pauseDownloadRequest")) {
                if (intent.hasExtra("id")) {
                    DownloadTracker tracker = findDownload(intent.getLongExtra("id", -1));
                    if (tracker != null) {
                        // updateForeground drops the current foreground entry and promotes the
                        // first remaining live notification, if any.
                        updateForeground();

                        tracker.paused = true;
                        ThreadUtils.postOnUiThread(new PauseDownloadTask(this, tracker));
                    }
                }
            } else if (action.equals("resumeDownloadRequest")) {
                if (intent.hasExtra("id")) {
                    DownloadTracker tracker = findDownload(intent.getLongExtra("id", -1));
                    if (tracker != null) {
                        tracker.paused = false;
                        // A fresh DownloadTask runs on the same tracker, so it starts from
                        // whatever state the tracker still holds.
                        DownloadTask task = new DownloadTask(getApplicationContext(), tracker, this, 1000);
                        if (!downloads.contains(tracker)) {
                            downloads.add(tracker);
                        }
                        executor.execute(task);
                    }
                }
            } else if (action.equals("deleteDownloadRequest")) {
                if (intent.hasExtra("id")) {
                    long id = intent.getLongExtra("id", -1);
                    DownloadTracker tracker = findDownload(id);
                    if (tracker != null) {
                        // Flag, list removal, row deletion and foreground handoff all happen
                        // before the UI-thread task runs, so by then the tracker is gone from
                        // findDownload and from the database.
                        tracker.paused = true;
                        downloads.remove(tracker);
                        database.deleteDownload(id);
                        updateForeground();
                        ThreadUtils.postOnUiThread(new DeleteDownloadTask(this, tracker));
                    }
                }
            } else if (action.equals("resumeInterruptedDownload")) {
                // Set once any stored download is restarted; if none is, stopIfIdle is tried right
                // after the loop.
                boolean notified = false;

                Context appContext = getApplicationContext();
                NotificationCompat.Builder ebuilder = NotificationFactory.createBuilder(
                        appContext,
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE));

                ebuilder.setSmallIcon(R.drawable.ic_notification_download);
                ebuilder.setWhen(0);
                ebuilder.setAutoCancel(false);
                ebuilder.setOngoing(false);
                ebuilder.setLocalOnly(true);

                ebuilder.setContentTitle(appContext.getString(R.string.start_downloading));

                // The placeholder takes the foreground slot under id -10 only if no other
                // notification holds it; cancelResumeNotification removes it later.
                startForegroundNotification(-10, ebuilder.build());

                for (DownloadTracker tracker : database.getAllDownloads()) {
                    if (tracker.request == null) {
                        // No request stored for this download; drop it
                        database.deleteDownload(tracker.id);
                        continue;
                    }

                    // Downloads already active in this process are skipped, so sending this action
                    // twice does not start duplicate tasks for one id.
                    DownloadTracker existing = findDownload(tracker.id);

                    if (existing == null) {
                        // Announces the restart, with the stored request, before the new task is
                        // queued.
                        Intent updateIntent = new Intent("PuffinDownloadServiceUpdate");
                        updateIntent.putExtra("eventName", "willResumeInterrupted");
                        updateIntent.putExtra("downloadId", tracker.id);
                        updateIntent.putExtra("request", tracker.request);
                        updateIntent.setPackage(getPackageName());
                        this.getApplicationContext().sendBroadcast(updateIntent);

                        // Let the browser client rewrite the source URL if it can
                        String sourceUrl = tracker.request.webpageUri.toString();
                        BrowserClient client = BrowserClient.sInstance;
                        Uri resolvedSource = null;
                        if (client != null) {
                            String resolvedUrl = client.pageState.resolveDownloadUrl("", "", sourceUrl);
                            if (!resolvedUrl.isEmpty()) {
                                resolvedSource = Uri.parse(resolvedUrl);
                            }
                        }
                        // Falls back to the stored page URI when there is no client or it returned
                        // an empty string.
                        if (resolvedSource == null) {
                            resolvedSource = tracker.request.webpageUri;
                        }

                        // The headers are copied so the new request does not share the stored
                        // request's map.
                        Map<String, String> headers = new ArrayMap<>();
                        String mimeType = tracker.request.mimeType;
                        String title = tracker.request.title;
                        boolean showNotification = tracker.request.showNotification;
                        String tag = tracker.request.tag;
                        for (Map.Entry<String, String> entry : tracker.request.headers.entrySet()) {
                            headers.put(entry.getKey(), entry.getValue());
                        }

                        // The rebuilt request uses the resolved URI as its source, forces
                        // incognito to false and resets size to -1, while destination, page URI,
                        // metadata and headers carry over.
                        DownloadTracker item = new DownloadTracker(tracker.id, new PuffinDownloadRequest(
                                resolvedSource,
                                tracker.request.destinationUri,
                                tracker.request.webpageUri,
                                mimeType,
                                title,
                                showNotification,
                                headers,
                                false,
                                tag,
                                -1));

                        // The new tracker starts with the stored progress counters, error message
                        // and start time rather than fresh values.
                        item.bytesDownloaded = tracker.bytesDownloaded;
                        item.totalBytes = tracker.totalBytes;
                        item.errorMessage = tracker.errorMessage;
                        item.startTime = tracker.startTime;

                        DownloadTask task = new DownloadTask(appContext, item, this, 1000);
                        downloads.add(item);
                        executor.execute(task);
                        notified = true;
                    }
                }

                if (!notified) {
                    stopIfIdle();
                }
            } else if (action.equals("cancelResumableDownloadRequest") && intent.hasExtra("tag")) {
                String tag = intent.getStringExtra("tag");
                if (tag != null && !tag.isEmpty()) {
                    SQLiteDatabase db = database.getWritableDatabase();
                    ArrayList<DownloadTracker> items = database.queryDownloads(db, null, null);
                    for (DownloadTracker item : items) {
                        if (item.request != null && item.request.tag != null && item.request.tag.equals(tag)) {
                            // Deletes straight from the downloads table by _id instead of going
                            // through deleteDownload.
                            db.delete("downloads", "_id = ?", new String[]{String.valueOf(item.id)});
                            break;
                        }
                    }
                }
            }

            // Runs after every action with a non-null intent, so a delete that empties the list,
            // or any action while nothing is active, stops the service.
            stopIfIdle();
        }

        // Asks the system to recreate the service after it is killed; a restart with no pending
        // intent delivers null, which the check above skips.
        return Service.START_STICKY;
    }

    /**
     * Returns null when no active download has this id.
     */
    public final DownloadTracker findDownload(long id) {
        for (DownloadTracker item : downloads) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public final void stopIfIdle() {
        if (downloads.size() == 0) {
            stopForegroundNotification();
            stopSelf();
        }
    }

    /**
     * Releases the foreground slot, then promotes the first entry in map order whose weak
     * reference is still alive, pruning cleared entries met before it; with no live entry the
     * service stays in the background.
     */
    public final void updateForeground() {
        stopForegroundNotification();
        if (foregroundNotifications.isEmpty()) {
            return;
        }

        Integer promoteId = null;
        Notification foreground = null;

        ArrayList<Integer> garbage = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<Notification>> entry : foregroundNotifications.entrySet()) {
            if (entry.getValue().get() != null) {
                promoteId = entry.getKey();
                foreground = entry.getValue().get();
                break;
            } else {
                garbage.add(entry.getKey());
            }
        }

        for (Integer item : garbage) {
            foregroundNotifications.remove(item);
        }

        if (promoteId != null && foreground != null) {
            startForeground(StringIndexTable.getKeyIndex("Download", promoteId), foreground);
            foregroundId = promoteId;
        }
    }

    /**
     * Acts only while the placeholder holds the slot: the service leaves the foreground and the
     * placeholder notification is cancelled by its derived id.
     */
    public final void cancelResumeNotification() {
        if (foregroundId != null) {
            if (foregroundId == -10) {
                stopForegroundNotification();
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(StringIndexTable.getKeyIndex("Download", -10));

            }
        }
    }

    /**
     * Does nothing while another notification holds the slot, so the first caller keeps it until
     * stopForegroundNotification runs.
     */
    public final void startForegroundNotification(int id, Notification notification) {
        if (foregroundId != null) {
            return;
        }
        startForeground(StringIndexTable.getKeyIndex("Download", id), notification);
        foregroundNotifications.put(id, new WeakReference<>(notification));
        foregroundId = id;
    }

    /**
     * Detaches rather than removes the notification, so it stays visible after the service leaves
     * the foreground; before API 24, stopForeground(false) likewise keeps it shown.
     */
    public final void stopForegroundNotification() {
        if (foregroundId != null) {
            if (foregroundNotifications.containsKey(foregroundId)) {
                foregroundNotifications.remove(foregroundId);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(false);
            }
            foregroundId = null;
        }
    }

    public final void prepareNotificationChannel() {
        NotificationFactory.prepareChannel(this,
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The first download's notification puts the service in the foreground; others are posted. */
    public final void showNotification(int id, Notification notification) {
        if (foregroundId == null) {
            startForegroundNotification(id, notification);
        } else {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(StringIndexTable.getKeyIndex("Download", id), notification);
        }
        // If the placeholder held the slot, this download's notification was just posted normally
        // and the service now leaves the foreground as the placeholder is cancelled.
        cancelResumeNotification();
    }

    public final void broadcastState(DownloadTracker item, long current, long total, DownloadState state) {
        Intent intent = new Intent("PuffinDownloadServiceUpdate");
        intent.putExtra("eventName", "didUpdate");
        intent.putExtra("downloadId", item.id);
        intent.putExtra("currentSize", current);
        intent.putExtra("totalSize", total);
        // The state travels as the enum ordinal, so receivers depend on the order of
        // DownloadState's constants.
        intent.putExtra("state", state.ordinal());
        intent.setPackage(getPackageName());
        this.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * The willRemove broadcast goes out first; manual true keeps the database row, while false
     * deletes it too.
     */
    public final void removeDownload(DownloadTracker item, boolean manual) {
        Intent intent = new Intent("PuffinDownloadServiceUpdate");
        intent.putExtra("eventName", "willRemove");
        intent.putExtra("downloadId", item.id);
        intent.setPackage(getPackageName());
        this.getApplicationContext().sendBroadcast(intent);

        downloads.remove(item);
        if (!manual) {
            database.deleteDownload(item.id);
        }
    }

    @Override
    public void onDownloadStarted(DownloadTracker item, long offset, long total, String mimeType) {
        // Only this start update saves a MIME type; the progress and failure updates pass null for
        // it.
        database.updateDownload(item.id, offset, total, mimeType);
        broadcastState(item, offset, total, DownloadState.START);
        ThreadUtils.runOnUiThread(new ShowDownloadNotificationTask(this, item));
    }

    @Override
    public void onDownloadProgress(DownloadTracker item, long offset, long total) {
        // Integer percent by truncation, so 250 of 1000 bytes gives 25 and 999 of 1000 gives 99; a
        // total of 0 or less gives 0 and avoids dividing by zero.
        int percent = total > 0 ? (int) ((double) offset / total * 100.0) : 0;
        database.updateDownload(item.id, offset, total, null);
        broadcastState(item, offset, total, DownloadState.IN_PROGRESS);
        ThreadUtils.runOnUiThread(new DownloadProgressTask(this, item, percent));
    }

    @Override
    public void onDownloadFailed(DownloadTracker item, long offset, long total, Throwable error) {
        // The bytes written so far stay in the queue row, so a resume asks for the rest.
        database.updateDownload(item.id, offset, total, null);
        broadcastState(item, offset, total, DownloadState.FAILED);
        ThreadUtils.runOnUiThread(new DownloadFailedTask(this, item, error));
    }
}
