/*
 * Opens a link either in an external viewer or in the in-app WebLinkActivity, passing the link and
 * title as extras.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ou.wordtree.R
import com.ou.wordtree.root.setting.WebLinkActivity

object LinkOpener {


    fun openLink(fromActivity: Context, title: String, link : String, openExternal : Boolean = false){
        // When openExternal is false, or no activity resolves the URL, control falls through to
        // the in-app page.
        if(openExternal) {
            val queryUrl = Uri.parse(link)
            val intent = Intent(Intent.ACTION_VIEW, queryUrl)
            if (intent.resolveActivity(fromActivity.packageManager) != null ) {
                fromActivity.startActivity(intent)
                return
            }
        }
        fromActivity.startActivity(Intent(fromActivity, WebLinkActivity::class.java).apply {
            putExtra("KEY_LINK", link)
            putExtra("KEY_TITLE", title)
        })

        val pair = intArrayOf(R.anim.forward_in, R.anim.forward_out)
        // Overriding the transition needs an Activity, so a plain Context skips it.
        if(fromActivity is Activity) {
            fromActivity.overridePendingTransition(pair[0], pair[1])

        }
    }
}
