/*
 * Stores bonus credits per day for two reward types in the "Encourage_Setting" shared preferences.
 * Keys are built as in DailyCounter, from the type name and the current day string.
 * LimitChecker.remainingCount adds these credits to the free word-pronunciation limit. The amount
 * of one credit is the first element of a table for each type in RewardTables. The first creation
 * of the singleton runs migrateCounts, which keeps only the current keys.
 */
package app.quota

import android.content.Context
import app.ext.shuffled
import app.util2.DateFormatter
import com.ou.wordtree.common.TEApplication
import java.util.Date

class RewardCounter {

    enum class RewardType {
        WordPronRewardAd,
        WordPronShareApp;

        object RewardTables {
            /**
             * These tables are shared by all callers in the process and are not stored. The
             * initializers run again in each new process, and refreshRewardSteps replaces an array
             * with a reshuffled one.
             */
            var rewardAdSteps: Array<Int> = arrayOf(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 20, 20, 30, 30, 50, 80, 90, 100).shuffled()
            var shareAppSteps: Array<Int> = arrayOf(30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 40, 50, 50, 60, 70, 80, 90, 100).shuffled()
        }

        val getKeyWithToday: String
            get() {
                return "${name}_${DateFormatter.formatDay(Date()) ?: ""}"
            }

        val rewardCount: Int
            get() {
                return when (this) {
                    // Only the first element is read. For example, a credit is worth 20 while the
                    // table starts with 20, and the order changes only through refreshRewardSteps
                    // or a new process.
                    WordPronRewardAd -> RewardTables.rewardAdSteps.first()
                    WordPronShareApp -> RewardTables.shareAppSteps.first()
                }
            }

        companion object {
            fun getAllTypes(): List<RewardType> {
                var list = arrayOf(WordPronRewardAd, WordPronShareApp)
                return listOf(*list)
            }
        }
    }

    init {
        migrateCounts()
    }

    // Keeps only today's counts and drops the entries of earlier days.
    private fun migrateCounts() {
        val sp = TEApplication.appContext.getSharedPreferences("Encourage_Setting", Context.MODE_PRIVATE)
        sp?.let {
            val map = mutableMapOf<String, Int>()
            RewardType.getAllTypes().map { type ->
                it.all.entries.map { entry ->
                    if (entry.key == type.getKeyWithToday && entry.value is Int) {
                        map[entry.key] = entry.value as Int
                    }
                    Unit
                }
            }
            val editor = it.edit()
            editor.clear()
            map.entries.forEach { entry ->
                editor.putInt(entry.key, entry.value)
            }
            editor.commit()
        }
    }

    fun getCount(type: RewardType): Int {
        val sp = TEApplication.appContext.getSharedPreferences("Encourage_Setting", Context.MODE_PRIVATE)
        return sp?.getInt(type.getKeyWithToday, 0) ?: 0
    }

    fun addReward(type: RewardType, count: Int? = null, onlyIfNone: Boolean = false): Boolean {
        // An explicit count replaces the table's amount. Unlike DailyCounter.increment, credits
        // are added for members too.
        var newCount = count ?: type.rewardCount
        val context = TEApplication.appContext
        val sp = context.getSharedPreferences("Encourage_Setting", Context.MODE_PRIVATE)
        sp?.let {
            val key = type.getKeyWithToday
            val old = it.getInt(key, 0)
            if (old > 0) {
                // Because let is inline, this return leaves addReward itself. Nothing is written,
                // and today's credit stays as it was.
                if (onlyIfNone) return false
                // Example: a stored 10 plus a new 20 gives 30.
                newCount += old
            }
            val editor = it.edit()
            editor.putInt(key, newCount)
            editor.commit()
        }
        return true
    }

    /** Adds the table's count; with checkOnly, only when today holds no credit yet. */
    fun addReward(type: RewardType, checkOnly: Boolean): Boolean = addReward(type, null, checkOnly)

    fun refreshRewardSteps(type: RewardType) {
        if (type == RewardType.WordPronRewardAd) {
            // Stored credits are not changed; only later reads of rewardCount see the new order.
            RewardType.RewardTables.rewardAdSteps = RewardType.RewardTables.rewardAdSteps.shuffled()
        } else if (type == RewardType.WordPronShareApp) {
            RewardType.RewardTables.shareAppSteps = RewardType.RewardTables.shareAppSteps.shuffled()
        }
    }

    companion object {
        private val lazyInstance: Lazy<RewardCounter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): RewardCounter {
            return lazyInstance.value
        }

        val instance: RewardCounter @JvmName("instance") get() = lazyInstance.value

        private fun createInstance(): RewardCounter {
            return RewardCounter()
        }
    }
}
