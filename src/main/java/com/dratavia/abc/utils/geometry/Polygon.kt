package com.dratavia.abc.utils.geometry

import android.graphics.PointF

/** A closed polygon (the circle a child draws round a picture); isIn tells whether a point lies inside. */
class Polygon private constructor(private val points: List<PointF>) {

    /** Even-odd rule: a ray from the point crosses the edges an odd number of times when inside. */
    fun isIn(p: PointF): Boolean {
        var inside = false
        var j = points.size - 1
        for (i in points.indices) {
            val a = points[i]
            val b = points[j]
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) inside = !inside
            j = i
        }
        return inside
    }

    class Builder {
        private val points = ArrayList<PointF>()
        fun addPoint(p: PointF): Builder = apply { points.add(p) }
        fun build(): Polygon = Polygon(ArrayList(points))
    }
}
