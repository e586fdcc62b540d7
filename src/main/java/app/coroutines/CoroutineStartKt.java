/*
 * Starts coroutines through the continuation interceptor with cancellable dispatch. If the start
 * throws during dispatch, the failure goes to the completion and is then rethrown to the caller.
 */
package app.coroutines;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineStartKt {
    /**
     * completion.resumeWith is called before the throw, so the failure reaches both the completion and the
     * caller.
     */
    private static final void resumeWithFailure(Continuation completion, Throwable exception) {
        Result.Companion companion = Result.Companion;
        completion.resumeWith(ResultKt.createFailure(exception));
        // sneakyThrow never returns; throwing its result only lets the compiler treat this line as
        // ending the method.
        throw sneakyThrow(exception);
    }

    /**
     * Resumes an already created continuation with Unit after passing it through its interceptor,
     * with no cancellation callback.
     */
    public static final void startCancellable(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            // createCoroutineUnintercepted builds the coroutine from block and receiver, with
            // completion receiving its result, and intercepted wraps it for the context's
            // dispatcher.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            // onCancellation goes to the dispatch unchanged and may be null, as the default
            // overload passes.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    // Bit 2 of mask marks onCancellation as omitted
    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
