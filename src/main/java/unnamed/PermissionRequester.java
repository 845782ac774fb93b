package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions; the activity's onRequestPermissionsResult takes the pending
 * request by its code and hands the results to its callback.
 */
public class PermissionRequester {
    public static final Map<Integer, Request> pendingRequests = new HashMap<>();
    private static int nextRequestCode = 1;

    public interface Callback {
        void onResult(int[] grantResults);
    }

    public static class Request {
        public final Callback callback;

        public Request(Callback callback) {
            this.callback = callback;
        }
    }

    public static void request(Activity activity, String[] permissions, Callback callback) {
        int requestCode;
        synchronized (pendingRequests) {
            requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xFFFF + 1;
            pendingRequests.put(requestCode, new Request(callback));
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
