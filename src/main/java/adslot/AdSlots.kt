package adslot

/**
 * The full-screen ad slots a screen preloads: A is the interstitial shown between words, B the
 * rewarded video that gives extra counts.
 */
enum class AdSlots {
    Interstitial, Rewarded;

    companion object {
        @JvmStatic fun slotA(): AdSlots = Interstitial
        @JvmStatic fun slotB(): AdSlots = Rewarded
    }
}
