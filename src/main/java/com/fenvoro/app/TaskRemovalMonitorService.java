/*
 * An Android Service whose onBind returns null, so no client can bind to it.
 */
package com.fenvoro.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TaskRemovalMonitorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
