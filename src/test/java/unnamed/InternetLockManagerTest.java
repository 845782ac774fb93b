package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternetLockManagerTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        LemonUtilities.setContext(RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);
        InternetLockManager.lastUsageMillis = 0L;
        InternetLockManager.savedUsageMillis = 0L;
    }

    @Test
    public void locksOnlyWithPasscodeAndAfterTwoIdleSeconds() {
        InternetLockManager.resetLastUsage();
        assertFalse(InternetLockManager.isLocked());

        prefs.edit().putString("internet_lock_passcode_hash", InternetLockManager.hashPasscode("1234")).commit();
        assertTrue(InternetLockManager.isLocked());
        InternetLockManager.recordUsage(0L);
        assertFalse(InternetLockManager.isLocked());
        InternetLockManager.recordUsage(-2100L);
        assertTrue(InternetLockManager.isLocked());

        assertTrue(InternetLockManager.checkPasscode("1234"));
        assertFalse(InternetLockManager.checkPasscode("4321"));
        assertFalse(InternetLockManager.checkPasscode("12345"));
    }

    @Test
    public void usageIsSavedAtMostOnceASecondUnlessItCarriesAnOffset() {
        InternetLockManager.recordUsage(0L);
        long saved = prefs.getLong("internet_lock_last_usage_time_millis", 0L);
        InternetLockManager.recordUsage(0L);
        assertEquals(saved, prefs.getLong("internet_lock_last_usage_time_millis", 0L));
        InternetLockManager.recordUsage(30000L);
        assertNotEquals(saved, prefs.getLong("internet_lock_last_usage_time_millis", 0L));
    }
}
