package unnamed;

/**
 * Runnable that makes the download-choice callback save to shared storage.
 */
public final class SharedStoragePermissionTask implements Runnable {

    public final DownloadChoiceDialog.DownloadChoiceListener callback;

    public SharedStoragePermissionTask(DownloadChoiceDialog.DownloadChoiceListener downloadChoiceListener) {
        this.callback = downloadChoiceListener;
    }

    @Override
    public final void run() {
        ((CancelTask) this.callback).saveTo(ConnectionInfo.StorageLocation.SHARED_STORAGE);
    }
}
