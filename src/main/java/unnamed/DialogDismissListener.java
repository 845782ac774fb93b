/*
 * Clears the browser view's dialog reference when its dialog is dismissed, then closes the view.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final BrowserView owner;

  public DialogDismissListener(BrowserView owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    this.owner.dialog = null;
    this.owner.close();
  }
}
