package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.CountDownLatch;

/**
 * Counts down a latch once the task succeeds, fails or is canceled.
 */
public final class BlockingResultListener implements OnCanceledListener, OnFailureListener, OnSuccessListener {
    public final CountDownLatch latch;

    /**
     * Create a new Blocking Result Listener.
     */
    public BlockingResultListener() {
        // The count of one means whichever of success, failure or cancel comes first releases
        // waiters; later calls change nothing.
        this.latch = new CountDownLatch(1);
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        this.latch.countDown();
    }

    @Override
    public final void onFailure(Exception e) {
        this.latch.countDown();
    }
}
