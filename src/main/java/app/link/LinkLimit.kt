/*
 * Maps a link's limit text to an audience value; null or any unrecognised text yields All.
 */
package app.link

// ===== 限制条件 =====

enum class LinkLimit(val value: String) {

    Member("member"),
    Nonmember("nonmember"),
    All("all");

    companion object {
        fun fromValue(value: String?): LinkLimit = when (value) {
            "member"    -> Member
            "nonmember" -> Nonmember
            "all"       -> All
            else        -> All  // 默认值
        }
    }
}
