// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base.library_loader;

/** Native start-up failed. */
public class ProcessInitException extends Exception {
    public ProcessInitException(String message) {
        super(message);
    }
}
