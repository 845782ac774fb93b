/*
 * A scheduler thread that drains a shared queue of ScheduledTask items for its AppContext owner.
 * It first takes a permit from owner.workerSemaphore, then runs tasks until the queue stays empty
 * past a wait of up to 30 s on lock. On exit it returns the permit and wakes threads waiting on
 * owner.threadLock. It also clears whichever of owner.workerThread or owner.networkThread points
 * to it.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class SchedulerWorkerThread extends Thread
{
    /**
     * Monitor for idle waits; a notify on it ends the 30-second wait early.
     */
    public final Object lock;
    public final BlockingQueue<ScheduledTask<?>> queue;
    public final AppContext owner;

    public SchedulerWorkerThread(AppContext scheduler, String name, BlockingQueue blockingQueue)
    {
        owner = scheduler;
        if(blockingQueue != null)
        {
            lock = new Object();
            queue = blockingQueue;
            setName(name);
            return;
        } else
        {
            throw new NullPointerException("null reference");
        }
    }

    public final void logInterrupted(InterruptedException interruptedexception)
    {
        owner.getLogger().warn.logWithArg(String.valueOf(getName()).concat(" was interrupted"), interruptedexception);
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        // Interrupts do not abort start-up; the loop retries until a permit is taken.
        while(!flag)
        {
            try
            {
                owner.workerSemaphore.acquire();
                flag = true;
            }
            catch(InterruptedException interruptedexception)
            {
                logInterrupted(interruptedexception);
            }
        }
        try
        {
            // The starting priority is kept so high-priority tasks run at it.
            int i = Process.getThreadPriority(Process.myTid());
            while(true)
            {
                ScheduledTask<?> task = queue.poll();
                if(task != null)
                {
                    // Tasks not flagged high priority run at background priority.
                    Process.setThreadPriority(task.highPriority ? i : 10);
                    task.run();
                    continue;
                }
                synchronized(lock)
                {
                    // The queue is rechecked under lock, so a task already queued skips the wait.
                    if(queue.peek() == null)
                    {
                        try
                        {
                            lock.wait(30000L);
                        }
                        catch(InterruptedException interruptedexception)
                        {
                            logInterrupted(interruptedexception);
                        }
                    }
                }
                // The exit decision is made under threadLock, the same lock the cleanup holds
                // while clearing the owner's thread reference.
                synchronized(owner.threadLock)
                {
                    if(queue.peek() == null)
                        break;
                }
            }
        }
        finally
        {
            // This cleanup also runs when a task throws, so the permit is returned on that path
            // too.
            synchronized(owner.threadLock)
            {
                owner.workerSemaphore.release();
                owner.threadLock.notifyAll();
                if(this == owner.workerThread)
                    owner.workerThread = null;
                else
                if(this == owner.networkThread)
                {
                    owner.networkThread = null;
                } else
                {
                    owner.getLogger().error.log("Current scheduler thread is neither worker nor network");
                }
            }
        }
    }

}
