package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvoro.lemonade.PuffinPage;

/** Builder of the page's JavaScript dialogs; title is the origin that asks. */
public class BaseDialog extends AlertDialog.Builder {
    public final String title;
    public PuffinPage page;

    public BaseDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    /** Ties the dialog to the page that asked for it. */
    public void attachToPage(PuffinPage page) {
        this.page = page;
    }
}
