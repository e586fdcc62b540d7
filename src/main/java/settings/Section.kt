package settings

import android.widget.BaseAdapter

/** One drawer group: which group it is, the keys of its rows and the adapter that shows them. */
class Section(val destination: SettingSection, val keys: List<Any>, val adapter: BaseAdapter)
