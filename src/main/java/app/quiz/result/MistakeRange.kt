/*
 * Sorts a mistake count into one of the flagged ranges used by quiz results.
 */
package app.quiz.result

// rawValue values are bit flags; Mistake_All is the union of all non-zero ranges.
enum class MistakeRange(val rawValue: Int) {
    Mistake_0(0),
    Mistake_1_Only(2),
    Mistake_1_3(4),
    Mistake_3_5(8),
    Mistake_5_10(16),
    Mistake_10_Over(32),
    Mistake_All(62);

    companion object {
        fun rangeOf(mistakeCount: Int): MistakeRange {
            // Cases are checked top down: 2 or 3 gives Mistake_1_3, 4 or 5 gives Mistake_3_5, 6 to
            // 10 gives Mistake_5_10, and 11 and above, or any negative count, gives
            // Mistake_10_Over.
            return when {
                (mistakeCount == 0) -> Mistake_0
                (mistakeCount == 1) -> Mistake_1_Only
                (mistakeCount < 4 && mistakeCount >= 2) -> Mistake_1_3
                (mistakeCount < 6 && mistakeCount >= 4) -> Mistake_3_5
                (mistakeCount < 11 && mistakeCount >= 6) -> Mistake_5_10
                else -> Mistake_10_Over
            }
        }

        @JvmStatic
        fun fromWrangTimes(wrangTimes: Int): MistakeRange {
            return rangeOf(wrangTimes)
        }
    }
}
