package unnamed;

import android.app.Activity;

import com.fenvoro.lemonade.PuffinPage;

/** Local saves: DownloadManagerImpl on API 29 and later, DownloadHandler before. */
public interface DownloadCallbacks {
    void startDownload(ConnectionInfo connectionInfo, PuffinPage page, Activity activity);

    void removeDownload(long recordId);
}
