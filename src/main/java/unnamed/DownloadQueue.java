package unnamed;

import android.content.Context;
import android.content.Intent;

import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

/**
 * The app's side of the download service: records a request in the service's queue and sends the
 * service its commands.
 */
public class DownloadQueue implements AutoCloseable {
    public final Context context;
    public final DownloadDatabase2 database;

    public DownloadQueue(Context context) {
        this.context = context;
        this.database = new DownloadDatabase2(context);
    }

    /** Returns the queue id, which the service's broadcasts carry as downloadId. */
    public long enqueue(PuffinDownloadRequest request) {
        long id = database.insertDownload(request);
        context.startService(new Intent(context, PuffinDownloadService.class)
                .setAction("enqueueDownloadRequest").putExtra("id", id).putExtra("request", request));
        return id;
    }

    public void deleteRequest(long id) {
        context.startService(new Intent(context, PuffinDownloadService.class)
                .setAction("deleteDownloadRequest").putExtra("id", id));
    }

    public void cancelRequest(String tag) {
        context.startService(new Intent(context, PuffinDownloadService.class)
                .setAction("cancelResumableDownloadRequest").putExtra("tag", tag));
    }

    public void resumeInterrupted() {
        if (database.getAllDownloads().iterator().hasNext()) {
            context.startService(new Intent(context, PuffinDownloadService.class)
                    .setAction("resumeInterruptedDownload"));
        }
    }

    @Override
    public void close() {
        database.close();
    }
}
