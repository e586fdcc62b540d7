/*
 * Maps raw integer order states to names: fromValue(-2) gives Deleted, while null or an unlisted
 * number such as 1 gives null.
 */
package com.ou.wordtree.managers.dcs.order

enum class OrderState(val value: Int) {
    Initial(-1),
    Deleted(-2),
    Succeed(0);

    companion object {
        fun fromValue(value: Int?) =
                when (value) {
                    Initial.value -> Initial
                    Deleted.value -> Deleted
                    Succeed.value -> Succeed
                    else -> null
                }
    }
}
