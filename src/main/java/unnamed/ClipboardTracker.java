package unnamed;

import android.content.ClipboardManager;
import android.content.Context;

import org.chromium.ui.base.Clipboard;

/**
 * Forwards the system clipboard's changes to the engine's Clipboard. clipListener is also called
 * directly when a browser activity resumes, to re-read the clipboard.
 */
public class ClipboardTracker {
    public interface Listener {
    }

    public static ClipboardTracker sInstance;
    public static ClipboardManager.OnPrimaryClipChangedListener clipListener;

    public final Listener listener;

    public ClipboardTracker(Context context, Listener listener) {
        this.listener = listener;
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Clipboard.getInstance().onPrimaryClipChanged();
            }
        };
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.addPrimaryClipChangedListener(clipListener);
        }
    }
}
