package settings

/** One drawer row as listed: its key (a [SettingRow]), its title and its icon. */
class RowItem(val key: Any, val title: String, val iconRes: Int)
