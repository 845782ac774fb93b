package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.app.Tab;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.File;

/**
 * A page's file upload: the chooser dialog the page asks for, the tab waiting for the file (the
 * result comes back to PuffinActivity as request 2), and the file chosen.
 */
public class UploadManager {
    public final PuffinActivity context;
    public DialogRequest pendingDialog;
    public Dialog dialog;
    public Tab pendingTab;
    public File pendingFile;
    public Uri uploadUri;

    public UploadManager(PuffinActivity activity) {
        this.context = activity;
    }

    /** Offers to pick a file of the requested type; Cancel tells the page nothing was chosen. */
    public class PageDialogBuilder extends AlertDialog.Builder {
        public PageDialogBuilder(Context context, final String mimeType) {
            super(context);
            setMessage(mimeType == null || mimeType.isEmpty() ? "*/*" : mimeType);
            setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    pendingTab = pendingDialog.page.tabObject;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType(mimeType == null || mimeType.isEmpty() ? "*/*" : mimeType);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    UploadManager.this.context.startActivityForResult(intent, 2);
                }
            });
            setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    cancel();
                }
            });
        }
    }

    public void cancel() {
        this.pendingTab = null;
        this.pendingFile = null;
        this.pendingDialog = null;
    }

    /** The chosen file; the engine reads it from here when it sends the upload. */
    public void startUpload(Activity activity, Uri uri) {
        this.uploadUri = uri;
    }
}
