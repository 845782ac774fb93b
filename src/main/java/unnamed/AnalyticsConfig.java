/*
 * Builds analytics settings from a context and an optional zzx. The application context is
 * required. When zzx is given, appId, dataCollectionEnabled and the default-collection flag are
 * copied from it. Without it, dataCollectionEnabled stays true and the other fields stay null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzx;

public final class AnalyticsConfig {
    public final Context appContext;
    public boolean dataCollectionEnabled = true;
    public Boolean dataCollectionDefaultEnabled;
    public String appInstanceId;
    public String measurementId;
    public String appId;

    public AnalyticsConfig(Context context, zzx appMeasurementService) {
        Context context1 = context.getApplicationContext();
        // Construction fails when getApplicationContext returns null, so appContext is never null
        // on a built instance.
        if(context1 == null) {
            throw new NullPointerException("null reference");
        } else {
            this.appContext = context1;
            if(appMeasurementService != null) {
                this.appInstanceId = null;
                this.measurementId = null;
                this.appId = appMeasurementService.zzv;
                this.dataCollectionEnabled = appMeasurementService.zzt;
                Bundle bundle = appMeasurementService.zzw;
                if(bundle != null) {
                    // A missing key reads as true. When zzw is null, dataCollectionDefaultEnabled
                    // stays null.
                    this.dataCollectionDefaultEnabled = Boolean.valueOf(bundle.getBoolean("dataCollectionDefaultEnabled", true));
                }
            }

        }
    }
}
