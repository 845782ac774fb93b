package unnamed;

/**
 * Posted to the download listeners whenever a download's state or progress changes. downloadId is
 * the row id in the downloads database, as a string.
 */
public class DownloadEvent {
    public final DownloadState state;
    public final String downloadId;
    public final int progress;

    public DownloadEvent(DownloadState state, String downloadId, int progress, long received, long total,
                         String errorCode, Object extra1, Object extra2, Object extra3, Object extra4,
                         Object extra5, Object extra6, Object extra7, Object extra8, boolean incognito) {
        this.state = state;
        this.downloadId = downloadId;
        this.progress = progress;
    }
}
