/*
 * Keeps an in-memory cache of the word database's study items, with stored overrides applied, and
 * builds from it book groups, lessons and many filtered views. getAllWords loads the word list
 * lazily under the instance's own monitor, while the groups and title maps sit behind a separate
 * lock; code that needs both takes lock before this. Book and sandbox notifications clear
 * everything and rebuild the groups on one background thread. lookupWord can add a word fetched
 * online, and the bulk reset methods change the cached items and then the database.
 */
package com.ou.wordtree.managers

import android.os.Handler
import android.os.Looper
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.onlineword.OnlineWord
import com.ou.wordtree.managers.onlineword.OnlineWordManager
import wordbook.db.WordManager as WordDatabase
import app.legacy.Book2 as Book
import app.legacy.LegacyBookMigrator
import app.legacy.BookManager.UserProfileCache
import app.ui.util.NotificationCenter
import app.quiz.result.Lesson
import app.quiz.result.LessonGroup
import app.quiz.result.MistakeRange
import app.quiz.result.Outcome
import app.quiz.result.StudyItem
import app.sandbox.SandboxManager
import selection.SelectionManager
import app.util2.DateFormatter
import app.util2.ThreadUtils
import app.util2.ToastUtils
import wordfield.WordOverrideStore
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WordManager
private constructor() {
    // One group per item flag; its title is taken from the first item seen with that flag.
    private val bookGroups: MutableList<LessonGroup> = ArrayList()
    // Every lesson of every group in one flat list. A lesson is keyed by successCount only within
    // its group, so ids can repeat here.
    private val unitGroups: MutableList<Lesson> = ArrayList()
    private val allWords: MutableList<StudyItem> = ArrayList()
    // Rows from listTitleMaps, filled on the first getSimilarTitles call with useMap and emptied
    // by clearCaches.
    private val titleMaps: MutableList<Map<String, Any?>> = ArrayList()

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    // Guards bookGroups, unitGroups and titleMaps; allWords is guarded by the instance monitor
    // instead.
    private val lock = Any()
    // Runs on a single thread, so reloads triggered by notifications run one at a time, in the
    // order they arrive.
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        // Rebuild the cached words whenever the book or the database changes
        NotificationCenter.getInstance().addObserver("BookManagerNotification_BookChanged") { _, _ -> reloadInBackground() }
        NotificationCenter.getInstance().addObserver("BookManager2Notification_CurrentBookUpdated") { _, _ -> refreshInBackground() }
        NotificationCenter.getInstance().addObserver("DataBase_Changed_In_Sandbox") { _, _ -> refreshInBackground() }
    }

    // Sorts all words into book groups and their units
    private fun rebuildGroups() {
        // rebuildGroups appends and never clears, so callers empty bookGroups and unitGroups
        // first; otherwise items would be added to existing lessons a second time. These track the
        // current run so that a lookup happens only when a key changes.
        var lastGroup = -1
        var lastUnit = -1
        var currentGroup: LessonGroup? = null
        var currentUnit: Lesson? = null

        // Iterates a copy taken under the same monitor as the online-word append.
        for (w in synchronized(this) { this.getAllWords().toList() }) {
            // E.g. items with (flag, successCount) (1,1), (1,1), (1,2), (2,1) give group 1 with
            // lesson 1 (two items) and lesson 2, plus group 2 with lesson 1, and unitGroups holds
            // three lessons. A key that comes back later is merged into its existing group or
            // lesson through find.
            if (lastGroup != w.flag) {
                currentGroup = this.bookGroups.find { it.index == w.flag }
                if (currentGroup == null) {
                    currentGroup = LessonGroup().also {
                        it.index = w.flag
                        it.title = w.phonetic
                    }
                    this.bookGroups.add(currentGroup)
                }
                lastGroup = w.flag
                // Reset so that the first item of a new group looks up its lesson within that
                // group, even when its successCount equals the previous group's last lesson.
                lastUnit = -1
            }

            if (lastUnit != w.successCount) {
                val list = currentGroup?.lessons ?: ArrayList<Lesson>().also { currentGroup?.lessons = it }
                currentUnit = list.find { it.id == w.successCount }
                if (currentUnit == null) {
                    currentUnit = Lesson().also {
                        it.id = w.successCount
                        it.name = w.spelling
                        it.setPosition(w.flag)
                    }
                    this.unitGroups.add(currentUnit)
                    list.add(currentUnit)
                }
                lastUnit = w.successCount
            }

            currentUnit?.items?.add(w)
        }
    }

    private fun reloadInBackground() {
        executor.execute {
            // Under the groups' lock, as lookupWord's regroup: a reader never sees them half built.
            synchronized(lock) {
                clearCaches()
                rebuildGroups()
            }
            // Read after the rebuild on the executor thread; only the name is handed to the main
            // thread for the toast.
            val newBook: Book? = UserProfileCache.profile.currentBook
            val bookName = newBook?.name
            mainHandler.post {
                if (bookName != null) {
                    DebugLog.logInfo("Changing book to : $bookName")
                    ToastUtils.show(TEApplication.appContext.getString(R.string.book_manager_change_book, bookName))
                }
                SandboxManager.getInstance().refresh()
            }
        }
    }

    private fun refreshInBackground() {
        executor.execute {
            synchronized(lock) {
                clearCaches()
                rebuildGroups()
            }
            // Unlike reloadInBackground, this shows no toast and refreshes the sandbox on the
            // executor thread.
            SandboxManager.getInstance().refresh()
        }
    }

    // Goes through getBookGroups, so the groups are built first if needed, and filters that copy.
    fun getNonEmptyBookGroups(): List<LessonGroup> {
        val filtered: MutableList<LessonGroup> = ArrayList()
        for (group in this.getBookGroups()) {
            if (group.getNonEmptyLessons().size > 0) {
                filtered.add(group)
            }
        }
        return filtered
    }

    fun getNonEmptyUnitGroups(): List<Lesson> {
        val filtered: MutableList<Lesson> = ArrayList()
        for (unit in this.getUnitGroups()) {
            if (unit.getActiveItems().size > 0) {
                filtered.add(unit)
            }
        }
        return filtered
    }

    fun getVisibleWords(): List<StudyItem> {
        val visible: MutableList<StudyItem> = ArrayList()
        // Copied under the same monitor as getAllWords, so a concurrent online append or clear
        // does not change the list mid-loop. Every filter built on this method leaves out hidden
        // items.
        val snapshot = synchronized(this) {
            getAllWords().toList()
        }
        for (word in snapshot) {
            if (!word.isHidden) {
                visible.add(word)
            }
        }
        return visible
    }

    fun getWordsWithScore(): List<StudyItem> {
        val withScore: MutableList<StudyItem> = ArrayList()
        val words = this.getVisibleWords()
        for (word in words) {
            if (word.streak > 0) {
                withScore.add(word)
            }
        }
        return withScore
    }

    // Returns distinct learnedCount values, not word ids, in ascending order; e.g. visible items
    // with learnedCount 3, 1, 3, 0 give [1, 3]. filterByFavorites takes such a list back.
    fun getFavoriteIds(): List<Int> {
        val ids: MutableList<Int> = ArrayList()
        for (word in this.getVisibleWords()) {
            if (word.learnedCount > 0) {
                val id = word.learnedCount
                if (!ids.contains(id)) {
                    ids.add(id)
                }
            }
        }
        ids.sort()
        return ids
    }

    fun getWordsWithTag(): List<StudyItem> {
        val tagged: MutableList<StudyItem> = ArrayList()
        val words = this.getVisibleWords()
        for (word in words) {
            if (word.reviewCount > 0) {
                tagged.add(word)
            }
        }
        return tagged
    }

    // Distinct ranges of failCount for items that failed at least once, sorted by the ranges' own
    // ordering. filterByMistakes matches items against such a list.
    fun getMistakeRanges(): List<MistakeRange> {
        val ranges: MutableList<MistakeRange> = ArrayList()
        for (word in this.getVisibleWords()) {
            if (word.failCount > 0) {
                val range = MistakeRange.rangeOf(word.failCount)
                if (!ranges.contains(range)) {
                    ranges.add(range)
                }
            }
        }
        ranges.sort()
        return ranges
    }

    // Builds lazily on first access or after clearCaches. A copy taken under the lock is returned,
    // since a background reload clears and refills the cached list.
    fun getBookGroups(): List<LessonGroup> {
        synchronized(this.lock) {
            if (this.bookGroups.isEmpty()) {
                this.rebuildGroups()
            }
            return ArrayList(this.bookGroups)
        }
    }

    // With useMap, returns the English titles of stored title maps whose Chinese titles do not
    // contain the question's compact Chinese title, skipping maps with no titleCn1. Without it,
    // returns the compact Chinese titles of all cached items that have one. The question's compact
    // title must be non-null whenever a map has titleCn1, since it is asserted there.
    fun getSimilarTitles(question: StudyItem, useMap: Boolean): List<String> {
        val titles: MutableList<String> = ArrayList()
        if (useMap) {
            val maps = synchronized(this.lock) {
                if (this.titleMaps.isEmpty()) {
                    this.titleMaps.addAll(WordDatabase.getInstance().listTitleMaps())
                }
                // Returns a copy, so the filtering runs outside the lock.
                ArrayList(this.titleMaps)
            }
            val compact = question.getTitleCn1Compact()
            for (map in maps) {
                val cn1 = map["titleCn1"] as String?
                val cn2 = map["titleCn2"] as String?
                val cn3 = map["titleCn3"] as String?
                if (cn1 == null || cn1.contains(compact!!) || cn2 != null && cn2.contains(compact)
                        || cn3 != null && cn3.contains(compact)
                ) {
                    continue
                }
                val en = map["titleEn"] as String?
                if (en != null) {
                    titles.add(en)
                }
            }
        } else {
            for (item in this.getAllWords()) {
                if (item.getTitleCn1() != null) {
                    val compact = item.getTitleCn1Compact()
                    titles.add(compact)
                }
            }
        }

        DebugLog.logDebug("text count:" + titles.size)
        return titles
    }

    // Same lazy build and copy as getBookGroups; lessons of all groups appear in build order.
    fun getUnitGroups(): List<Lesson> {
        synchronized(this.lock) {
            if (this.unitGroups.isEmpty()) {
                this.rebuildGroups()
            }
            return ArrayList(this.unitGroups)
        }
    }

    // Returns the cached list itself, not a copy; callers that iterate it while other threads may
    // change it copy it under this monitor first, as getVisibleWords does. During a legacy
    // migration it returns an empty list without loading. An empty database result leaves the
    // cache empty, so the next call queries again.
    @Synchronized
    fun getAllWords(): List<StudyItem> {
        if (LegacyBookMigrator.migrating) {
            DebugLog.logDebug("[SearchManager] skip getAllWords while legacy books are migrating.")
            return emptyList()
        }
        if (this.allWords.isEmpty()) {
            DebugLog.logDebug("loading words....")
            allWords.addAll(WordDatabase.getInstance().listAllWords())
            allWords.addAll(WordDatabase.getInstance().listOnlineWords())

            val overrides = WordOverrideStore.instance.getCache()
            if (overrides.isNotEmpty()) {
                // Keyed by English word. When two items share a word, the later one (online items
                // come after book items) is the only one that receives the stored override.
                val byEnglish: MutableMap<String?, StudyItem> = HashMap(allWords.size)
                for (word in allWords) {
                    val titleEn = word.word
                    if (titleEn == null) {
                        continue
                    }
                    byEnglish[titleEn] = word
                }

                for ((titleEn, override) in overrides) {
                    // Overrides for words that are not in the cache are ignored.
                    val word: StudyItem = byEnglish[titleEn] ?: continue
                    word.loadFromMap(override)
                }
            }
        }

        return allWords
    }

    fun getMistakenUnlearnedWords(): List<StudyItem> {
        val mistaken: MutableList<StudyItem> = ArrayList()
        for (word in this.getVisibleWords()) {
            // Failed at least once and has no current streak.
            if (word.failCount > 0 && word.streak == 0) {
                mistaken.add(word)
            }
        }
        return mistaken
    }

    fun findUnitById(id: Int): Lesson? {
        // Scans unitGroups directly without building them, so it returns null until some call has
        // built the groups. Because lesson ids repeat across groups, the first lesson in build
        // order wins.
        for (unit in this.unitGroups) {
            if (id == unit.id) {
                return unit
            }
        }
        return null
    }

    fun findWordById(id: Int): StudyItem? {
        // Linear scan over all cached items, hidden ones included; the first match wins.
        for (word in this.getAllWords()) {
            if (word.wordId == id) {
                return word
            }
        }
        return null
    }

    fun findWordByTitle(titleEn: String): StudyItem? {
        for (word in this.getAllWords()) {
            if (titleEn == word.word) {
                return word
            }
        }
        return null
    }

    // Returns the starred words (isFavorited).
    fun getFavoriteWords(): List<StudyItem> {
        val favorites: MutableList<StudyItem> = ArrayList()
        for (word in this.getAllWords()) {
            if (word.isFavorited) {
                favorites.add(word)
            }
        }
        return favorites
    }

    fun filterByFavorites(favorites: List<Int>): List<StudyItem> {
        val matched: MutableList<StudyItem> = ArrayList()
        for (word in this.getVisibleWords()) {
            if (favorites.contains(word.learnedCount)) {
                matched.add(word)
            }
        }
        return matched
    }

    fun filterByMistakes(mistakes: List<MistakeRange>): List<StudyItem> {
        val matched: MutableList<StudyItem> = ArrayList()
        val words = this.getVisibleWords()
        for (word in words) {
            // An item with failCount 0 matches only if the list holds rangeOf(0).
            if (mistakes.contains(MistakeRange.rangeOf(word.failCount))) {
                matched.add(word)
            }
        }
        return matched
    }

    fun filterFailedOnDate(wrangDate: Date): List<StudyItem> {
        val matched: MutableList<StudyItem> = ArrayList()
        val words = this.getVisibleWords()
        for (word in words) {
            // Requires the level to map to Outcome.Failed and a non-null lastFailed that
            // DateFormatter judges to be the same day as wrangDate.
            if (Outcome.fromRaw(word.level) == Outcome.Failed
                && word.lastFailed != null
                && DateFormatter.isSameDay(word.lastFailed, wrangDate)
            ) {
                matched.add(word)
            }
        }
        return matched
    }

    fun filterByIds(ids: List<Int>): List<StudyItem> {
        val matched: MutableList<StudyItem> = ArrayList()
        for (word in this.getVisibleWords()) {
            if (ids.contains(word.wordId)) {
                matched.add(word)
            }
        }
        return matched
    }

    fun getWordsWithNotes(): List<StudyItem> {
        val noted: MutableList<StudyItem> = ArrayList()
        val words = this.getVisibleWords()
        for (word in words) {
            // A non-null note counts even if it is empty; tags count only when the list is
            // non-empty.
            if (word.note != null || word.tags != null && word.tags!!.size != 0) {
                noted.add(word)
            }
        }
        return noted
    }

    fun getWordsInSelectedSets(): List<StudyItem> {
        val matched: MutableList<StudyItem> = ArrayList()
        val set = SelectionManager.getInstance().getWords()
        // When nothing is selected, returns an empty result without scanning the cache.
        if (set.isEmpty()) {
            return matched
        }

        for (word in this.getVisibleWords()) {
            val titleEn = word.word
            if (titleEn != null && set.contains(titleEn)) {
                matched.add(word)
            }
        }
        return matched
    }

    // Calls back synchronously on the caller's thread for a null title or a cached hit. Otherwise
    // it fetches the word online; on success it saves the word, adds it to the cache, calls back
    // on the main thread and rebuilds the groups in the background. A failed fetch calls back with
    // null and toasts any non-empty error message.
    fun lookupWord(titleEn: String?, callback: WordCallback) {
        if (titleEn == null) {
            callback.onWord(null)
            return
        }

        for (word in this.getAllWords()) {
            if (titleEn == word.word) {
                callback.onWord(word)
                return
            }
        }

        OnlineWordManager.instance.loadWord(titleEn) { ok, errMsg, word: OnlineWord? ->
            if (word != null) {
                WordDatabase.getInstance().saveOnlineWord(word.asWordDetail())
                val newItem = word.asWord()
                synchronized(this) {
                    // Appended under the same monitor as getAllWords. allWords is not cleared
                    // afterwards, so the new item stays cached and lands in the rebuilt groups.
                    allWords.add(newItem)
                }

                ThreadUtils.runOnMainThread(Runnable { callback.onWord(newItem) })
                ThreadUtils.runInBackground(Runnable {
                    synchronized(this.lock) {
                        // Only the group lists are cleared before regrouping, because
                        // rebuildGroups appends.
                        this.bookGroups.clear()
                        this.unitGroups.clear()
                        this.rebuildGroups()
                    }
                }, null)
            } else {
                callback.onWord(null)
                if (errMsg != null && errMsg.isNotEmpty()) {
                    ToastUtils.show(errMsg)
                }
            }
        }
    }

    fun clearCaches() {
        // Takes lock before this, the same order as a rebuild under lock that then calls
        // getAllWords, so the two never wait on each other in opposite order. Afterwards the next
        // getAllWords reloads from the database and the next group getter rebuilds.
        synchronized(this.lock) {
            synchronized(this) {
                this.bookGroups.clear()
                this.unitGroups.clear()
                this.allWords.clear()
                this.titleMaps.clear()
            }
        }
    }

    // Each bulk reset changes fields on every cached item, hidden ones included, calls
    // clearWordDetail on it and then applies the matching change in the database. Here isHidden
    // pairs with clearDeleteWords.
    fun clearAllFlags() {
        for (word in this.getAllWords()) {
            word.isHidden = false
            word.clearWordDetail()
        }
        WordDatabase.getInstance().clearDeleteWords()
    }

    fun resetAllLevels() {
        for (word in this.getAllWords()) {
            // learnedCount pairs with resetFavoriteLevels.
            word.learnedCount = 0
            word.clearWordDetail()
        }
        WordDatabase.getInstance().resetFavoriteLevels()
    }

    fun resetAllCounts() {
        for (word in this.getAllWords()) {
            // reviewCount pairs with resetLearnTimes.
            word.reviewCount = 0
            word.clearWordDetail()
        }
        WordDatabase.getInstance().resetLearnTimes()
    }

    fun clearAllTags() {
        for (word in this.getAllWords()) {
            word.note = null
            word.tags = null
            word.clearWordDetail()
        }
        WordDatabase.getInstance().clearMemos()
    }

    fun clearAllMarks() {
        for (word in this.getAllWords()) {
            // lastFailed pairs with clearWrangDates.
            word.lastFailed = null
            word.clearWordDetail()
        }
        WordDatabase.getInstance().clearWrangDates()
    }

    fun resetAllProgress() {
        for (word in this.getAllWords()) {
            // failCount and streak are both zeroed; they pair with resetWrangCounts.
            word.failCount = 0
            word.streak = 0
            word.clearWordDetail()
        }
        WordDatabase.getInstance().resetWrangCounts()
    }

    fun interface WordCallback {
        fun onWord(word: StudyItem?)
    }

    companion object {
        /**
         * Created lazily with synchronization, so the constructor and its three observer
         * registrations run once per process.
         */
        private val instanceLazy: Lazy<WordManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newInstance() }

        val instanceHolder: Lazy<WordManager>
            get() = instanceLazy

        private fun newInstance(): WordManager {
            return WordManager()
        }

        @JvmStatic
        fun toIdArray(words: List<StudyItem>?): IntArray? {
            if (words == null) {
                return null
            }
            val ids = IntArray(words.size)
            for (i in ids.indices) {
                ids[i] = words[i].wordId
            }
            return ids
        }

        @JvmStatic
        fun getInstance(): WordManager {
            return instanceHolder.value
        }
    }
}
