package unnamed;

import androidx.activity.ComponentActivity$b;

public class ActivityResultDispatchRunnable implements Runnable {
  public final ComponentActivity$b registry;
  public final int requestCode;
  public final ActivityResultContracts.ActivityResultPayload activityResult;

  public ActivityResultDispatchRunnable(ComponentActivity$b registry, int requestCode, ActivityResultContracts.ActivityResultPayload activityResult) {
    this.registry = registry;
    this.requestCode = requestCode;
    this.activityResult = activityResult;
  }

  @Override
  public void run() {
    ResultRegistry resultRegistry = registry;
    int code = requestCode;
    Object result = activityResult.value;
    // A request code with no key drops the result.
    String key = resultRegistry.keysByRequestCode.get(code);
    if (key != null) {
      // The key stops counting as launched whether or not the result is delivered.
      resultRegistry.launchedKeys.remove(key);
      // Deliver to the registered callback, or keep the result until one is registered.
      ResultRegistry.CallbackEntry entry = resultRegistry.callbacksByKey.get(key);
      if (entry != null) {
        ResultCallback callback = entry.callback;
        if (callback != null) {
          callback.onResult(result);
          return;
        }
      }
      // Any older saved result for the key is dropped, so only the latest one is kept.
      resultRegistry.savedPendingResults.remove(key);
      resultRegistry.pendingResults.put(key, result);
    }
  }
}
