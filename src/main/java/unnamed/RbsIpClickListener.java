package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenvoro.lemonade.BrowserClient;

/** OK on the "RBS ip" dialog: stores the server (pref server) and reconnects to it. */
public class RbsIpClickListener implements DialogInterface.OnClickListener {
    public final BrowserPageController controller;
    public final EditText input;

    public RbsIpClickListener(BrowserPageController controller, EditText input) {
        this.controller = controller;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceManager.getDefaultSharedPreferences(this.controller.activity).edit()
                .putString("server", this.input.getText().toString().trim()).commit();
        BrowserClient.sInstance.orc();
    }
}
