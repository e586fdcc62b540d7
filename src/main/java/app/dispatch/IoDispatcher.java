package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import kotlinx.coroutines.internal.SystemPropsKt;

import kotlin.ranges.RangesKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.Executor;

/**
 * Executor-backed dispatcher whose parallelism is read from the
 * "kotlinx.coroutines.io.parallelism" property.
 */
public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {
    private static final CoroutineDispatcher parallelDispatcher;
    public static final IoDispatcher instance;

    private IoDispatcher() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        parallelDispatcher.dispatch(context, block);
    }

    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public void close() {
        // instance is a process-wide singleton, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        // Plain Executor calls go through dispatch with the empty context.
        dispatch(EmptyCoroutineContext.INSTANCE, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    static {
        IoDispatcher ioDispatcher = new IoDispatcher();
        instance = ioDispatcher;
        // Parallelism is read from the named property, with max(64, processors) as the default;
        // DefaultScheduler.limitedParallelism returns itself once this reaches MAX_PARALLELISM.
        parallelDispatcher = DefaultScheduler.instance.limitedParallelism(SystemPropsKt.systemProp(
                "kotlinx.coroutines.io.parallelism",
                RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()),
                1, Integer.MAX_VALUE));
    }
}
