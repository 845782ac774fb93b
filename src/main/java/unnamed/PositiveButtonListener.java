package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/** Answers the page's JavaScript confirm with OK. */
public class PositiveButtonListener implements DialogInterface.OnClickListener {
    public final PuffinPage page;
    public final String url;

    public PositiveButtonListener(JsPopupDialog dialog, PuffinPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.showFileChooser(url, true, "");
    }
}
