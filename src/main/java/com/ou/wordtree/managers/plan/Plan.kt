/*
 * Models a word-study plan: words are split into numbered pieces, and boxes schedule each piece on
 * a day index at a given distance. Boxes are grouped by day into DayOf values, which drive date
 * labels, word lists and the mapping of learned words to a day. Learn entries record which word
 * was studied on which day. Saving a learn goes to LearnDao and is also kept in the in-memory
 * list. The plan converts itself to database records and is passed between Android components as a
 * Parcelable, with the write and read orders mirrored field by field.
 */
package com.ou.wordtree.managers.plan

import android.os.Parcel
import android.os.Parcelable
import app.legacy.Book2
import app.legacy.BookManager
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import dao.BookWords
import dao.LearnDao
import app.db.DBBox as Box2
import app.db.DBPiece as Piece2
import app.db.DBPlan as Plan2
import app.ext.addDays
import app.ext.daysBetween
import app.ext.formatTime
import app.ext.toLinkedSet
import app.quiz.result.StudyItem
import java.util.Date

class Plan : Parcelable {

    /**
     * Stored as 0 in a parcel when null, so a plan whose id really is 0 comes back from a parcel
     * with a null id.
     */
    var planId: Int? = null
    var name: String? = null
        private set
    var startDate: Date? = null
        private set
    var distances: List<Int> = listOf()
        private set
    private var mode: Int = 0
    var unitId: Int = 0  // => bookId
        private set
    var wordCount: Int = 0
        private set

    val pieces: MutableList<Piece>
    private val boxes: MutableList<Box>
    val learns: MutableList<Learn>

    private var cachedUnit: Book2? = null

    /**
     * Set only when the profile's current book has this plan's unitId. Otherwise it stays null and
     * is looked up again on every access.
     */
    val unit: Book2?
        get() {
            if (cachedUnit == null) {
                val currentUnit = BookManager.UserProfileCache.getProfile().currentBook
                if (currentUnit != null && currentUnit.id == unitId) {
                    cachedUnit = BookManager.UserProfileCache.getProfile().books.firstOrNull { it.id == unitId }
                }
            }
            return cachedUnit
        }

    constructor(planId: Int? = null, name: String?, startDate: Date? = Date(),
                distances: List<Int>, mode: Int = 0, unitId: Int, wordCount: Int,
                pieces: List<Piece>, boxes: List<Box>, learns: List<Learn> = listOf()) {
        this.planId = planId
        this.name = name
        this.startDate = startDate
        this.distances = distances
        this.mode = mode
        this.unitId = unitId
        this.wordCount = wordCount
        this.pieces = pieces.toMutableList()
        this.boxes = boxes.toMutableList()
        this.learns = learns.toMutableList()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value.
     */
    constructor(source: Parcel) : this(
        planId = source.readInt().let { if (it == 0) null else it },
        name = source.readString(),
        startDate = source.readSerializable() as? Date,
        distances = ArrayList<Int>().also { source.readList(it, Int::class.java.classLoader) },
        mode = source.readInt(),
        unitId = source.readInt(),
        wordCount = source.readInt(),
        pieces = ArrayList<Piece>().also { source.readList(it, Piece::class.java.classLoader) },
        boxes = ArrayList<Box>().also { source.readList(it, Box::class.java.classLoader) },
        learns = ArrayList<Learn>().also { source.readList(it, Learn::class.java.classLoader) }
    )

    /**
     * Rebuilt and logged on every access. Sorted boxes are bucketed by their num, and one DayOf is
     * made per distinct num in ascending order. For example, boxes with num 0, 0 and 2 give two
     * DayOfs, with indices 0 and 2.
     */
    val dayOfs: List<DayOf> get() {
        DebugLog.logDebug("dayOfs.boxes.count: " + boxes.size)
        val dict = mutableMapOf<Int, MutableList<Box>>()
        for (box in boxes.sorted()) {
            dict.getOrPut(box.num) { mutableListOf() }.add(box)
        }
        return dict.keys.sorted().map { DayOf(it, dict[it]!!) }
    }

    /**
     * Start date plus the lowest day index. It is null when there is no start date or there are no
     * boxes.
     */
    val firstDate: Date? get() {
        val date = startDate ?: return null
        val index = dayOfs.firstOrNull()?.dayIndex ?: return null
        return date.addDays(index)
    }

    fun getDate(dayOf: DayOf): Date? {
        return startDate?.addDays(dayOf.dayIndex)
    }

    /**
     * Labels the day by its offset from now: -1 is tomorrow, 0 is today and 1 is yesterday. Any
     * other offset falls back to the formatted date.
     */
    fun getDateLabel(dayOf: DayOf): String? {
        val date = getDate(dayOf) ?: return null
        val now = Date()
        val val_ = date.daysBetween(now)
        when (val_) {
            -1 -> {
                return TEApplication.appContext.getString(R.string.tomorrow)
            }

            0 -> {
                return TEApplication.appContext.getString(R.string.today)
            }

            1 -> {
                return TEApplication.appContext.getString(R.string.yesterday)
            }

            else -> {
                return date.formatTime()
            }
        }
    }

    val dayDiff: Int? get() {
        val date = startDate ?: return null
        return date.daysBetween(Date())
    }

    /**
     * Keeps the plan's word ids that also appear in the unit's word list, in piece order and
     * keeping duplicates. When the unit is null, nothing matches and the result is an empty list.
     */
    val unitWordIds: List<Int>? get() {
        val words = unit?.let { BookWords.getWords(it) }
        val allUnitWordIds = words?.mapNotNull { BookWords.getWordId(it) }?.toLinkedSet()
        return getAllWordIds().filter { allUnitWordIds?.contains(it) == true }
    }

    /**
     * Distinct word ids from learn entries that belong to the unit's words, sorted in ascending
     * order.
     */
    val learnedIds: List<Int>? get() {
        val unitWordIds_ = unitWordIds ?: return null
        val unitWordIdSet = unitWordIds_.toLinkedSet()
        var set = setOf<Int>().toMutableSet()
        for (learn in learns) {
            val wId = learn.wordId
            if (wId != null && unitWordIdSet.contains(wId)) {
                set.add(wId)
            }
        }
        return set.sorted()
    }

    fun getAllWordIds(): List<Int> {
        var result = mutableListOf<Int>()
        for (piece in pieces) {
            result.addAll(piece.wordIds)
        }
        return result
    }

    // MARK:- Generator

    fun getBoxRecords(): List<Box2> {
        // Produces one Box2 per box. The record's num comes from the day index, and its pieceNo
        // comes from the box offset.
        var result = mutableListOf<Box2>()

        for (dayOf in dayOfs) {
            for (box in dayOf.boxes) {
                val record = Box2()
                record.planId = this.planId
                record.num = dayOf.dayIndex
                record.distance = box.distance
                record.pieceNo = box.offset
                result.add(record)
            }
        }
        return result
    }

    fun getPieceRecords(): List<Piece2> {
        // Produces one row per word in each piece. A piece holding 3 word ids gives 3 records.
        var result = mutableListOf<Piece2>()
        for (piece in pieces) {
            for (wordId in piece.wordIds) {
                val record = Piece2()
                record.planId = this.planId
                record.pieceNo = piece.pieceNo
                record.wordId = wordId
                result.add(record)
            }
        }
        return result
    }

    fun toRecord(): Plan2 {
        val record = Plan2()
        record.planId = planId
        record.planName = name
        record.bookId = unitId
        record.countPerDay = wordCount
        record.startDate = startDate
        // Distances are stored as a comma separated list
        var distancesText = ""
        for (distance in distances) {
            if (distancesText.isEmpty()) {
                distancesText = distance.toString()
                continue
            }
            distancesText = distancesText + "," + distance
        }
        record.distances = distancesText
        record.process = mode
        return record
    }

    // MARK:- Learn

    private fun saveLearn(
        num: Int,
        distance: Int,
        pieceNo: Int,
        wordId: Int
    ) {
        // Without a plan id, nothing is saved.
        val planId = planId ?: return
        val learn = Learn()
        learn.planId = planId
        learn.bookId = unitId
        learn.num = num
        learn.distance = distance
        learn.pieceNo = pieceNo
        learn.wordId = wordId
        learn.date = Date()
        // Saved to the DAO on every call. The in-memory list only gains the entry if no entry
        // already matches on every field except date, so marking the same word twice leaves one
        // copy there.
        LearnDao.save(learn)
        if (!learns.any { it.planId == planId && it.bookId == unitId && it.num == num
                    && it.distance == distance && it.pieceNo == pieceNo && it.wordId == wordId }) {
            learns.add(learn)
        }
    }

    /**
     * With frozenDistances, only learns on this day whose distance is in that list count. Without
     * it, every learn on this day counts. Duplicate word ids are kept.
     */
    private fun getLearnWordIdsFor(dayOf: DayOf, frozenDistances: List<Int>?): MutableList<Int> {
        val words = ArrayList<Int>()
        if (frozenDistances != null) {
            val set = frozenDistances.toLinkedSet()
            for (manager in learns) {
                val dis = manager.distance
                var item: Int? = null
                if (manager.num == dayOf.dayIndex && dis != null && set.contains(dis)) {
                    item = manager.wordId
                }
                if (item != null) {
                    words.add(item)
                }
            }
            return words
        }
        for (manager in learns) {
            var item: Int? = null
            if (manager.num == dayOf.dayIndex) {
                item = manager.wordId
            }
            if (item != null) {
                words.add(item)
            }
        }
        return words
    }

    fun getLearnWordsFor(dayOf: DayOf, frozenDistances: List<Int>? = null): List<StudyItem> {
        return filterByIds(getLearnWordIdsFor(dayOf, frozenDistances))
    }

    /**
     * Passes the distances the day itself reports, so the result depends on DayOf.getDistances.
     */
    fun getLearnWords(dayOf: DayOf): List<StudyItem> {
        return getLearnWordsFor(dayOf, dayOf.getDistances(true))
    }

    fun getNewLearnWords(dayOf: DayOf): List<StudyItem> {
        // Passes the new_ box type's value as the only distance.
        return getLearnWordsFor(dayOf, listOf(BoxType.new_.value))
    }

    /**
     * Clears memory only; records already saved through LearnDao are left alone.
     */
    fun clearLearns() {
        learns.clear()
    }

    /**
     * Uses the first piece that holds the word, then looks for a box on this day whose offset
     * equals that piece's number. If no box matches, nothing is recorded. The loop stops after
     * that first piece either way.
     */
    fun markLearned(wordId: Int, dayOf: DayOf) {
        for (piece in pieces) {
            if (!piece.wordIds.contains(wordId)) {
                continue
            }
            var box: Box? = null
            for (b in dayOf.boxes) {
                if (b.offset == piece.pieceNo) {
                    box = b
                    break
                }
            }
            if (box != null) {
                saveLearn(dayOf.dayIndex, box.distance, piece.pieceNo, wordId)
            }
            break
        }
    }

    // MARK:- Output

    private fun getWordIdsFor(dayOf: DayOf, frozenDistances: List<Int>?): MutableList<Int> {
        // The pieces scheduled on this day, optionally narrowed by distance, are turned into their
        // combined word ids.
        val pieceNos = dayOf.getPieceNos(frozenDistances)
        val set = pieceNos.toLinkedSet()
        val pieceIds = pieces.filter { set.contains(it.pieceNo) }
        var wordIds = mutableListOf<Int>()
        for (p in pieceIds) {
            wordIds.addAll(p.wordIds)
        }
        return wordIds
    }

    public fun getWordsFor(dayOf: DayOf, frozenDistances: List<Int>? = null): List<StudyItem> {
        return filterByIds(getWordIdsFor(dayOf, frozenDistances))
    }

    /**
     * Returns the unit's words whose id is in wordIds, in the book's order rather than the order
     * of wordIds. A word without an id is checked as 0. The result is empty when there is no unit
     * or it has no words.
     */
    fun filterByIds(wordIds: List<Int>): List<StudyItem> {
        val bookValue = unit ?: return listOf()
        val wordsArr = BookWords.getWords(bookValue) ?: return listOf()
        val set = wordIds.toLinkedSet()
        val words = wordsArr.filter {
            set.contains(BookWords.getWordId(it) ?: 0)
        }
        return words
    }

    fun getNewWords(dayOf: DayOf): List<StudyItem> {
        return getWordsFor(dayOf, listOf(BoxType.new_.value))
    }

    fun getAllWords(dayOf: DayOf): List<StudyItem> {
        return getWordsFor(dayOf, frozenDistances = dayOf.getDistances(true))
    }

    // MARK:- Parcelable

    override fun describeContents() = 0

    /**
     * The field order must stay in step with the Parcel constructor. A null planId is written as
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(planId ?: 0)
        dest.writeString(name)
        dest.writeSerializable(startDate)
        dest.writeList(distances.toList())
        dest.writeInt(mode)
        dest.writeInt(unitId)
        dest.writeInt(wordCount)
        dest.writeList(pieces.toList())
        dest.writeList(boxes.toList())
        dest.writeList(learns.toList())
    }

    /**
     * Android uses CREATOR to rebuild Plan instances from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Plan> {
            override fun createFromParcel(source: Parcel): Plan {
                return Plan(source)
            }

            override fun newArray(size: Int): Array<Plan?> = arrayOfNulls(size)
        }
    }
}
