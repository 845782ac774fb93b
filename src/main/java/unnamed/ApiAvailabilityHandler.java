/*
 * Handles Google Play services availability messages on a Looper. A message with what 1 re-checks
 * whether Play services are usable for the app and, if the error is one the user can resolve,
 * posts the library's error notification. Every other what is only logged as a warning.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.internal.base.zap;
import com.google.android.gms.common.GoogleApiAvailability;

@SuppressLint("HandlerLeak")
public final class ApiAvailabilityHandler extends zap {
    public final GoogleApiAvailability apiAvailability;
    public final Context appContext;

    public ApiAvailabilityHandler(GoogleApiAvailability apiAvailability, Context appContext) {
        // Binds to the calling thread's Looper, or to the main Looper when that thread has none,
        // so construction works from any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.apiAvailability = apiAvailability;
        // Keeps the application context rather than the one passed in, so a short-lived context is
        // not held.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            int i = msg.what;
            StringBuilder sb = new StringBuilder(50);
            sb.append("Don't know how to handle this message: ");
            sb.append(i);
            Log.w("GoogleApiAvailability", sb.toString());
            return;
        }
        int isGooglePlayServicesAvailable = this.apiAvailability.isGooglePlayServicesAvailable(this.appContext);
        if (this.apiAvailability.isUserResolvableError(isGooglePlayServicesAvailable)) {
            GoogleApiAvailability apiAvailability = this.apiAvailability;
            Context context = this.appContext;
            // The library's public call builds the same "n" resolution intent (request code 0)
            // and posts the notification; with no resolution intent, the notification has none.
            apiAvailability.showErrorNotification(context, isGooglePlayServicesAvailable);
        }
    }
}
