package style

/** Text sizes (sp) of the detail and memo rows. */
enum class TextStyle(val size: Float) {
    Small(13f),
    Normal(15f),
    Medium(17f),
    Large(19f),
    Huge(24f),
    Giant(28f)
}
