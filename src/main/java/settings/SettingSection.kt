package settings

/** The four groups of rows in the main screen's drawer, in the order they are listed. */
enum class SettingSection {
    Member, Study, Cfg, About
}
