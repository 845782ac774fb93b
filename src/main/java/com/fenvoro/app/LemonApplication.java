/*
 * Prepares the process before any activity runs. attachBaseContext can replace the base context
 * with one whose display density comes from the integer meta-data entry force_density_dpi.
 * onCreate then sets the ApplicationStatus state and observers, hands this context to
 * LemonUtilities and keeps version.txt in step with the installed version code. The stored number
 * is loaded into LemonUtilities.counter, and the file is rewritten when it is missing or holds a
 * different number.
 */
package com.fenvoro.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ApplicationStatus$1;
import org.chromium.base.ApplicationStatus$2;

public class LemonApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        try {
            // Apply the density requested in the app's meta-data.
            Bundle res = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            // Bundle.getInt returns 0 when the key is absent, so a missing entry and an explicit 0
            // both leave the context untouched. A value of 320, for example, makes resource
            // lookups through the new context use 320 dpi.
            int dpi = res != null ? res.getInt("force_density_dpi") : 0;
            if (dpi != 0) {
                ArrayList<ProxySetting> proxyCache = LemonUtilities.proxyCache;
                // From API 24 a separate configuration context is created instead of changing the
                // shared Resources. Older releases fall back to updateConfiguration, which mutates
                // the existing Resources in place.
                if (Build.VERSION.SDK_INT >= 24) {
                    Configuration configuration = base.getResources().getConfiguration();
                    configuration.densityDpi = dpi;
                    base = new ContextWrapper(base.createConfigurationContext(configuration));
                } else {
                    Resources resources = base.getResources();
                    Configuration configuration = resources.getConfiguration();
                    configuration.densityDpi = dpi;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    base = new ContextWrapper(base);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keep the original context
        }
        // Runs after either branch and after a failed package lookup, so the framework receives
        // either the original or the density-adjusted context.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Track the application and activity states.
        synchronized (ApplicationStatus.sActivityInfo) {
            // Written while holding the sActivityInfo monitor, so readers that synchronize on the
            // same object see a consistent value.
            ApplicationStatus.sCurrentApplicationState = 4;
        }
        ApplicationStatus.sWindowFocusListeners.addObserver(new ApplicationStatus$1());
        registerActivityLifecycleCallbacks(new ApplicationStatus$2());

        // LemonUtilities gets this context before the version check below calls into it.
        LemonUtilities.setContext(this);

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;

        boolean updateVersion = false;
        // getDir with mode 0 (MODE_PRIVATE) gives a directory private to the app, created if
        // needed; the reader and the writer below build the same path.
        File file = new File(getDir("version", 0), "version.txt");
        int versionCode = LemonUtilities.getVersionCode();
        if (file.exists()) {
            String version = "";
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                bufferedReader = new BufferedReader(isr);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding 57 yields "57". An
                    // empty file yields "", which fails to parse below.
                    version = version + line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignore) {}
                }
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {}
                }
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignore) {}
                }
            }
            try {
                // On a parse failure counter keeps the value it held before, and the comparison
                // below uses that value.
                LemonUtilities.counter = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                // keep the previous value
            }
            if (LemonUtilities.counter != versionCode) {
                // New version
                updateVersion = true;
            }
        } else {
            updateVersion = true;
        }

        // The current version code is written as decimal text with no newline, matching how the
        // reader joins lines. The next start reads back the same number and skips this write.
        if (updateVersion) {
            file = new File(getDir("version", 0), "version.txt");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(String.valueOf(LemonUtilities.getVersionCode()).getBytes());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException ignore) {
                    }
            }
        }
    }
}
