/*
 * Holds one learning record's nullable ids and date. It ranks and compares records field by field,
 * passes them through a Parcel, and copies them into a Learn2 through toRecord. distance is only
 * another name for schedule, both here and in the copy.
 */
package com.ou.wordtree.managers.plan

import android.os.Parcel
import android.os.Parcelable
import app.db.DBLearn as Learn2
import java.util.Date

class Learn() : Comparable<Learn>, Parcelable {

  var planId: Int? = null
  var bookId: Int? = null
  var num: Int? = null
  var schedule: Int? = null
  var pieceNo: Int? = null
  var wordId: Int? = null
  var date: Date? = null

  /**
   * Setting distance changes schedule.
   */
  var distance: Int?
    get() = schedule
    set(value) { schedule = value }

  /**
   * Checks planId, bookId, num, schedule and pieceNo in turn and ranks by the first one that
   * differs, with null ranked as 0. For example, (planId 1, bookId 9) sorts before (planId 2,
   * bookId 1). wordId settles the rest, and there a null sorts before any number.
   */
  override fun compareTo(other: Learn): Int {
    return if (planId != other.planId) {
      compareValues(planId ?: 0, other.planId ?: 0)
    } else if (bookId != other.bookId) {
      compareValues(bookId ?: 0, other.bookId ?: 0)
    } else if (num != other.num) {
      compareValues(num ?: 0, other.num ?: 0)
    } else if (schedule != other.schedule) {
      compareValues(schedule ?: 0, other.schedule ?: 0)
    } else if (pieceNo != other.pieceNo) {
      compareValues(pieceNo ?: 0, other.pieceNo ?: 0)
    } else {
      compareValues(wordId, other.wordId)
    }
  }

  override fun equals(other: Any?): Boolean {
    return if (other is Learn) {
      // date is left out, so records that differ only in date are equal.
      planId == other.planId && bookId == other.bookId && num == other.num && schedule == other.schedule && pieceNo == other.pieceNo && wordId == other.wordId
    } else {
      super.equals(other)
    }
  }

  override fun hashCode(): Int {
    // Each field is folded in as a labeled string, with null as 0, so records equal under equals
    // get equal hashes. date is left out here too.
    return "planId_${planId ?: 0}".hashCode().xor("bookId_${bookId ?: 0}".hashCode())
        .xor("num_${num ?: 0}".hashCode())
        .xor("distance_${schedule ?: 0}".hashCode())
        .xor("pieceNo_${pieceNo ?: 0}".hashCode())
        .xor("wordId_${wordId ?: 0}".hashCode())
  }

  override fun describeContents(): Int {
    return 0
  }

  // A null field comes back as null, and a 0 as 0.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeValue(planId)
    dest.writeValue(bookId)
    dest.writeValue(num)
    dest.writeValue(schedule)
    dest.writeValue(pieceNo)
    dest.writeValue(wordId)
    // date is written as a Serializable. The Parcel constructor reads it back with a safe cast, so
    // anything that is not a Date comes back as null.
    dest.writeSerializable(date)
  }

  constructor(source: Parcel) : this() {
    // Reads must follow the write order exactly.
    planId = source.readValue(Int::class.java.classLoader) as Int?
    bookId = source.readValue(Int::class.java.classLoader) as Int?
    num = source.readValue(Int::class.java.classLoader) as Int?
    schedule = source.readValue(Int::class.java.classLoader) as Int?
    pieceNo = source.readValue(Int::class.java.classLoader) as Int?
    wordId = source.readValue(Int::class.java.classLoader) as Int?
    date = source.readSerializable() as? Date
  }

  /**
   * Copies every field, nulls included, into a new Learn2. schedule goes to distance and date to
   * learnDate.
   */
  fun toRecord(): Learn2 {
    return Learn2().apply {
      planId = this@Learn.planId
      bookId = this@Learn.bookId
      num = this@Learn.num
      distance = this@Learn.schedule
      pieceNo = this@Learn.pieceNo
      wordId = this@Learn.wordId
      learnDate = this@Learn.date
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Learn> = object : Parcelable.Creator<Learn> {
      override fun createFromParcel(source: Parcel): Learn {
        return Learn(source)
      }

      override fun newArray(size: Int): Array<Learn?> {
        return arrayOfNulls(size)
      }
    }
  }
}
