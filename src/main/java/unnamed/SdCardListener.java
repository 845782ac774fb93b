package unnamed;

public final class SdCardListener implements Runnable {
    public final DownloadChoiceDialog.DownloadChoiceListener listener;

    public SdCardListener(DownloadChoiceDialog.DownloadChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((CancelTask) listener).saveTo(ConnectionInfo.StorageLocation.SD_CARD);
    }
}
