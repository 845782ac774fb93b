package unnamed;

import com.fenvoro.lemonade.PuffinPage;

/** A page's request for a file: the page, whether it takes several files, and the MIME type. */
public class DialogRequest {
    public final PuffinPage page;
    public final boolean multiple;
    public final String mimeType;

    public DialogRequest(PuffinPage page, boolean multiple, String mimeType) {
        this.page = page;
        this.multiple = multiple;
        this.mimeType = mimeType;
    }
}
