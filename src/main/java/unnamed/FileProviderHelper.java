package unnamed;

import android.content.Context;

import org.chromium.base.ContentUriUtils;

/** The app's file-provider helper, handed to ContentUriUtils by BrowserClient. */
public class FileProviderHelper implements ContentUriUtils.FileProviderUtil {
    public final Context context;

    public FileProviderHelper(Context context) {
        this.context = context;
    }
}
