/*
 * Dialog click handler that, for any button, asks the captured page to show its file chooser for
 * the stored url, with false and an empty string as the remaining arguments.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class PageUrlClickListener implements DialogInterface.OnClickListener {
    public final PuffinPage page;
    public final String url;

    public PageUrlClickListener(JsPopupDialog jsPopupDialog, PuffinPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.showFileChooser(url, false, "");
    }
}
