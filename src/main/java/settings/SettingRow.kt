package settings

/** The drawer's rows: membership; the study resets; language, switches and cache; feedback. */
enum class SettingRow {
    Member,
    Learn, Test, Review, Record, Memo, Favorite, DeletedWord,
    ChangeLanguage, NightMode, SoundEffect, Curve, Cache,
    Advice, WriteReview, ShareApp
}
