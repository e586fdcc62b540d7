/*
 * Posts user feedback to the advice endpoint as form parameters. The contact and the current user
 * id are sent as empty strings when they are null, and device identifiers are added. The request's
 * outcome goes straight to the caller's completion callback.
 */
package advice

import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.util2.DeviceInfo

object AdviceSubmitter {

    @JvmStatic
    fun submit(advice: String, contact: String?, completion: (Boolean, String?) -> Unit) {
        val params = listOf(
            "app_name" to "WordTree",
            "content" to advice,
            "contact" to (contact ?: ""),
            "user_id" to (DcsUserManager.instance.currentUserId ?: ""),
            "device_idfv" to DeviceInfo.getInstallationId(),
            "device_type" to DeviceInfo.getOsName()
        )
        val adviceUrl = UrlBuilder.buildUrl(ApiEndpoint.Advice)
        Http.request(
            url = adviceUrl,
            method = Http.HttpMethod.Post,
            params = params,
            completion = completion
        )
    }
}
