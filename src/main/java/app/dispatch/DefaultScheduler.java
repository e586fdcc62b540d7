package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.TasksKt;

import kotlin.coroutines.CoroutineContext;

final class DefaultScheduler extends CoroutineDispatcher {
    public static final DefaultScheduler instance = new DefaultScheduler();

    private DefaultScheduler() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // The context is ignored; every block goes to the shared scheduler as blocking.
        kotlinx.coroutines.scheduling.DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TasksKt.BlockingContext, false);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // At or above MAX_PARALLELISM this scheduler itself is returned; lower values go to the
        // base limitedParallelism.
        return parallelism >= TasksKt.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }
}
