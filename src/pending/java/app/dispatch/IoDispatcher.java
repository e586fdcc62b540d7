package app.dispatch;

import D6.D_2;
import D6.e0_2;

import I6.G_2;

import kotlin.ranges.m_2;

import l6.j_2;
import l6.k_2;

import java.util.concurrent.Executor;

/**
 * Executor-backed dispatcher whose parallelism is read from the
 * "kotlinx.coroutines.io.parallelism" property.
 */
public final class IoDispatcher extends e0_2 implements Executor {
    private static final D_2 parallelDispatcher;
    public static final IoDispatcher instance;

    private IoDispatcher() {}

    @Override
    public void C0(j_2 context, Runnable block) {
        parallelDispatcher.C0(context, block);
    }

    @Override
    public void close() {
        // instance is a process-wide singleton, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        // Plain Executor calls go through C0 with k_2.a as the context.
        C0(k_2.a, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    static {
        IoDispatcher ioDispatcher = new IoDispatcher();
        instance = ioDispatcher;
        // Parallelism is read from the named property, with m_2.a(64, G_2.a()) as the default;
        // DefaultScheduler.E0 returns itself once this reaches MAX_PARALLELISM.
        parallelDispatcher = DefaultScheduler.instance.E0(G_2.g(
                "kotlinx.coroutines.io.parallelism",
                m_2.a(64, G_2.a()),
                0, 0, 12, null));
    }
}
