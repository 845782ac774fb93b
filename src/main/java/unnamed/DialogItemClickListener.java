/*
 * Runs the action paired with the clicked index in the menu's choices list; which must be a valid
 * index into that list.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    public final DownloadChoiceDialog menu;

    public DialogItemClickListener(DownloadChoiceDialog menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      menu.choices.get(which).second.run();
    }
}
