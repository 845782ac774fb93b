package unnamed;

import android.content.Context;

/**
 * Hook called with a Context and the Registry it may configure.
 */
public interface ContextInitializer {
    void initialize(Context context, Registry registry);
}
