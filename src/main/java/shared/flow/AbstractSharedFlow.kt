package shared.flow

import kotlin.coroutines.resume

/**
 * Base class that manages a growing pool of slots shared by collectors.
 */
abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    protected var slots: Array<S?>? = null // allocated when needed, allocated slots are non-null
        private set
    protected var nCollectors = 0 // number of allocated (!free) slots
        private set

    private var searchIndex = 0 // index where the search for a free slot starts

    // Operations on slots
    /**
     * Allocates a slot to use from the empty pool or returns some non-null (so that nothing else can allocate it
     * concurrently) existing but free slot.
     */
    protected fun allocateSlot(): S = synchronized(this) {
        // Allocate the slot, but increment the number of slots later
        val curSlots = slots
        // The pool starts at 2 and doubles once every slot is taken, e.g. a third collector grows
        // it from 2 to 4. copyOf pads with nulls, which are filled lazily below.
        val freeSlots = when {
            curSlots == null -> createSlotArray(2).also { slots = it }
            nCollectors >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
            else -> curSlots
        }
        var index = searchIndex
        var slot: S
        while (true) {
            // Wraps to 0 and loops until a returns true. A null entry gets a fresh slot first.
            slot = freeSlots[index] ?: createSlot().also { freeSlots[index] = it }
            index++
            if (index >= freeSlots.size) index = 0
            @Suppress("UNCHECKED_CAST")
            if ((slot as AbstractSharedFlowSlot<Any>).a(this)) break // break when found and allocated free slot
        }
        // The next search starts after the slot just taken, so allocations cycle through the
        // array.
        searchIndex = index // update search position
        nCollectors += 1
        slot
    }

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    // Operations on slots
    /**
     * Frees the slot and resumes the continuations it returns.
     */
    protected fun freeSlot(slot: S) {
        // Resuming outside synchronized keeps the resumed code from running while this monitor is
        // held.
        val resumes = synchronized(this) {
            // Release the slot
            nCollectors -= 1
            // Reset search position when no slot is allocated
            if (nCollectors == 0) searchIndex = 0
            @Suppress("UNCHECKED_CAST")
            (slot as AbstractSharedFlowSlot<Any>).b(this) // returns array of continuations to resume after lock
        }
        // Null entries are skipped.
        for (cont in resumes) cont?.resume(Unit)
    }
}
