/*
 * Tracks downloads started from the browser and keeps their database records, the in-app observers
 * and the user in step with updates from the download service. startDownload first asks for
 * external storage write permission, then hands the page and connection details to a listener for
 * the next step. Service events arrive through the receiver registered in the constructor. Resumed
 * downloads are matched back to a stored record and added to downloads. Progress updates are
 * written to the record's database and broadcast to observers, and removals are passed to the
 * browser page state. getTargetFile picks a destination file name that does not yet exist.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Handles download event from browser
 */
public class DownloadHandler implements DownloadBroadcastReceiver.DownloadEventListener, DownloadCallbacks {
    /**
     * Maps a service download id to its record and to the database that holds it. Insertion,
     * removal and iteration synchronize on the map itself.
     */
    public final Map<Long, DownloadEntry> downloads = new ArrayMap<>();
    public final Context context;
    public final ObserverNotifier callbacks;

    public DownloadHandler(Context context, ObserverNotifier callbacks) {
        new Handler();

        this.context = context;
        this.callbacks = callbacks;
        // Registers a DownloadBroadcastReceiver that wraps this handler for the service's update
        // action, so its events reach the listener methods here.
        context.registerReceiver(new DownloadBroadcastReceiver(this), new IntentFilter("PuffinDownloadServiceUpdate"));
    }

    @Override
    public void startDownload(final ConnectionInfo  info, final PuffinPage puffinPage,
                              final Activity activity) {
        String[] permissionsNeeded = {"android.permission.WRITE_EXTERNAL_STORAGE"};

        // The download continues in DownloadResultListener, which receives this handler together
        // with the page, the connection info and the activity.
        PermissionRequester.request(activity, permissionsNeeded,
                new DownloadResultListener(this, puffinPage, info, activity));
    }

    @Override
    public void onWillRemove(long id) {
        synchronized (downloads) {
            DownloadEntry entry = downloads.get(id);
            // The page state is told only when the id is tracked and a browser instance exists,
            // but the id is removed from the map either way.
            if (entry != null) {
                BrowserClient browser = BrowserClient.sInstance;
                if (browser != null) {
                    TrackingRecord task = entry.task;
                    // ttl is a long and is narrowed to int here.
                    browser.pageState.onDownloadRemoved(task.description, (int)task.ttl);
                }
            }

            downloads.remove(id);
        }
    }

    @Override
    public void onDidUpdate(long id, long receivedBytes, long totalBytes, DownloadState puffinStatus) {
        // Updates for ids not in the map are ignored, including downloads not yet matched by
        // onWillResumeInterrupted.
        if (!downloads.containsKey(id)) {
            return;
        }

        int percent;

        // fails fast on a null state
        puffinStatus.ordinal();

        if (totalBytes > 0) {
            // Computed in double to avoid integer division; for example, 512 of 2048 bytes gives
            // 25. A total of 0 or less reports 0.
            percent = (int) ((double) receivedBytes / totalBytes * 100);
        } else {
            percent = 0;
        }

        DownloadEntry entry;
        TrackingRecord task;
        boolean secondaryStorage;
        
        entry = downloads.get(id);
        secondaryStorage = entry.fromSecondary;
        task = entry.task;

        // The record is keyed by its creation timestamp, in whichever database the entry came
        // from.
        DownloadDatabase.getInstance(secondaryStorage).updateRecord(task.timestampMillis, receivedBytes, totalBytes, puffinStatus, null);

        // Observers get the timestamp as a string id, the percent, the byte counts and the storage
        // flag; the remaining fields are left null.
        callbacks.notifyObservers(new DownloadEvent(puffinStatus, String.valueOf(task.timestampMillis), percent, receivedBytes, totalBytes, null, null, null, null, null, null, null, null, null, secondaryStorage));

        // show download popup
        if (puffinStatus == DownloadState.COMPLETE) {
            // Only files on primary storage go to the media scanner, with the record's origin as
            // the path and its unit as the MIME type.
            if (!secondaryStorage) {
                new MediaScanClient(this.context, task.origin, task.unit);
            }

            Toast.makeText(this.context, this.context.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
        } else if (puffinStatus == DownloadState.FAILED) {
            Toast.makeText(this.context, this.context.getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWillResumeInterrupted(long id, PuffinDownloadRequest inducement) {
        if (!downloads.containsKey(id)) {
            boolean secondaryStorage = false;
            // Searches the primary database first and falls back to the secondary one, matching on
            // destination path and source page.
            DownloadDatabase db = DownloadDatabase.getInstance(secondaryStorage);
            TrackingRecord task = db.findRecord(inducement.destinationUri.getPath(), inducement.webpageUri);

            if (task == null) {
                secondaryStorage = true;
                db = DownloadDatabase.getInstance(secondaryStorage);
                task = db.findRecord(inducement.destinationUri.getPath(), inducement.webpageUri);
            }

            // A match is tracked under the service id, so later updates for that id are processed.
            if (task != null) {
                DownloadEntry entry = new DownloadEntry(secondaryStorage, task);
                synchronized (this.downloads) {
                    this.downloads.put(id, entry);
                }
            } else {
                // Delete download request, since there is no such download task in the database.
                try (DownloadQueue queue = new DownloadQueue(this.context)) {
                    inducement.webpageUri.toString();
                    queue.deleteRequest(id);
                }
            }
        }
    }

    @Override
    public void removeDownload(long timestempInMillis) {
        // Deletes every queued request whose record has this timestamp, then cancels the request
        // tagged with it. Try-with-resources closes the queue afterwards.
        try (DownloadQueue queue = new DownloadQueue(context)){
            synchronized (downloads) {
                for (Map.Entry<Long, DownloadEntry> entry : downloads.entrySet()) {
                    if (entry.getValue().task.timestampMillis == timestempInMillis) {
                        queue.deleteRequest(entry.getKey());
                    }
                }
            }
            queue.cancelRequest(makeTag(timestempInMillis));
        }
    }

    public final File getTargetFile(ConnectionInfo  info, String mimeType) {
        String destinationFolder;

        File downloadpath = null;
        
        // Only the SD card choice uses the card path. If that path is null, or any other location
        // was chosen, the public Downloads folder is used.
        if (info.storageLocation == ConnectionInfo.StorageLocation.SD_CARD) {
            destinationFolder = LemonUtilities.getSdCardPath();
        } else {
            destinationFolder = null;
        }

        if (destinationFolder == null) {
            downloadpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            destinationFolder = downloadpath.getAbsolutePath();
        }

        String fileName = info.fileName;

        if (!fileName.isEmpty()) {
            // Strips any directories from the given name, then drops . and .., which would name a
            // directory rather than a file.
            fileName = new File(fileName).getName();
            if (fileName.equals(".") || fileName.equals("..")) {
                fileName = "";
            }
        }

        if (fileName.isEmpty()) {
            // An empty name is replaced by one guessed from the URL and the MIME type.
            fileName = URLUtil.guessFileName(info.url, null, mimeType);
        }

        ArrayList<ProxySetting> proxies = LemonUtilities.proxyCache;
        File existingFile = new File(destinationFolder, fileName);
        int pointPosition = fileName.lastIndexOf('.');
        // The suffix goes before the last dot, or at the end when there is no dot. For example,
        // report.pdf becomes report (1).pdf and then report (2).pdf, and notes becomes notes (1).
        int length = pointPosition == -1 ? fileName.length() : pointPosition;
        String targetName = fileName;
        int revisionNumber = 1;
        while (existingFile.exists()) {
            targetName = fileName.substring(0, length) + " (" + revisionNumber + ")" + fileName.substring(length);
            existingFile = new File(destinationFolder, targetName);
            revisionNumber++;
        }

        return new File(destinationFolder, targetName);
    }

    public final String makeTag(long timestampMillis) {
        // For example, timestamp 42 gives DownloadHandler#42, the same tag removeDownload cancels.
        return DownloadHandler.class.getSimpleName() + "#" + timestampMillis;
    }

    public static class DownloadEntry {
        /**
         * Chooses which DownloadDatabase instance holds the record: primary when false, secondary
         * when true.
         */
        public final boolean fromSecondary;
        public TrackingRecord task;

        public DownloadEntry(boolean secondary, TrackingRecord task) {
            fromSecondary = secondary;
            this.task = task;
        }
    }

    /**
     * Scans one file into the media store. It connects on construction, scans once connected and
     * disconnects when the scan completes, so each instance serves a single file.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public final MediaScannerConnection scanner;
        public final String filePath;
        public final String mimeType;

        public MediaScanClient(Context context, String path, String mime) {
            filePath = path;
            mimeType = mime;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();

        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
