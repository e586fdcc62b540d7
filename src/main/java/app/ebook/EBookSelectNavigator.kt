/*
 * Opens the e-book select screen for a word, handing the word detail over through the shared tag
 * store under a fixed key instead of through the intent.
 */
package app.ebook

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.EBookSelectActivity
import app.ui.util.TagDataStore
import app.quiz.result.WordDetail

object EBookSelectNavigator {
    @JvmStatic
    fun start(from: Activity, detail: WordDetail) {
        TagDataStore.instance.put("KEY_EBOOK_SAVE_WORD_DETAIL", detail)
        from.startActivity(Intent(from, EBookSelectActivity::class.java))
        from.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
