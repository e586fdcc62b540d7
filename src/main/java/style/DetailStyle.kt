package style

/**
 * The detail page styles the user picks in the detail settings (SettingManager.detailStyle holds
 * the value): standard, large text and compact.
 */
enum class DetailStyle(val value: Int, val item: DetailStyleSpec) {
    Standard(0, DetailStyleSpec(TextStyle.Huge, TextStyle.Normal, TextStyle.Normal,
        TextStyle.Medium, TextStyle.Normal, TextStyle.Small, TextStyle.Normal)),
    LargeText(1, DetailStyleSpec(TextStyle.Giant, TextStyle.Medium, TextStyle.Medium,
        TextStyle.Large, TextStyle.Medium, TextStyle.Normal, TextStyle.Medium)),
    Compact(2, DetailStyleSpec(TextStyle.Large, TextStyle.Small, TextStyle.Small,
        TextStyle.Normal, TextStyle.Small, TextStyle.Small, TextStyle.Small));

    companion object {
        /** Unknown values give Standard. */
        fun fromValue(value: Int): DetailStyle = values().firstOrNull { it.value == value } ?: Standard
    }
}
