package app.coroutines;

import I6.k_2;

import g6.q_2;
import g6.r_2;
import g6.z_2;

import l6.f_2;

import m6.b_2;

import u6.l_2;
import u6.p_2;

public abstract class CoroutineStartKt {
    /**
     * completion.e is called before the throw, so the failure reaches both the completion and the
     * caller.
     */
    private static final void resumeWithFailure(f_2 completion, Throwable exception) {
        q_2.a_2 companion = q_2.a;
        completion.e(q_2.a(r_2.a(exception)));
        throw sneakyThrow(exception);
    }

    /**
     * Any Throwable raised while starting goes through resumeWithFailure and is rethrown.
     */
    public static final void startCancellable(f_2 continuation, f_2 completion) {
        try {
            f_2 intercepted = b_2.c(continuation);
            q_2.a_2 companion = q_2.a;
            k_2.c(intercepted, q_2.a(z_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    public static final void startCoroutineCancellable(p_2 block, Object receiver, f_2 completion, l_2 onCancellation) {
        try {
            f_2 intercepted = b_2.c(b_2.a(block, receiver, completion));
            q_2.a_2 companion = q_2.a;
            k_2.b(intercepted, q_2.a(z_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    // Bit 2 of mask marks onCancellation as omitted
    public static void startCoroutineCancellable$default(p_2 block, Object receiver, f_2 completion, l_2 onCancellation, int mask, Object marker) {
        // Other mask bits and marker are ignored.
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
