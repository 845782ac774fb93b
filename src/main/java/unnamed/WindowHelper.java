package unnamed;

import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the screen on while anything needs the window awake: fullscreen video, the camera or the
 * microphone of a page. Each request is an owner with a reason; the flag stays until all are gone.
 */
public class WindowHelper {
    public final Window window;
    public final Callback callback;
    public final Set<String> requests = new HashSet<>();

    public interface Callback {
    }

    public WindowHelper(Window window, Callback callback) {
        this.window = window;
        this.callback = callback;
    }

    public void notifyWindow(boolean enable, Object owner, String reason) {
        String key = System.identityHashCode(owner) + ":" + reason;
        if (enable) {
            this.requests.add(key);
        } else {
            this.requests.remove(key);
        }
        if (this.requests.isEmpty()) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
