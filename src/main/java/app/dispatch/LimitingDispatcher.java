/*
 * An abstract executor dispatcher that owns one CoroutineScheduler, built from the pool sizes,
 * keep-alive time and name given to its constructor. Plain dispatch sends each block to that
 * scheduler as non-blocking work. dispatchTask lets the caller pick the task context and the
 * tail-dispatch flag, and both routes feed the same scheduler.
 */
package app.dispatch;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

import kotlin.coroutines.CoroutineContext;

public abstract class LimitingDispatcher extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    private CoroutineScheduler scheduler;

    public LimitingDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // The scheduler is created only after all four settings are assigned, because
        // createScheduler reads them from the fields.
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // The context is ignored; the task context and tail-dispatch arguments take their defaults.
        this.scheduler.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    /**
     * Unlike dispatch, the caller chooses the task context and tail-dispatch flag here.
     */
    public final void dispatchTask(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        this.scheduler.dispatch(block, taskContext, tailDispatch);
    }
}
