/*
 * Holds one fixed-size block of channel slots, each pairing an element cell with a state cell
 * inside a single AtomicReferenceArray. Callers read and update states through get, set, getAndSet
 * and compare-and-set. r handles the cancellation of a slot by moving its waiter state to an
 * interrupted marker, clearing the element, and reporting the removal to the owning ChannelList.
 */
package app.channel

import D6.M0_2
import I6.C_2
import I6.x_2
import l6.j_2
import java.util.concurrent.atomic.AtomicReferenceArray

internal class Segment<E>(
    id: Long,
    prev: Segment<E>?,
    private val list: ChannelList<*>?,
    pointers: Int,
) : C_2<Segment<E>>(id, prev, pointers) {
    override fun q(): Int = SegmentStates.segmentSize

    // Each slot uses two cells: the element at 2 * index and its state at 2 * index + 1.
    private val data = AtomicReferenceArray<Any?>(SegmentStates.segmentSize * 2)

    private val slots: AtomicReferenceArray<Any?>
        get() = data

    val channelList: ChannelList<*>
        get() = list!!

    private fun setSlot(index: Int, value: Any?) {
        slots.set(index * 2, value)
    }

    fun getWaiterAt(index: Int): Any? = slots.get(index * 2 + 1)

    fun setWaiter(index: Int, value: Any?) {
        slots.set(index * 2 + 1, value)
    }

    fun setElement(index: Int, value: Any?) {
        setSlot(index, value)
    }

    fun getAndSetWaiter(index: Int, value: Any?): Any? = slots.getAndSet(index * 2 + 1, value)

    fun casWaiter(index: Int, expected: Any?, newValue: Any?): Boolean =
        slots.compareAndSet(index * 2 + 1, expected, newValue)

    fun getElementAt(index: Int): Any? = slots.get(index * 2)

    fun clearSlot(index: Int) {
        setSlot(index, null)
    }

    /**
     * Returns the element and leaves its cell null; the state cell is not touched.
     */
    fun takeElement(index: Int): Any? = getElementAt(index).also { clearSlot(index) }

    override fun r(index: Int, cause: Throwable?, onCancellation: j_2) {
        // Indices at or past the segment size refer to the same slot, offset by one segment.
        val receiver = index >= SegmentStates.segmentSize
        val localIndex = if (receiver) index - SegmentStates.segmentSize else index
        // The element is read once before the loop, so the callback receives the value present
        // when r began, even if retries follow.
        val element = getElementAt(localIndex)
        loop@ while (true) {
            when (val state = getWaiterAt(localIndex)) {
                is M0_2, is Waiter -> {
                    if (!casWaiter(
                            localIndex,
                            state,
                            if (receiver) SegmentStates.interruptedRcv() else SegmentStates.interruptedSend()
                        )
                    ) {
                        // A failed compare-and-set means another thread changed the state, so the
                        // loop rereads it instead of overwriting the new value.
                        continue
                    }

                    clearSlot(localIndex)
                    onSlotRemoved(localIndex, sendWaiter = !receiver)
                    if (receiver) {
                        channelList.callback?.let { callback ->
                            x_2.b(callback, element, onCancellation)
                        }
                    }
                    return
                }

                // The slot is already interrupted, so only the element is cleared and onSlotRemoved
                // is not called.
                SegmentStates.interruptedSend(),
                SegmentStates.interruptedRcv() -> {
                    clearSlot(localIndex)
                    if (receiver) {
                        channelList.callback?.let { callback ->
                            x_2.b(callback, element, onCancellation)
                        }
                    }
                    return
                }

                // Wait until the slot leaves these transient states.
                SegmentStates.resumingByRcv(),
                SegmentStates.resumingByEb() -> continue@loop

                // A completed, broken or closed slot is left unchanged; any other state is
                // unknown, and error throws IllegalStateException.
                SegmentStates.done(),
                SegmentStates.broken -> return

                SegmentStates.chanClosed() -> return
                else -> error("unexpected state: $state")
            }
        }
    }

    fun onSlotRemoved(index: Int, sendWaiter: Boolean) {
        if (sendWaiter) {
            // Send removals pass a position counted across segments: with c of 2 and a segment
            // size of 4, index 1 gives 9.
            channelList.G0(c * SegmentStates.segmentSize + index)
        }
        s()
    }
}
