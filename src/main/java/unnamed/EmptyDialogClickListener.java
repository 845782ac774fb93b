/*
 * A dialog click listener that does nothing, whichever button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
