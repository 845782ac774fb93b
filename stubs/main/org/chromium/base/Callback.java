// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

/** A one-value callback. */
public interface Callback<T> {
    void onResult(T result);
}
