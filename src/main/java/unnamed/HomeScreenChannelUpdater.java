/*
 * Triggers a home-screen channel refresh by loading a BroadcastReceiver by class name once and
 * calling its onReceive directly with the update action. It acts only on API level 26 or higher
 * when both platform checks are false. If the class can't be loaded, the call does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.fenvoro.lemonade.LemonUtilities;

public class HomeScreenChannelUpdater {

  public static BroadcastReceiver homeScreenReceiver;

  public static void sendHomeScreenChannelUpdate() {
    if (LemonUtilities.isSdkAtLeast(26)
        && !LemonUtilities.isTvFireOs()
        && !LemonUtilities.isTvAis()) {
      if (homeScreenReceiver == null) {
        try {
          homeScreenReceiver = (BroadcastReceiver) Class.forName(
                  "com.fenvoro.appTV.UpdateHomeScreenChannelReceiver").newInstance();
        } catch (Exception e) {
        }
      }
      if (homeScreenReceiver != null) {
        homeScreenReceiver
                .onReceive(LemonUtilities.appContext,
                        new Intent("com.fenvoro.appTV.action.UPDATE_HOME_SCREEN_CHANNEL"));
      }
    }
  }
}
