/*
 * Holds a piece number and its own mutable copy of the word ids in it, to which addWordId appends.
 * Pieces sort and hash by pieceNo alone. They pass through a Parcel as pieceNo and then the id
 * list, read back in that order.
 */
package com.ou.wordtree.managers.plan

import android.os.Parcel
import android.os.Parcelable

class Piece : Comparable<Piece>, Parcelable {

  val pieceNo: Int
  val wordIds: MutableList<Int>

  constructor(pieceNo: Int, wordIds: List<Int>) {
    this.pieceNo = pieceNo
    this.wordIds = wordIds.toMutableList()
  }

  fun addWordId(ownerId: Int) {
    // Nothing checks for duplicates, so the same id can appear more than once.
    this.wordIds += ownerId
  }

  override fun compareTo(other: Piece): Int {
    return compareValues(pieceNo, other.pieceNo)
  }

  override fun equals(other: Any?): Boolean {
    return if (other is Piece) {
      // Two pieces with the same number but different word ids are equal.
      pieceNo == other.pieceNo
    } else {
      super.equals(other)
    }
  }

  override fun hashCode(): Int {
    return pieceNo
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(pieceNo)
    dest.writeList(wordIds.toList())
  }

  constructor(source: Parcel) : this(
      pieceNo = source.readInt(),
      wordIds = mutableListOf<Int>().apply {
        // Reads the list written by writeToParcel into a new list, which the primary constructor
        // then copies again.
        source.readList(this, Int::class.java.classLoader)
      }
  )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Piece> = object : Parcelable.Creator<Piece> {
      override fun createFromParcel(source: Parcel): Piece {
        return Piece(source)
      }

      override fun newArray(size: Int): Array<Piece?> {
        return arrayOfNulls(size)
      }
    }
  }
}
