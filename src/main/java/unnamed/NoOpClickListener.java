/*
 * Dialog click listener that ignores every click; the TvController argument is accepted but not
 * kept.
 */
package unnamed;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(TvController tvController) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
