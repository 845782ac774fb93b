package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page asks whether Play services are usable: this host has no Play Store app, which a user can resolve. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesCheckTest {
    @Test
    public void pageLearnsPlayServicesAreMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PuffinDownloadService.class), null);
        Robolectric.buildActivity(Activity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = new JSONObject(BrowserClient.sInstance.onReceiveWebMessageNativeCallback("isGooglePlayServicesAvailable"));
        // 9 (SERVICE_INVALID) is the library's answer without the Play Store app; 8 would mean the check failed.
        assertEquals(9, answer.getInt("resultCode"));
        assertTrue(answer.getBoolean("isUserResolvableError"));
    }
}
