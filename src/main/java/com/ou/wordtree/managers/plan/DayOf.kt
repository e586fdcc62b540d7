/*
 * Groups the boxes of one schedule day and keeps its own mutable copy of them. It reports which
 * schedules and offsets the day holds, optionally filtered by whether a box's schedule equals
 * BoxType.new_.value. Days sort, compare equal and hash by schedule alone, so their boxes play no
 * part. Parceling writes the schedule and then the box list, and the Parcel constructor reads them
 * back in that order.
 */
package com.ou.wordtree.managers.plan

import app.ext.toLinkedSet
import android.os.Parcel
import android.os.Parcelable
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

class DayOf : Comparable<DayOf>, Parcelable {

  val schedule: Int //0~

  val dayIndex: Int
    get() = schedule
  val boxes: MutableList<Box>

  constructor(schedule: Int, boxes: List<Box>) {
    this.schedule = schedule
    // The list is copied, so later changes to the caller's list do not reach this day.
    this.boxes = boxes.toMutableList()
  }

  val title: String
    get() = TEApplication.appContext.getString(R.string.cycle_schedule_title, schedule + 1)

  override fun compareTo(other: DayOf): Int {
    return compareValues(schedule, other.schedule)
  }

  /**
   * A null fresh keeps every box's schedule; true drops those equal to BoxType.new_.value, and
   * false keeps only those. Duplicates and box order are kept.
   */
  fun getSchedules(fresh: Boolean?): List<Int> {
    var sPres = boxes.map { it.schedule }

    if (fresh != null) {
      sPres = if (fresh) {
        sPres.filter { it != BoxType.new_.value }
      } else {
        sPres.filter { it == BoxType.new_.value }
      }
    }

    return sPres
  }

  fun getDistances(fresh: Boolean?): List<Int> = getSchedules(fresh)

  /**
   * A null schedules returns every box's offset. Otherwise only boxes whose schedule is in the
   * list count: for schedules [1] and boxes with schedules 0 and 1, only the second box's offset
   * comes back.
   */
  fun getPieceNos(schedules: List<Int>?): List<Int> {
    return if (schedules == null || schedules.toLinkedSet() == null) {
      boxes.map { it.offset }
    } else {
      boxes.mapNotNull {
        if (schedules.contains(it.schedule)) {
          it.offset
        } else {
          null
        }
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    return if (other is DayOf) {
      schedule == other.schedule
    } else {
      super.equals(other)
    }
  }

  override fun hashCode(): Int {
    return schedule
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(schedule)
    // A copied list is written, and the Parcel constructor fills a fresh list from it in the same
    // order.
    dest.writeList(boxes.toList())
  }

  constructor(source: Parcel) : this(
      schedule = source.readInt(),
      boxes = mutableListOf<Box>().apply {
        source.readList(this, Box::class.java.classLoader)
      }
  )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DayOf> = object : Parcelable.Creator<DayOf> {
      override fun createFromParcel(source: Parcel): DayOf {
        return DayOf(source)
      }

      override fun newArray(size: Int): Array<DayOf?> {
        return arrayOfNulls(size)
      }
    }
  }
}
