package unnamed;

/**
 * Starts as not completed. Only m_completed can change after construction.
 */
public final class DownloadInfo {
    public final long longValue;
    public final String url;
    public boolean m_completed;
    public final String fileName;

    public DownloadInfo(String str, String str2, long j) {
        this.url = str;
        this.fileName = str2;
        this.longValue = j;
        this.m_completed = false;
    }
}
