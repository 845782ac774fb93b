/*
 * Offers where to save a download. It lists shared storage, SD card when a secondary storage path
 * exists, and cancel, each label paired with a Runnable built around the listener. show() first
 * reads the "download_to_where" preference. A stored destination is acted on at once through the
 * listener, cast to CancelTask, and no dialog appears. Otherwise, if only one non-cancel choice
 * exists, that choice runs directly; only with two or more is the dialog shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DownloadChoiceDialog extends DialogBuilder {
    public static final String TAG = DownloadChoiceDialog.class.getCanonicalName();
    public final DownloadChoiceListener listener;
    public final boolean cancelable;
    public List<Pair<String, Runnable>> choices;

    public interface DownloadChoiceListener {
    }

    public DownloadChoiceDialog(Context context, String filename, DownloadChoiceListener listener) {
        super(context);
        this.cancelable = true;
        this.listener = listener;
        String message = getContext().getString(R.string.download_prompt_message);
        setTitle(message + "\n" + filename);
        // Choice order fixes item order: labels are copied from this list in sequence, so dialog
        // item i is choices.get(i).
        List<Pair<String, Runnable>> choices = new ArrayList();
        Context dialogContext = getContext();
        choices.add(Pair.create(dialogContext.getString(R.string.cmenu_download_to_shared_storage), new SharedStoragePermissionTask(listener)));
        // Throws NullPointerException when no settings object is available, before any storage
        // check runs.
        Objects.requireNonNull(LemonUtilities.getSettings());
        // The SD card entry is added only when a secondary storage path is reported.
        boolean sdCardSupported = LemonUtilities.getSecondaryStoragePath() != null;
        if (sdCardSupported) {
            choices.add(Pair.create(dialogContext.getString(R.string.cmenu_download_to_sd_card), new SdCardListener(listener)));
        }
        choices.add(Pair.create(dialogContext.getString(R.string.alert_dialog_cancel), new CancelRunnable(listener)));
        this.choices = choices;
        List<String> labels = new ArrayList(choices.size());
        for (Pair<String, Runnable> pair : choices) {
            labels.add(pair.first);
        }
        setItems(labels.toArray(new String[labels.size()]), new DialogItemClickListener(this));
        setOnCancelListener(new DismissListener(listener));
    }

    @Override
    public AlertDialog show() {
        boolean shown;
        // "ASK" is the fallback when the key is unset, so a fresh install reaches the prompt
        // branch.
        String value = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("download_to_where", "ASK");
        if (value != null && !value.equals("ASK")) {
            int c;
            switch (value) {
                case "DROPBOX":
                    c = 0;
                    break;
                case "SD_CARD":
                    c = 1;
                    break;
                case "ONEDRIVE":
                    c = 2;
                    break;
                case "GOOGLE_DRIVE":
                    c = 3;
                    break;
                case "SHARED_STORAGE":
                    c = 4;
                    break;
                default:
                    c = -1;
                    break;
            }
            // The string switch only yields an index; this switch acts on it. An unrecognised
            // value such as "FOO" gets -1 and falls to the shared-storage default.
            switch (c) {
                case 0:
                    // Every case here casts the listener to CancelTask, so this path throws
                    // ClassCastException for any other listener type.
                    CancelTask cancelTask = (CancelTask) this.listener;
                    cancelTask.controller.taskStore.startCloudTransfer(cancelTask.download, ConnectionInfo.CloudProvider.DROPBOX, cancelTask.client);
                    break;
                case 1:
                    ((CancelTask) this.listener).saveTo(ConnectionInfo.StorageLocation.SD_CARD);
                    break;
                case 2:
                    cancelTask = (CancelTask) this.listener;
                    cancelTask.controller.taskStore.startCloudTransfer(cancelTask.download, ConnectionInfo.CloudProvider.ONEDRIVE, cancelTask.client);
                    break;
                case 3:
                    cancelTask = (CancelTask) this.listener;
                    cancelTask.controller.taskStore.startCloudTransfer(cancelTask.download, ConnectionInfo.CloudProvider.GOOGLE_DRIVE, cancelTask.client);
                    break;
                case 4:
                    ((CancelTask) this.listener).saveTo(ConnectionInfo.StorageLocation.SHARED_STORAGE);
                    break;
                default:
                    ((CancelTask) this.listener).saveTo(ConnectionInfo.StorageLocation.SHARED_STORAGE);
                    break;
            }
            shown = true;
        } else {
            // Cancel is recognised by its label text, so any choice whose label equals the cancel
            // string is dropped as well.
            String cancelText = getContext().getString(R.string.alert_dialog_cancel);
            List<Pair<String, Runnable>> options = this.choices;
            List<Pair<String, Runnable>> filtered = new ArrayList();
            for (int i = 0; i < options.size(); i++) {
                Pair<String, Runnable> option = options.get(i);
                if (!option.first.equals(cancelText)) {
                    filtered.add(option);
                }
            }
            // With a single real choice, run it directly instead of showing the dialog
            if (filtered.size() == 1) {
                filtered.get(0).second.run();
                shown = true;
            } else {
                shown = false;
            }
        }
        // Returns null whenever the action ran without a dialog, so callers must allow for a null
        // AlertDialog.
        if (shown) {
            return null;
        }
        return super.show();
    }
}
