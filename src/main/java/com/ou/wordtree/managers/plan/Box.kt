/*
 * Holds a fixed pair of schedule and offset. Boxes are sorted and compared by their sum num and
 * then by schedule. They pass through a Parcel as two ints, written and read in the same order.
 */
package com.ou.wordtree.managers.plan

import android.os.Parcel
import android.os.Parcelable

class Box : Comparable<Box>, Parcelable {

  val schedule: Int
  val offset: Int

  constructor(schedule: Int, offset: Int) {
    this.schedule = schedule
    this.offset = offset
  }

  val distance: Int
    get() = schedule

  /**
   * For example, schedule 2 and offset 5 give num 7.
   */
  val num: Int
    get() = offset + schedule

  /**
   * Ranks by num first, and ties go to the smaller schedule, so (schedule 1, offset 6) sorts
   * before (schedule 2, offset 5), though both have num 7.
   */
  override fun compareTo(other: Box): Int {
    return if (num == other.num) {
      compareValues(schedule, other.schedule)
    } else {
      compareValues(num, other.num)
    }
  }

  override fun equals(other: Any?): Boolean {
    return if (other is Box) {
      // Since num is offset plus schedule, equal schedule and num imply equal offset, so this
      // agrees with compareTo returning 0.
      schedule == other.schedule && num == other.num
    } else {
      super.equals(other)
    }
  }

  override fun hashCode(): Int {
    return "distance$schedule".hashCode().xor("num_$num".hashCode())
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // This order must match the Parcel constructor below.
    dest.writeInt(schedule)
    dest.writeInt(offset)
  }

  constructor(source: Parcel) : this(
      schedule = source.readInt(),
      offset = source.readInt()
  )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Box> = object : Parcelable.Creator<Box> {
      override fun createFromParcel(source: Parcel): Box {
        return Box(source)
      }

      override fun newArray(size: Int): Array<Box?> {
        return arrayOfNulls(size)
      }
    }
  }
}
