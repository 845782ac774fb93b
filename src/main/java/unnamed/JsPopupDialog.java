/*
 * Builds the dialog for a page popup. The title comes from the js_popup_title format filled with
 * the dialog's title field, and the title argument becomes the message. OK, Cancel and dismissal
 * each get a listener holding the dialog, page and url. The dialog is attached to the page only
 * when cancelable is true.
 */
package unnamed;

import android.content.Context;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

public class JsPopupDialog extends BaseDialog {

    public JsPopupDialog(Context context, final PuffinPage page, final String id, final String url, String title, boolean cancelable) {
        super(context, id);

        // Format the dialog title
        String formattedTitle = String.format(context.getString(R.string.js_popup_title), this.title);

        setTitle(formattedTitle)
                .setMessage(title)
                .setPositiveButton(R.string.alert_dialog_ok, new PositiveButtonListener(this, page, url))
                .setNegativeButton(R.string.alert_dialog_cancel, new PageUrlClickListener(this, page, url))
                .setOnCancelListener(new CancelDialogListener2(this, page, url));

        if (cancelable) {
            attachToPage(page);
        }
    }
}
