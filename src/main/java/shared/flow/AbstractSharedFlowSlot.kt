package shared.flow

import kotlin.coroutines.Continuation

/** A collector's slot in an [AbstractSharedFlow], taken and freed under the flow's lock. */
abstract class AbstractSharedFlowSlot<F> {
    /** Takes this slot for [flow]; false when it is already taken. */
    abstract fun a(flow: F): Boolean

    /** Frees this slot and returns the continuations to resume once the lock is released. */
    abstract fun b(flow: F): Array<Continuation<Unit>?>
}
