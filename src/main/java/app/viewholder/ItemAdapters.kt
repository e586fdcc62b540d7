package app.viewholder

/** The list that PrimaryClickHolder rows report their taps to, by adapter position. */
interface PrimaryItemAdapter {
    fun onItemClick(position: Int)
}

/** The list that SecondaryClickHolder rows report their taps to, by adapter position. */
interface SecondaryItemAdapter {
    fun onItemClick(position: Int)
}
