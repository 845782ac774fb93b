package unnamed;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultDispatchRunnable implements Runnable {
  public final ActivityResultRegistry registry;
  public final int requestCode;
  public final ActivityResultContract.SynchronousResult<?> activityResult;

  public ActivityResultDispatchRunnable(ActivityResultRegistry registry, int requestCode, ActivityResultContract.SynchronousResult<?> activityResult) {
    this.registry = registry;
    this.requestCode = requestCode;
    this.activityResult = activityResult;
  }

  @Override
  public void run() {
    // A request code with no key drops the result.
    // The key stops counting as launched whether or not the result is delivered.
    // Deliver to the registered callback, or keep the result until one is registered.
    // Any older saved result for the key is dropped, so only the latest one is kept.
    registry.dispatchResult(requestCode, activityResult.getValue());
  }
}
