/*
 * Builds a prompt dialog from the js_prompt_dialog layout with a message, an input box shown only
 * when a default value is given, and a checkbox shown only on request. Every way of closing
 * reports to the page's showFileChooser with the same url. OK passes true and the box's current
 * text, while Cancel and dismissing both pass false and an empty string. While shown, the checkbox
 * calls setDesktopJs on the page each time it is toggled.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

/** Dialog with a js prompt message, an optional input EditText box and an optional checkbox.
 **/
public class JsPromptDialog extends BaseDialog {

    public JsPromptDialog(Context context, final PuffinPage page, String title, final String url
            , String hint, boolean checkbox, String defaultValue) {
        super(context, title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.js_prompt_dialog, null);

        TextView messageTextView = view.findViewById(R.id.js_prompt_message);
        final EditText inputEditText = view.findViewById(R.id.js_prompt_input);

        messageTextView.setText(hint);
        // Only null hides the box; an empty default still shows it, empty.
        if (defaultValue == null) {
            inputEditText.setVisibility(View.GONE);
        } else {
            inputEditText.setText(defaultValue);
        }

        // The title resource is a format pattern filled with this.title.
        setTitle(String.format(context.getString(R.string.js_popup_title),
                this.title))
                .setView(view)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        page.showFileChooser(url, true, inputEditText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        page.showFileChooser(url, false, "");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        page.showFileChooser(url, false, "");
                    }
                });

        // Found in the same inflated view as the other widgets, since that view is what setView
        // puts in the dialog.
        CheckBox checkBox = view.findViewById(R.id.js_checkbox);
        if (checkbox) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    page.setDesktopJs(isChecked);
                }
            });
            checkBox.setText(R.string.js_dialog_checkbox_message);
            // setTextSize(float) reads this number as scaled pixels (sp).
            checkBox.setTextSize(18.571428F);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
