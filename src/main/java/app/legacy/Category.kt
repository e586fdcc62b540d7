package app.legacy

/** A category of the book catalogue, by its name. */
data class Category(val name: String)
