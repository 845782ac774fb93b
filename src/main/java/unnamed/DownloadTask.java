package unnamed;

import android.content.Context;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.chromium.base.ThreadUtils;

/**
 * Runs one HTTP download and resumes from task.bytesDownloaded. The listener must be a
 * PuffinDownloadService, because every callback casts to it.
 */
public class DownloadTask implements Runnable
{
    public static final String TAG = DownloadTask.class.getCanonicalName();

    public final DownloadListener listener;
    public final DownloadTracker task;
    public final Context          context;
    public       long             bytesWritten;
    public       long             totalBytes;
    public final int              intervalMillis;

    public DownloadTask(Context context, DownloadTracker task, DownloadListener listener, int intervalMillis) {
        this.context        = context;
        this.task           = task;
        this.listener       = listener;
        this.intervalMillis = intervalMillis;

        // Seeded from the tracker, so errors raised before the response report the saved counts.
        bytesWritten = task.bytesDownloaded;
        totalBytes   = task.totalBytes;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;

        try {
            URL url = new URL(this.task.request.uri.toString());
            // Only these two exact host strings skip the proxy. Every other host uses the default
            // proxy selection.
            if (!url.getHost().equals("localhost") && !url.getHost().equals("127.0.0.1")) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                // local hosts are reached without proxy
                connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            }

            // use "Range" header if the file is partially downloaded before
            if (task.bytesDownloaded != 0) {
                // A non-empty errorMessage is sent as the If-Range validator. If it does not
                // match, the server sends 200 with the full body.
                if (task.errorMessage != null && !task.errorMessage.isEmpty())
                    connection.setRequestProperty("If-Range", task.errorMessage);
                // Open-ended range. Example: 1000 saved bytes send "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + task.bytesDownloaded + "-");
            }

            // set other headers from download request
            for (Map.Entry<String, String> headerPair : task.request.headers.entrySet()) {
                // These are set after Range, so a Range header in the request replaces the one
                // above.
                connection.setRequestProperty(headerPair.getKey(), headerPair.getValue());
            }

            // connect
            int responseCode = connection.getResponseCode();

            // check the content type
            if (task.totalBytes > 0) {
                // Checked only when the size is known. A missing type is accepted. Otherwise the
                // whole string, or the type without its parameters, must match, ignoring case.
                if (connection.getContentType() == null || connection.getContentType().isEmpty())
                    totalBytes = task.totalBytes;
                else if (!connection.getContentType().equalsIgnoreCase(task.request.mimeType)
                        && !connection.getContentType().split(";", 2)[0].trim().equalsIgnoreCase(task.request.mimeType)) {
                    ((PuffinDownloadService) listener).onDownloadFailed(task, bytesWritten, totalBytes, new Throwable("Content type mismatched"));

                    return;
                }
                else
                    totalBytes = task.totalBytes;
            }

            // update total bytes
            String fileLength = connection.getHeaderField("Content-Length");
            // Adds the saved bytes on a 206. Example: 1000 saved plus a Content-Length of 4000 gives 5000.
            // A non-numeric value throws and is reported as an error.
            if (fileLength != null)
                this.totalBytes = (responseCode == HttpURLConnection.HTTP_PARTIAL ? task.bytesDownloaded : 0) + Long.valueOf(fileLength);

            // connection established, notify the listener
            String eTag = connection.getHeaderField("ETag");
            bytesWritten = task.bytesDownloaded;

            // local var just for readability
            boolean appendToExistingFile = false;
            // A 200 truncates the destination and counts from 0. A 206 appends to it. Any other
            // code ends with an error.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // start from scratch
                bytesWritten = 0;
                appendToExistingFile = false;
            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                appendToExistingFile = true;
            } else {
                // error!
                ((PuffinDownloadService) listener).onDownloadFailed(task, bytesWritten, totalBytes, new Throwable("responseCode=" + responseCode));
                return;
            }

            if ("content".equals(task.request.destinationUri.getScheme())) {
                // this means the destination is a content Uri
                String flags = appendToExistingFile ? "wa" : "w";
                // "wa" appends and "w" truncates the content Uri.
                output = context.getContentResolver().openOutputStream(task.request.destinationUri, flags);
            } else {
                // this means the destination is File path
                File outputFile = new File(task.request.destinationUri.getPath());
                output = new FileOutputStream(outputFile, appendToExistingFile);
            }

            // this should never happen, just to be safe
            if (output == null) {
                ((PuffinDownloadService) listener).onDownloadFailed(task, bytesWritten, totalBytes, new Throwable("download file does not exist!"));
                return;
            }

            ((PuffinDownloadService) listener).onDownloadStarted(task, bytesWritten, totalBytes, eTag);

            // start downloading
            input = connection.getInputStream();
            byte data[] = new byte[10 * 1024];
            int count;
            long lastCheckTime = 0;
            while ((count = input.read(data)) != -1) {
                // writing to file
                output.write(data, 0, count);

                // update byte count
                bytesWritten += count;

                // Checked after the write, so the last chunk is stored and counted. Returns
                // without a callback, and finally still closes everything.
                if (task.paused) {
                    return;
                }

                // report progress at intervals
                if (System.currentTimeMillis() - lastCheckTime >= intervalMillis) {
                    lastCheckTime = System.currentTimeMillis();

                    if (!task.paused) {
                        ((PuffinDownloadService) listener).onDownloadProgress(task, bytesWritten, totalBytes);
                    }
                }

                ArrayList<ProxySetting> proxySettings = LemonUtilities.proxyCache;
            }

            if (bytesWritten != totalBytes) {
                // Completion reports the bytes actually written, even when Content-Length was
                // missing or differed.
                totalBytes = bytesWritten;
            }

            if (!task.paused) {
                PuffinDownloadService service = (PuffinDownloadService) listener;
                service.broadcastState(task, bytesWritten, totalBytes, DownloadState.COMPLETE);

                // Posted to the UI thread only after the COMPLETE state callback.
                ThreadUtils.runOnUiThread(new DownloadCompletedRunnable(service, task));
            }
        } catch (Exception e) {
            // Any exception, including one from a listener callback, is reported as the cause
            // unless the task is paused.
            if (!task.paused) {
                ((PuffinDownloadService) listener).onDownloadFailed(task, bytesWritten, totalBytes , e);
            }
        } finally {
            // Disconnects first, then closes the streams. Close errors are ignored.
            if (connection != null)
                connection.disconnect();

            ArrayList<ProxySetting> proxySettings = LemonUtilities.proxyCache;

            try {
                if (input != null) input.close();
            } catch (IOException ignored) { }

            try {
                if (output != null) output.close();
            } catch (IOException ignored) { }
        }
    }

    public interface DownloadListener {
        /** eTag is the response's ETag, kept for If-Range when the download resumes. */
        void onDownloadStarted(DownloadTracker item, long offset, long total, String eTag);

        void onDownloadProgress(DownloadTracker item, long offset, long total);

        void onDownloadFailed(DownloadTracker item, long offset, long total, Throwable error);
    }
}
