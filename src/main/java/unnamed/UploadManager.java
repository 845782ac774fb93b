package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.app.Tab;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.File;
import java.io.InputStream;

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
                    pendingTab = pendingDialog.page.tabObject;
                    cancel();
                }
            });
        }
    }

    public void cancel() {
        // The page waits for an answer; an empty one means no file comes.
        if (this.pendingTab != null) {
            this.pendingTab.page.sendUploadFlag(false, "");
        }
        this.pendingTab = null;
        this.pendingFile = null;
        this.pendingDialog = null;
    }

    /** Streams the chosen file to the page that asked for it. */
    public void startUpload(Activity activity, Uri uri) {
        this.uploadUri = uri;
        String name = uri.getLastPathSegment();
        long size = -1;
        try {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                }
                cursor.close();
            }
            if (size < 0 && "file".equals(uri.getScheme())) {
                size = new File(uri.getPath()).length();
            }
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            this.pendingTab.page.sendFileStream(true, name, stream, size);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }
}
