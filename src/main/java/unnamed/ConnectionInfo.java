package unnamed;

/**
 * One download that a page offers: where it comes from, what it is, the page's request headers,
 * the browser server that serves it, and where the user chose to save it.
 */
public class ConnectionInfo {

    public enum StorageLocation {
        SHARED_STORAGE,
        SD_CARD
    }

    /** Ordinals are stored in the downloads database and mapped to rdp targets. */
    public enum CloudProvider {
        UNKNOWN(""),
        DROPBOX("Dropbox"),
        GOOGLE_DRIVE("Google Drive"),
        ONEDRIVE("OneDrive");

        public final String displayName;

        CloudProvider(String displayName) {
            this.displayName = displayName;
        }
    }

    /** State saved for a page URL before its download is offered again. */
    public static class ResumeState {
    }

    public final String requestId;
    public final String pageId;
    public final String frameId;
    public final String url;
    public String fileName;
    public String mimeType;
    public final String cookie;
    public final String referer;
    public final String userAgent;
    public final String contentDisposition;
    public final long size;
    public final String rbsAddr;
    public final int rbsPort;
    public final boolean incognito;
    public StorageLocation storageLocation = StorageLocation.SHARED_STORAGE;
    public CloudProvider cloudProvider = CloudProvider.UNKNOWN;
    public ResumeState resumeState;

    public ConnectionInfo(String requestId, String pageId, String url, String fileName, String mimeType,
                          String cookie, String referer, long size, String rbsAddr, int rbsPort,
                          boolean incognito) {
        this.requestId = requestId;
        this.pageId = pageId;
        this.frameId = "";
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.cookie = cookie;
        this.referer = referer;
        this.userAgent = "";
        this.contentDisposition = "";
        this.size = size;
        this.rbsAddr = rbsAddr;
        this.rbsPort = rbsPort;
        this.incognito = incognito;
    }

    public ConnectionInfo(ConnectionInfo other) {
        this(other.requestId, other.pageId, other.url, other.fileName, other.mimeType, other.cookie,
                other.referer, other.size, other.rbsAddr, other.rbsPort, other.incognito);
        storageLocation = other.storageLocation;
        cloudProvider = other.cloudProvider;
        resumeState = other.resumeState;
    }
}
