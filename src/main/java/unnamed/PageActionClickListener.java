/*
 * On a dialog button click, asks the stored page to show its file chooser for the stored URL,
 * passing true and an empty string.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class PageActionClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final PuffinPage page;

    public PageActionClickListener(JsPopupDialog2 dialog, PuffinPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.page.showFileChooser(this.url, true, "");
    }
}
