/*
 * Clears a conditional user property through the measurement service client, on the measurement
 * worker thread and after the initialization check. It rebuilds the stored property as a zzl that
 * carries a zzfh made from the property name and an event built by the event factory from the
 * property's expired-event fields. That zzl is then passed to clearConditionalUserProperty.
 * Nothing is sent when collection is disabled or when the event can't be built.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzfh;
import com.google.android.gms.measurement.internal.zzl;

import java.util.Objects;

public final class ConditionalPropertyClearTask implements Runnable {
    public final ChatCommandHandler measurement;
    public final AppMeasurement.ConditionalUserProperty property;

    public ConditionalPropertyClearTask(ChatCommandHandler measurement, AppMeasurement.ConditionalUserProperty property) {
        this.measurement = measurement;
        this.property = property;
    }

    @Override
    public final void run() {
        ChatCommandHandler measurement = this.measurement;
        AppMeasurement.ConditionalUserProperty property = this.property;

        measurement.checkOnWorkerThread();
        measurement.checkInitialized();

        // A null property throws NullPointerException with the message null reference, and a null
        // or empty name fails checkNotEmpty with IllegalArgumentException.
        Objects.requireNonNull(property, "null reference");
        Preconditions.checkNotEmpty(property.mName);

        // Check if collection is enabled
        if (!measurement.host.isCollectionEnabled()) {
            measurement.logger().debug.log("Conditional property not cleared since collection is disabled");
            return;
        }

        // Prepare expired user property
        zzfh expiredProperty = new zzfh(property.mName, 0L, null, null);

        zzad expiredEvent;
        try {
            // The event is built from the app id, expired event name and params, origin and
            // creation timestamp; an IllegalArgumentException from the factory ends the task
            // without clearing anything.
            expiredEvent = measurement.eventFactory().createEvent(
                    property.mAppId,
                    property.mExpiredEventName,
                    property.mExpiredEventParams,
                    property.mOrigin,
                    property.mCreationTimestamp
            );
        } catch (IllegalArgumentException e) {
            // Nothing is cleared on invalid arguments
            return;
        }

        // Build conditional property to clear
        zzl clearedProperty = new zzl(
                property.mAppId,
                property.mOrigin,
                expiredProperty,
                property.mCreationTimestamp,
                property.mActive,
                property.mTriggerEventName,
                null,
                property.mTriggerTimeout,
                null,
                property.mTimeToLive,
                expiredEvent
        );

        measurement.serviceClient().clearConditionalUserProperty(clearedProperty);
    }
}
