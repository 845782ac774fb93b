package unnamed;

import android.content.Context;

/**
 * defaultVersion always returns the fixed value and resolveVersion always returns 0, whatever the
 * context or name.
 */
public final class ConstantResourceProvider implements ResourceIdResolver {

    public final int value;

    public ConstantResourceProvider(int i) {
        this.value = i;
    }

    @Override // unnamed.ResourceIdResolver
    public final int defaultVersion(Context context, String str) {
        return this.value;
    }

    @Override // unnamed.ResourceIdResolver
    public final int resolveVersion(Context context, String str, boolean z) {
        return 0;
    }
}
