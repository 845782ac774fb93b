/*
 * Implements a passcode lock that engages once more than two seconds pass since the last recorded
 * usage time, but only while a passcode hash is stored. The usage time lives in a static field
 * mirrored to default SharedPreferences; isLocked loads it lazily, while recordUsage and
 * resetLastUsage update both copies.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InternetLockManager {
    /**
     * lastUsageMillis is the usage time in memory; savedUsageMillis is the last value written,
     * used to throttle writes.
     */
    public static long lastUsageMillis = 0L;
    public static long savedUsageMillis = 0L;

    public static synchronized void resetLastUsage() {
        // Zero doubles as the unloaded marker, so isLocked next rereads the stored zero and
        // reports locked whenever a passcode exists.
        InternetLockManager.lastUsageMillis = 0;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).edit();
        edit.putLong("internet_lock_last_usage_time_millis", InternetLockManager.lastUsageMillis);
        edit.commit();
        InternetLockManager.savedUsageMillis = 0L;
    }

    public static String hashPasscode(String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA256");
            instance.update(("PuffinTV Lock " + s + " for " + LemonUtilities.appContext.getPackageName()).getBytes());
            final byte[] digest = instance.digest();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                // Each byte is written without zero padding, so 0x0A becomes "a"; stored hashes
                // must come from this same method to match.
                sb.append(Integer.toHexString(digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return s;
        }
    }

    public static boolean hasPasscode() {
        return PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).getString("internet_lock_passcode_hash", "").length() != 0;
    }

    public static synchronized void recordUsage(final long n) {
        // n pushes the usage time into the future; for example, n = 60000 keeps isLocked false for
        // about 62 seconds.
        InternetLockManager.lastUsageMillis = System.currentTimeMillis() + n;
        // Calls with n = 0 persist only when more than a second has passed since the last write,
        // which limits preference commits.
        if (n != 0L || InternetLockManager.lastUsageMillis - savedUsageMillis > 1000L) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).edit();
            edit.putLong("internet_lock_last_usage_time_millis", InternetLockManager.lastUsageMillis);
            savedUsageMillis = InternetLockManager.lastUsageMillis;
            edit.commit();
        }
    }

    public static boolean isLocked() {
        // Having no passcode means that it's never locked
        if(!hasPasscode()) {
            return false;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        long lastUsage;
        synchronized(InternetLockManager.class) {
            lastUsage = InternetLockManager.lastUsageMillis;
            // Nothing cached yet: fall back to the persisted last usage time
            if (lastUsage == 0L) {
                lastUsage = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).getLong("internet_lock_last_usage_time_millis", 0L);
                InternetLockManager.savedUsageMillis = (InternetLockManager.lastUsageMillis = lastUsage);
            }
        }
        return currentTimeMillis - lastUsage > 2000L;
    }

    public static boolean checkPasscode(final String s) {
        // Only four-character input is accepted; null or any other length fails before hashing.
        return s != null && s.length() == 4 && PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).getString("internet_lock_passcode_hash", "").equals(hashPasscode(s));
    }
}
