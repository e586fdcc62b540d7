/*
 * Adapts a coroutine Job to Guava's ListenableFuture by forwarding every future method to a
 * SettableFuture. The value comes only from setResult, which must be called before the job
 * finishes normally. The job's completion handler mirrors a cancellation or failure onto the same
 * future.
 */
package future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Exposes a coroutine [Job] as a [ListenableFuture] backed by a [SettableFuture].
 */
class JobListenableFuture(
    private val job: Job,
    private val underlying: SettableFuture<Any?> = SettableFuture.create()
) : ListenableFuture<Any?> {

    init {
        job.invokeOnCompletion { throwable: Throwable? ->
            if (throwable == null) {
                // If the job completes normally without a prior setResult, this check throws
                // IllegalArgumentException inside the completion handler.
                require(underlying.isDone)
            } else if (throwable is CancellationException) {
                underlying.cancel(true)
            } else {
                // The failure's cause is used when present, so listeners see the underlying error
                // rather than its wrapper.
                underlying.setException(throwable.cause ?: throwable)
            }
        }
    }

    fun setResult(result: Any?) = underlying.set(result)

    override fun cancel(mayInterruptIfRunning: Boolean) = underlying.cancel(mayInterruptIfRunning)

    override fun get() = underlying.get()

    override fun addListener(listener: Runnable, executor: Executor) =
        underlying.addListener(listener, executor)

    override fun isCancelled() = underlying.isCancelled

    override fun isDone() = underlying.isDone

    override fun get(timeout: Long, unit: TimeUnit?) = underlying.get(timeout, unit)
}
