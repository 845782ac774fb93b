/*
 * Plain holder for a download's url, file name and a long value, created with m_completed set to
 * false.
 */
package unnamed;

public final class DownloadInfo {
    public final long longValue;
    public final String url;
    public boolean m_completed;
    public final String fileName;

    public DownloadInfo(String url, String fileName, long longValue) {
        this.url = url;
        this.fileName = fileName;
        this.longValue = longValue;
        this.m_completed = false;
    }
}
