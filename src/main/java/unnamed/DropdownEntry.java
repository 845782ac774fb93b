package unnamed;

import org.chromium.ui.DropdownItem;

/** One row of a page's select popup: an option (enabled or not) or a group header. */
public class DropdownEntry implements DropdownItem {
    public final int id;
    public final String label;
    public final boolean enabled;
    public boolean isHeader;

    public DropdownEntry(int id, String label, boolean enabled) {
        this.id = id;
        this.label = label;
        this.enabled = enabled;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
