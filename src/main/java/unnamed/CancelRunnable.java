/*
 * Cancels a download by sending "CANCEL" together with the download's request id through the
 * task's client.
 */
package unnamed;

public final class CancelRunnable implements Runnable {
    public final DownloadChoiceDialog.DownloadChoiceListener task;

    public CancelRunnable(final DownloadChoiceDialog.DownloadChoiceListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The stored listener must be a CancelTask; any other implementation makes this cast throw
        // ClassCastException.
        final unnamed.CancelTask cancelTask = (unnamed.CancelTask)this.task;
        cancelTask.client.rdp(cancelTask.download.requestId, "CANCEL");
    }
}
