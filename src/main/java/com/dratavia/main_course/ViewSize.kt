/*
 * Carries one overlay layer's position, size and hidden flag inside a Bundle between threads,
 * written to a Parcel and read back field by field in the same order.
 */
package com.dratavia.main_course

import android.os.Parcel
import android.os.Parcelable

class ViewSize() : Parcelable {
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
    var hidden: Boolean = false

    /**
     * Fields must be read in the order writeToParcel writes them; a hidden byte that is not zero
     * reads as true.
     */
    constructor(parcel: Parcel) : this() {
        x = parcel.readInt()
        y = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        hidden = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(x)
        parcel.writeInt(y)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeByte(if (hidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        val vOther = other as ViewSize
        return vOther.x == x && vOther.y == y && vOther.width == width &&
            vOther.height == height && vOther.hidden == hidden
    }

    /**
     * Uses the same five fields as equals, so equal sizes give equal hashes.
     */
    override fun hashCode(): Int {
        var result = x
        result = 31 * result + y
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + hidden.hashCode()
        return result
    }

    /**
     * The hidden flag is not included in the text.
     */
    override fun toString(): String {
        return "$x $y $width $height"
    }

    /**
     * The companion is named CREATOR, which Parcelable looks up to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ViewSize> {
        override fun createFromParcel(parcel: Parcel): ViewSize {
            return ViewSize(parcel)
        }

        override fun newArray(size: Int): Array<ViewSize?> {
            return arrayOfNulls(size)
        }
    }
}
