/*
 * Holds the application context derived from the given context, and throws a NullPointerException
 * with the message null reference when there is none.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class ApplicationContextHolder2 {
    public final Context context;

    public ApplicationContextHolder2(Context context) {
        Context applicationContext = context.getApplicationContext();
        Objects.requireNonNull(applicationContext, "null reference");
        this.context = applicationContext;
    }
}
