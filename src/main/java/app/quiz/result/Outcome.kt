/*
 * Maps stored integer codes to quiz outcomes; fromRaw turns any code other than 1 or 2 into None.
 */
package app.quiz.result

enum class Outcome(val rawValue: Int) {
    None(0),
    Succeeded(1),
    Failed(2);

    companion object {
        @JvmStatic
        fun fromRaw(rawValue: Int): Outcome {
            return when (rawValue) {
                0 -> None
                1 -> Succeeded
                2 -> Failed
                else -> None
            }
        }
    }
}
