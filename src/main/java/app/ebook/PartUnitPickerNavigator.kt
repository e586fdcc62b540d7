/*
 * Opens the part and unit picker for a book and expects a result under requestCode. The word
 * detail travels through the shared tag store, and the book id travels as an extra. A book id of
 * zero or less starts nothing and stores nothing.
 */
package app.ebook

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.PartUnitPickerActivity
import app.ui.util.TagDataStore
import app.quiz.result.WordDetail

object PartUnitPickerNavigator {
    @JvmStatic
    fun start(from: Activity, bookId: Int, detail: WordDetail, requestCode: Int) {
        if (bookId <= 0) return
        TagDataStore.instance.put("KEY_EWORD_PENDING_DETAIL", detail)
        val intent = Intent(from, PartUnitPickerActivity::class.java)
        intent.putExtra("extra_book_id", bookId)
        from.startActivityForResult(intent, requestCode)
        from.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
