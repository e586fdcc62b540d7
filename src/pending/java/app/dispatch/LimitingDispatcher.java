package app.dispatch;

import D6.e0_2;

import l6.j_2;

public abstract class LimitingDispatcher extends e0_2 {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    private Scheduler scheduler;

    public LimitingDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // createScheduler reads all four fields, so this must stay after they are assigned.
        this.scheduler = createScheduler();
    }

    private final Scheduler createScheduler() {
        return new Scheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public void C0(j_2 context, Runnable block) {
        // The context is ignored; mask 6 marks the task context and tail-dispatch arguments as
        // defaulted.
        Scheduler.dispatch$default(this.scheduler, block, null, false, 6, null);
    }

    /**
     * Unlike C0, the caller chooses the task context and tail-dispatch flag here.
     */
    public final void dispatchTask(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        this.scheduler.enqueue(block, taskContext, tailDispatch);
    }
}
