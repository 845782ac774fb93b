/*
 * When run, shows a dialog on the owner's host activity that uses the application-not-available
 * string as both title and message, with an OK button that has no listener.
 */
package unnamed;

import com.fenvoro.puffinTV.CloudApps.R;

public class ApplicationNotAvailableDialogTask implements Runnable {
    public final ActivityOwner owner;

    public ApplicationNotAvailableDialogTask(ActivityOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String title = owner.host.activity.getString(R.string.application_not_available);
        new DialogBuilder(owner.host.activity)
                .setTitle(title)
                .setMessage(title)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .show();
    }
}
