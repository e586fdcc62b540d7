/*
 * Forwards member-screen launches to MemberRouter, which picks the destination activity.
 */
package app.member.launcher

import android.content.Context

object MemberLauncher {
    fun launch(fromActivity: Context) {
        MemberRouter.route(fromActivity)
    }
}
