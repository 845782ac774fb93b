package com.fenvoro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffindownloadmanager.PuffinDownloadService;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.JicamaServer;
import standin.ShadowBrowserClient;
import unnamed.BrowserLifecycleManager;
import unnamed.TabManager;

/** Starts the app as a TV launcher does and runs the main looper until the browser screen shows a page. */
public final class BrowserScreen {
    private static ActivityController<LemonActivity> screen;

    private BrowserScreen() {
    }

    /**
     * The process-wide engine client and its helpers outlive a test in this JVM; a device starts
     * the app in a fresh process. The application's lifecycle manager of this test stays.
     */
    public static void freshProcess() {
        BrowserLifecycleManager manager = BrowserLifecycleManager.INSTANCE;
        ShadowBrowserClient.reset();
        BrowserLifecycleManager.INSTANCE = manager;
    }

    /** Closes the browser screen, which releases the process-wide tab list and control socket. */
    public static void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    public static LemonActivity start(Uri data) {
        return start(data, null);
    }

    /** Launches with a link (as "open with" does) and/or a homepage other than the blank one. */
    public static LemonActivity start(Uri data, String homepage) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            JicamaServer server = JicamaServer.start(0, JicamaServer.DEFAULT_DATA, 60000L);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(JicamaClient.PREF_BASE_URL, server.baseUrl()).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        freshProcess();
        TVMainActivity.sFlagV = false;
        // The lifecycle manager binds the download service; the binding names it, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, PuffinDownloadService.class), null);
        Intent launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        if (data != null) {
            launch.setAction(Intent.ACTION_VIEW).setData(data);
        }
        if (homepage != null) {
            launch.putExtra("homepage", homepage);
        }
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        // TvController.goHome asks the system for the top task, as on a TV.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = next.getComponent();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        screen = Robolectric.buildActivity(LemonActivity.class, next).setup();
        LemonActivity activity = screen.get();
        idleUntil(() -> BrowserClient.sInstance.isConnected() && !TabManager.instance.getUrl().isEmpty());
        return activity;
    }

    /** Runs the main looper in 20 ms steps, for at most 5 s, until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
