/*
 * Single-method contract that receives an Android Context together with a Glide Registry.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Registry;

public interface ContextInitializer {
    void initialize(Context context, Registry registry);
}
