/*
 * Handles the result of a permission request made before a download. If the first result is
 * granted, a data: URL is decoded and written straight to a file, recorded as complete, announced
 * to observers, notified and toasted. Any other URL is resolved, given a target file and database
 * record, and enqueued in a DownloadQueue with cookie, referer and user-agent headers. The page is
 * then told the outcome through rdp: "direct" after a grant, "CANCEL" after a denial.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class DownloadResultListener implements PermissionRequester.Callback {
    public final DownloadHandler handler;
    public final PuffinPage page;
    public final ConnectionInfo task;

    public final Activity activity;

    public DownloadResultListener(DownloadHandler downloadHandler, PuffinPage puffinPage, ConnectionInfo connectionInfo, Activity activity) {
        this.handler = downloadHandler;
        this.page = puffinPage;
        this.task = connectionInfo;
        this.activity = activity;
    }

    @Override
    public final void onResult(int[] grantResults) {
        DownloadHandler downloadHandler = this.handler;
        final PuffinPage page = this.page;
        final ConnectionInfo task = this.task;
        final Activity activity = this.activity;
        Objects.requireNonNull(downloadHandler);
        // grantResults[0] == 0 is PackageManager.PERMISSION_GRANTED; an empty array counts as a
        // denial and ends in the CANCEL reply.
        if (grantResults.length >= 1 && grantResults[0] == 0) {
            final Uri uri = Uri.parse(task.url);
            uri.getScheme();
            boolean handled = false;
            // data: URLs are written to disk directly instead of going through the download queue
            if (uri.getScheme().equals("data")) {
                // The limit of 2 keeps commas inside the payload: "data:text/plain,a,b" gives
                // header "text/plain" and data "a,b". Without a comma nothing is written, yet
                // handled is still set and the page gets "direct".
                final String[] parts = uri.getEncodedSchemeSpecificPart().split(",", 2);
                if (parts.length == 2) {
                    final String header = parts[0];
                    final String data = parts[1];
                    // The text after the first semicolon must be "base64" or end with ";base64",
                    // so "text/plain;charset=utf-8;base64" is decoded as base64. Non-base64 data
                    // has its percent-escapes decoded.
                    final String[] headerParts = header.split(";", 2);
                    byte[] bytes;
                    if (headerParts.length == 2 && (headerParts[1].toLowerCase().equals("base64") || headerParts[1].toLowerCase().endsWith(";base64"))) {
                        try {
                            // Flag 0 is Base64.DEFAULT; malformed input shows a failure toast and
                            // returns before any file or record is created.
                            bytes = Base64.decode(data, 0);
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
                            page.rdp(task.requestId, "direct");
                            return;
                        }
                    }
                    else {
                        // Uri.decode undoes percent-escapes, and getBytes uses the platform
                        // default charset.
                        bytes = Uri.decode(data).getBytes();
                    }
                    final int length = bytes.length;
                    final long currentTimeMillis = System.currentTimeMillis();
                    // An empty name is replaced before getTargetFile is asked for a file.
                    if (task.fileName.isEmpty()) {
                        task.fileName = "unknown";
                    }
                    final File targetFile = downloadHandler.getTargetFile(task, task.mimeType);
                    FileOutputStream fileOutputStream = null;
                    // A write failure reports "direct" and returns before the database record is
                    // made; the stream is closed in finally either way, and close errors are
                    // ignored.
                    try {
                        fileOutputStream = new FileOutputStream(targetFile);
                        fileOutputStream.write(bytes);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
                        page.rdp(task.requestId, "direct");
                        return;
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException ex) {
                            }
                        }
                    }
                    final DownloadDatabase database = DownloadDatabase.getInstance(task.incognito);
                    // The record is inserted with the full length and an empty user-agent string,
                    // and its timestampMillis then identifies it for the COMPLETE update and the
                    // observer event.
                    final TrackingRecord record = database.insertRecord(task, targetFile.getPath(), (long) length, currentTimeMillis, "", targetFile.getName());
                    final long timestampMillis = record.timestampMillis;
                    final DownloadState complete = DownloadState.COMPLETE;
                    database.updateRecord(timestampMillis, (long) length, null, complete, null);
                    // Media scanning is skipped for incognito downloads.
                    if (!task.incognito) {
                        new DownloadHandler.MediaScanClient(downloadHandler.context, targetFile.getPath(), task.mimeType);
                    }
                    downloadHandler.callbacks.notifyObservers(new DownloadEvent(complete, String.valueOf(record.timestampMillis), 0, 0L, 0L, null, null, null, null, null, null, null, null, null, task.incognito));
                    // The notification id is the current time truncated to int.
                    NotificationFactory.showCompletedNotification(downloadHandler.context, (int) currentTimeMillis, Uri.fromFile(targetFile), task.incognito, currentTimeMillis, targetFile.getName());
                    final Context context = downloadHandler.context;
                    Toast.makeText(context, context.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                }
                handled = true;
            }
            if (!handled) {
                // A download aimed at the SD card when no SD card path exists only shows a dialog;
                // the page still receives "direct".
                if (task.storageLocation == ConnectionInfo.StorageLocation.SD_CARD && LemonUtilities.getSdCardPath() == null) {
                    final String message = activity.getString(R.string.cannot_start_downloading) + " " + task.fileName;
                    new DialogBuilder(activity).setTitle(activity.getString(R.string.no_sd_card)).setMessage(message).setPositiveButton(R.string.alert_dialog_ok, null).show();
                }
                else {
                    final BrowserClient client = BrowserClient.sInstance;
                    Uri downloadUri = null;
                    // The page state's resolved URL is preferred; a missing client or an empty
                    // result falls back to task.url.
                    if (client != null) {
                        final String resolvedUrl = client.pageState.resolveDownloadUrl(task.pageId, task.frameId, task.url);
                        if (!resolvedUrl.isEmpty()) {
                            downloadUri = Uri.parse(resolvedUrl);
                        }
                    }
                    if (downloadUri == null) {
                        downloadUri = Uri.parse(task.url);
                    }
                    String mimeType = task.mimeType;
                    if (mimeType.isEmpty()) {
                        // With no dot, lastIndexOf returns -1 and the whole name is looked up:
                        // "a.tar.gz" gives "gz", while "report" gives "report". The lookup may
                        // return null.
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(task.fileName.substring(task.fileName.lastIndexOf(".") + 1));
                    }
                    final File targetFile2 = downloadHandler.getTargetFile(task, mimeType);
                    final String userAgent = page.nativeGetUserAgent();
                    // A separate ConnectionInfo carries the final file name and mime type, so
                    // task's own fields stay unchanged.
                    final ConnectionInfo connectionInfo = new ConnectionInfo(task);
                    connectionInfo.fileName = targetFile2.getName();
                    connectionInfo.mimeType = mimeType;
                    final long currentTimeMillis2 = System.currentTimeMillis();
                    // The record is inserted with size 0 before the request exists; its
                    // timestampMillis becomes the download tag and the START event id.
                    final TrackingRecord queuedRecord = DownloadDatabase.getInstance(connectionInfo.incognito).insertRecord(connectionInfo, targetFile2.getPath(), 0L, currentTimeMillis2, userAgent, targetFile2.getName());
                    downloadUri.toString();
                    PuffinDownloadRequest puffinDownloadRequest = null;
                    try {
                        final Uri fileUri = Uri.fromFile(targetFile2);
                        // originalUri keeps the connection's URL, while downloadUri may be the
                        // resolved one.
                        final Uri originalUri = Uri.parse(connectionInfo.url);
                        final ArrayMap<String, String> headers = new ArrayMap<>();
                        final String tag = downloadHandler.makeTag(queuedRecord.timestampMillis);
                        headers.put("Cookie", connectionInfo.cookie);
                        headers.put("Referer", connectionInfo.referer);
                        headers.put("User-Agent", userAgent);
                        puffinDownloadRequest = new PuffinDownloadRequest(downloadUri, fileUri, originalUri, connectionInfo.mimeType, targetFile2.getName(), true, headers, connectionInfo.incognito, tag, -1L);
                    } catch (Exception ex2) {
                    }
                    // Any exception while building the request leaves it null, which shows a
                    // failure toast without enqueuing.
                    if (puffinDownloadRequest == null) {
                        Toast.makeText(activity, activity.getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(activity, activity.getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();
                        final DownloadQueue downloadQueue = new DownloadQueue(downloadHandler.context);
                        final long enqueue;
                        // The queue's database is closed on both paths; if closing fails after an
                        // enqueue error, that failure is attached as suppressed and the original
                        // error is rethrown.
                        try {
                            enqueue = downloadQueue.enqueue(puffinDownloadRequest);
                        } catch (Throwable t) {
                            try {
                                downloadQueue.database.close();
                            } catch (Throwable exception) {
                                t.addSuppressed(exception);
                            }
                            throw t;
                        }
                        downloadQueue.database.close();
                        downloadHandler.callbacks.notifyObservers(new DownloadEvent(DownloadState.START, String.valueOf(queuedRecord.timestampMillis), 0, 0L, 0L, null, null, null, null, null, null, null, null, null, connectionInfo.incognito));
                        // downloads maps the queue id returned by enqueue to the incognito flag
                        // and database record; access is synchronized on the map itself.
                        synchronized (downloadHandler.downloads) {
                            downloadHandler.downloads.put(enqueue, new DownloadHandler.DownloadEntry(connectionInfo.incognito, queuedRecord));
                        }
                    }
                }
            }
            // Granted paths that reach here answer "direct"; the early returns above send the same
            // reply themselves.
            page.rdp(task.requestId, "direct");
            return;
        }
        page.rdp(task.requestId, "CANCEL");
    }
}
