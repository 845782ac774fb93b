/*
 * Mutable progress record for one download, identified by id and its request; totalBytes starts at
 * the request's size, or -1 without a request, and startTime is the construction time.
 */
package unnamed;

import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

public class DownloadTracker {
    public final long id;
    public final PuffinDownloadRequest request;

    public long bytesDownloaded = 0;
    public long totalBytes = -1;
    public long startTime = System.currentTimeMillis();
    public boolean paused = false;
    public String errorMessage;

    public DownloadTracker(long id, PuffinDownloadRequest request) {
        this.id = id;
        this.request = request;
        totalBytes = request == null ? -1 : request.size;
    }
}
