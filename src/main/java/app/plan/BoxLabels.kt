package app.plan

import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * Titles of review boxes by distance, as on the plan form's box buttons.
 */
object BoxLabels {

    fun labelOf(distance: Int): String {
        val context = TEApplication.appContext
        return if (distance == 1) {
            context.getString(R.string.box_days_ladder_title, distance)
        } else {
            context.getString(R.string.box_days_title, distance)
        }
    }
}
