/*
 * Applies the continuation callback to the source task and chains the outcome into
 * continuationTask.resultTask. Anything the callback throws becomes the result task's exception,
 * and so does a null return. A non-null continuation gets continuationTask registered as its
 * success, failure and cancel listener on Executors2.secondaryExecutor. The result task then
 * settles when that continuation does.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContinuationRunnable
    implements Runnable
{

    public final ContinuationTask continuationTask;
    public final Continuation source;

    @Override
    public final void run()
    {
        Continuation continuation;
        try
        {
            continuation = ((Continuation) (continuationTask.callback.apply(source)));
        }
        catch(TaskExecutionException executionException)
        {
            // A cause that is not an Exception cannot be passed to setException, so the wrapper
            // itself is stored.
            if(executionException.getCause() instanceof Exception)
            {
                continuationTask.resultTask.setException((Exception)executionException.getCause());
                return;
            } else
            {
                continuationTask.resultTask.setException(executionException);
                return;
            }
        }
        catch(Exception exception)
        {
            continuationTask.resultTask.setException(exception);
            return;
        }
        // A null continuation leaves nothing to listen to, so it fails the result task instead.
        if(continuation == null)
        {
            continuationTask.resultTask.setException(new NullPointerException("Continuation returned null"));
            return;
        } else
        {
            Executor executor = Executors2.secondaryExecutor;
            continuation.addSuccessListener(executor, continuationTask);
            continuation.addFailureListener(executor, continuationTask);
            continuation.addCancelListener(executor, continuationTask);
            return;
        }
    }

    public ContinuationRunnable(ContinuationTask continuationtask1, Continuation continuation)
    {
        continuationTask = continuationtask1;
        source = continuation;
    }
}
