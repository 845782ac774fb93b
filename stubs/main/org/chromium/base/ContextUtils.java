// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import android.content.Context;

/** Holds the application context that the process set up. */
public class ContextUtils {
    public static Context sApplicationContext;
}
