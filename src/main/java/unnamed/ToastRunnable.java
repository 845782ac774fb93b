/*
 * Shows its message as a short toast on the application context; run must be called on a thread
 * with a Looper, as Toast requires.
 */
package unnamed;

import android.widget.Toast;

import com.fenvoro.lemonade.LemonUtilities;

public final class ToastRunnable implements Runnable {
    public final String message;

    public ToastRunnable(String str) {
        this.message = str;
    }

    @Override
    public void run() {
        Toast.makeText(LemonUtilities.appContext, this.message, Toast.LENGTH_SHORT).show();
    }
}
