/*
 * Sends a conditional user property to the measurement service when run, then flushes the owner.
 * If the owner has no service proxy yet, it logs a warning and drops the data.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzh;
import com.google.android.gms.measurement.internal.zzl;

public final class ConditionalPropertyTask implements Runnable {
  public final MeasurementServiceClient owner;
  public final boolean sendFlag;
  public final zzl conditionalProperty;
  public final zzh sessionInfo;
  public final zzl previousProperty;

  public ConditionalPropertyTask(MeasurementServiceClient owner, boolean unused, boolean flag, zzl conditionalProperty, zzh sessionInfo, zzl previousProperty) {
    this.owner = owner;
    this.sendFlag = flag;
    this.conditionalProperty = conditionalProperty;
    this.sessionInfo = sessionInfo;
    this.previousProperty = previousProperty;
  }

  @Override
  public void run() {
    MeasurementServiceApi svc = this.owner.serviceProxy;
    if (svc == null) {
      this.owner.getLogger().logger.warn("Discarding data. Failed to send conditional user property to service");
      return;
    }
    // When sendFlag is set, the property passed on is null instead of conditionalProperty, so the
    // owner's send call gets no property in that case.
    zzl property = sendFlag ? null : conditionalProperty;
    owner.sendConditionalProperty(svc, property, sessionInfo);
    owner.flush();
  }
}
