package unnamed;

import android.content.DialogInterface;

/** Backing out of the choice dialog cancels the download, as its Cancel entry does. */
public final class DismissListener implements DialogInterface.OnCancelListener {
    public final DownloadChoiceDialog.DownloadChoiceListener listener;

    public DismissListener(DownloadChoiceDialog.DownloadChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CancelTask cancelTask = (CancelTask) listener;
        cancelTask.client.rdp(cancelTask.download.requestId, "CANCEL");
    }
}
