/*
 * Opens the manual add-word screen, passing initialTitleEn as an intent extra and playing the
 * shared stack animations.
 */
package app.ebook

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.ManualAddWordActivity

object ManualAddWordNavigator {
    @JvmStatic
    fun start(from: Activity, initialTitleEn: String) {
        val intent = Intent(from, ManualAddWordActivity::class.java)
        intent.putExtra("extra_initial_title_en", initialTitleEn)
        from.startActivity(intent)
        from.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
