package lessondata

/**
 * One downloaded lesson on the resource page: id (cid), level, size on disk in bytes, the
 * selection check, title (unit) and name (level/unit/lesson text); sorted by the cid's numbers.
 */
data class LessonEntry(
    val id: String,
    val level: Int,
    val size: Long,
    var isChecked: Boolean,
    val title: String,
    val name: String,
    val numbers: List<Int>
) : Comparable<LessonEntry> {
    override fun compareTo(other: LessonEntry): Int {
        numbers.zip(other.numbers).forEach { (a, b) -> if (a != b) return a.compareTo(b) }
        return numbers.size.compareTo(other.numbers.size)
    }
}
