// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui;

/** One row of a dropdown list. */
public interface DropdownItem {
    String getLabel();
}
