/*
 * Produces ints by shifting and XOR-ing a five-int state, then adding a counter that grows by
 * 362437 on each call.
 */
package random

import java.io.Serializable

//XOR移位+固定增量计数器的组合，如果XOR初始input也是全0，那么一直是0
internal class XorWowRandom(private var x: Int, private var y: Int, private var z: Int, private var w: Int, private var v: Int, private var addend: Int) : RandomBase(), Serializable {

    init {
        // Only x through v are checked, so addend may be zero.
        require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
        for (i in 0 until 64) nextRawInt()  //制造初始熵
    }

    /**
     * This form sets z and w to zero but v to the complement of seed1. Seeds 0 and 0 therefore
     * still give v = -1 and pass the check.
     */
    constructor(seed1: Int, seed2: Int) :
            this(
                seed1,
                seed2,
                0,
                0,
                seed1.inv(),
                (seed1 shl 10) xor
                        (seed2 ushr 4)
            )

    override fun nextBits(bitCount: Int): Int {
        return takeUpperBits(nextRawInt(), bitCount)
    }

    override fun nextRawInt() : Int{
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        t = (t xor (t shl 1)) xor v0 xor (v0 shl 4)
        v = t
        addend += 362437
        return t + addend
    }

    private companion object
}
