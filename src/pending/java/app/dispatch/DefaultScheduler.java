package app.dispatch;

import D6.D_2;

import I6.n_2;

import l6.j_2;

final class DefaultScheduler extends D_2 {
    public static final DefaultScheduler instance = new DefaultScheduler();

    private DefaultScheduler() {}

    @Override
    public void C0(j_2 context, Runnable block) {
        // The context is ignored; every block goes to the shared scheduler as non-blocking.
        SchedulerHost.defaultScheduler.dispatchTask(block, TaskDefaults.NON_BLOCKING, false);
    }

    @Override
    public D_2 E0(int parallelism) {
        n_2.a(parallelism);
        // At or above MAX_PARALLELISM this scheduler itself is returned; lower values go to the
        // base E0.
        return parallelism >= TaskDefaults.MAX_PARALLELISM ? this : super.E0(parallelism);
    }
}
