package unnamed;

import android.app.Activity;

import com.fenvoro.lemonade.PuffinPage;

/** Receives the user's answer to DownloadChoiceDialog for one offered download. */
public class CancelTask implements DownloadChoiceDialog.DownloadChoiceListener {
    public final DownloadNotifier controller;
    public final ConnectionInfo download;
    public final PuffinPage client;
    public final Activity activity;

    public CancelTask(DownloadNotifier controller, ConnectionInfo download, PuffinPage client, Activity activity) {
        this.controller = controller;
        this.download = download;
        this.client = client;
        this.activity = activity;
    }

    public void saveTo(ConnectionInfo.StorageLocation location) {
        download.storageLocation = location;
        controller.storage.startDownload(download, client, activity);
    }
}
