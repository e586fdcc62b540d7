package com.ou.wordtree.managers.plan

/**
 * The boxes of a plan: value is the distance in days from the day a piece is learned
 * (new_ is that day itself; the six review boxes follow the forgetting curve).
 */
enum class BoxType(val value: Int) {
    new_(0),
    rev1(1),
    rev2(2),
    rev4(4),
    rev7(7),
    rev15(15),
    rev30(30);

    companion object {
        fun all(): List<BoxType> = values().toList()
    }
}
