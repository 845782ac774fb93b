package unnamed;

import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;

import java.util.UUID;

/**
 * Gives the device an advertising id and keeps it in pref advertising_id. The advertising-id
 * service of the device's app store is not here, so the id is a random one made once.
 */
public class AdvertisingIdFetcher implements Runnable {
    public final AdvertisingIdHelper helper;

    public AdvertisingIdFetcher(AdvertisingIdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        String id = UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).edit().putString("advertising_id", id).apply();
        this.helper.advertisingId = id;
    }
}
