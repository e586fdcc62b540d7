/*
 * Opens the e-book import screen from an activity, playing the shared stack enter and exit
 * animations.
 */
package app.ebook

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.EBookImportActivity

object EBookImportNavigator {
    @JvmStatic
    fun start(from: Activity) {
        from.startActivity(Intent(from, EBookImportActivity::class.java))
        from.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
