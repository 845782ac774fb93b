// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui;

/** Rethrows an error unchecked. */
public class R$style {
    public static void a(Throwable t) {
        throw new RuntimeException(t);
    }
}
