/*
 * Opens the e-book help screen with the stack animations, adding the asset name as an intent extra
 * only when one is given; with null, the extra is left out.
 */
package app.ebook

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.R
import com.ou.wordtree.root.ebook.EBookHelpActivity

object EBookHelpNavigator {
    @JvmStatic
    fun start(from: Activity, assetName: String? = null) {
        val intent = Intent(from, EBookHelpActivity::class.java)
        if (assetName != null) {
            intent.putExtra("extra_asset_name", assetName)
        }
        from.startActivity(intent)
        from.overridePendingTransition(R.anim.fragment_stack_enter, R.anim.fragment_stack_exit)
    }
}
