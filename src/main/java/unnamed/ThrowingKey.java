/*
 * Acts as optional API options whose equals and hashCode both throw NullPointerException, since
 * throwing null does so.
 */
package unnamed;

public final class ThrowingKey implements com.google.android.gms.common.api.Api.ApiOptions.Optional {

    @Override
    public final boolean equals(Object another) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

}
