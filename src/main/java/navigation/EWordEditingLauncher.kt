/*
 * Puts the word's English title, the field key, its current value and the two source flags into
 * extras keyed by the editor's constants. The editor is started through the caller's launcher.
 */
package navigation

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.ou.wordtree.root.eword.EWordEditingActivity

/** Opens the editor of one field of a word; the editor answers RESULT_OK after a change. */
object EWordEditingLauncher {
    @JvmStatic
    fun open(
        activity: Activity,
        titleEn: String,
        fieldKey: String,
        currentValue: String,
        isEbook: Boolean,
        isOnlineWord: Boolean,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        val intent = Intent(activity, EWordEditingActivity::class.java)
            .putExtra(EWordEditingActivity.EXTRA_TITLE_EN, titleEn)
            .putExtra(EWordEditingActivity.EXTRA_FIELD_KEY, fieldKey)
            .putExtra(EWordEditingActivity.EXTRA_CURRENT_VALUE, currentValue)
            .putExtra(EWordEditingActivity.EXTRA_IS_EBOOK, isEbook)
            .putExtra(EWordEditingActivity.EXTRA_IS_ONLINE_WORD, isOnlineWord)
        // The caller's launcher carries the editor's result back to the callback the caller
        // registered, where RESULT_OK marks a change.
        launcher.launch(intent)
    }
}
