/*
 * Opens the word search-and-add screen from any context, not just an activity.
 */
package app.ebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.EWordSearchAddActivity

object EWordSearchAddNavigator {
    @JvmStatic
    fun start(from: Context) {
        val intent = Intent(from, EWordSearchAddActivity::class.java)
        // A non-activity context needs the new-task flag to start an activity, and only an
        // activity gets the transition animation.
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
        val act = from as? Activity
        act?.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
