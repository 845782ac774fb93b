package unnamed;

/** Holds the device's advertising id once it is known (pref advertising_id). */
public class AdvertisingIdHelper {
    public static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();
    public volatile String advertisingId;

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }
}
