/*
 * Builds a non-cancelable JavaScript popup with a formatted title, the message and one OK button.
 */
package unnamed;

import android.content.Context;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

public class JsPopupDialog2 extends BaseDialog {


    public JsPopupDialog2(Context context, final PuffinPage puffinPage, String origin, final String callbackId, String message, boolean attach) {
        super(context, origin);
        // Since the dialog cannot be cancelled, OK is the only way out; its listener receives the
        // page and callbackId.
        setTitle(String.format(context.getString(R.string.js_popup_title), new Object[]{title})).setMessage(message).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new PageActionClickListener(this, puffinPage, callbackId));
        // The dialog is attached to the page only when the caller asks for it.
        if (attach) {
            attachToPage(puffinPage);

        }
    }

}
