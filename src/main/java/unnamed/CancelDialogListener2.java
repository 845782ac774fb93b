package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/** Answers the page's JavaScript confirm as cancelled when the dialog is dismissed. */
public class CancelDialogListener2 implements DialogInterface.OnCancelListener {
    public final PuffinPage page;
    public final String url;

    public CancelDialogListener2(JsPopupDialog dialog, PuffinPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        page.showFileChooser(url, false, "");
    }
}
