/*
 * Counts uses of five feature types in the "DailyCount_Setting" shared preferences, under a key
 * made of the type name and the current day string. increment raises a count for non-members,
 * LimitChecker reads it through getCount, and the first creation of the singleton runs
 * migrateCounts so that only the current keys stay in the file.
 */
package app.quota

import android.content.Context
import app.util2.DateFormatter
import com.ou.wordtree.common.TEApplication
import java.util.Date

class DailyCounter {

    enum class CountType {
        WordPron,
        ExamplePron,
        DictShow,
        OnlineDict,
        Challenge;

        /**
         * The key is rebuilt on every read. Once DateFormatter.formatDay gives a new string,
         * counts under the old key are no longer found and getCount starts again from 0.
         */
        val getKeyWithToday: String
            get() {
                return "${name}_${DateFormatter.formatDay(Date()) ?: ""}"
            }

        companion object {
            /**
             * migrateCounts keeps only the types listed here, so a constant left out of this list
             * would have its stored count erased whenever the singleton is created.
             */
            fun getAllTypes(): List<CountType> {
                var list = arrayOf(WordPron, ExamplePron, DictShow, OnlineDict, Challenge)
                return listOf(*list)
            }
        }
    }

    init {
        migrateCounts()
    }

    // Keeps only today's counts and drops the entries of earlier days.
    private fun migrateCounts() {
        val sp = TEApplication.appContext.getSharedPreferences("DailyCount_Setting", Context.MODE_PRIVATE)
        sp?.let {
            val map = mutableMapOf<String, Int>()
            CountType.getAllTypes().forEach { type ->
                it.all.entries.forEach { entry ->
                    if (entry.key == type.getKeyWithToday && entry.value is Int) {
                        map[entry.key] = entry.value as Int
                    }
                }
            }
            // clear() removes every key in the file, including keys not built by getKeyWithToday.
            // commit writes synchronously, before the constructor returns.
            val editor = it.edit()
            editor.clear()
            map.entries.forEach { entry ->
                editor.putInt(entry.key, entry.value)
            }
            editor.commit()
        }
    }

    fun getCount(type: CountType): Int {
        val sp = TEApplication.appContext.getSharedPreferences("DailyCount_Setting", Context.MODE_PRIVATE)
        return sp?.getInt(type.getKeyWithToday, 0) ?: 0
    }

    fun increment(type: CountType) {
        if (LimitChecker.getInstance().isMember()) return
        val context = TEApplication.appContext
        val sp = context.getSharedPreferences("DailyCount_Setting", Context.MODE_PRIVATE)
        sp?.let {
            val key = type.getKeyWithToday
            val old = it.getInt(key, 0)
            val editor = it.edit()
            // Example: a stored 2 becomes 3, and a missing key reads as 0 and becomes 1.
            editor.putInt(key, old + 1)
            editor.commit()
        }
    }

    companion object {
        private val lazyInstance: Lazy<DailyCounter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): DailyCounter {
            return lazyInstance.value
        }

        val instance: DailyCounter @JvmName("instance") get() = lazyInstance.value

        private fun createInstance(): DailyCounter {
            return DailyCounter()
        }
    }
}
