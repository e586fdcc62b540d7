package app.share

import android.Manifest
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.quota.LimitChecker
import app.quota.RewardCounter
import com.facebook.FacebookActivity
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.RootActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sharing the app from the main screen (the drawer's share row, the home notice) with WeChat on the phone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp-xxhdpi")
class ShareHelperTest {
    @get:Rule val api = ApiServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<RootActivity>
    private val main get() = controller.get()

    @Before fun openMain() {
        app.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).edit().putBoolean("Agreed0001", true).commit()
        (app as TEApplication).initModules()
        // A device grants the manifest's INTERNET at install and starts its providers (the Facebook
        // SDK's init provider among them) with the app; Robolectric does both when asked.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        for (p in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!)
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java)).create(p)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        shadowOf(app).clearNextStartedActivities()
    }

    @After fun closeMain() { controller.pause().stop().destroy() }

    /** Waits for the share board and taps the platform. */
    private fun pick(platform: String) {
        api.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val board = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        board.clickOnItem(board.items.indexOfFirst { it.toString() == platform })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shareRow() {
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START)
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == main.getString(R.string.share_app) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var row = find(main.findViewById(R.id.settings))
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
    }

    @Test
    fun theDrawersShareRowHandsWeChatTheLinkAndOpensFacebooksShareScreen() {
        // The launcher icon at this density is large, so WeChat gets it shrunk from a cache file.
        shareRow()
        pick("微信")
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "com.tencent.mm", sent.action to sent.`package`)
        // the server's share instruction gives the link
        assertEquals(main.getString(R.string.share_title) + "\n" + main.getString(R.string.app_description) + "\n" + api.url + "/help/share_tw.html",
            sent.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(ShadowToast.showedToast(main.getString(R.string.venus_ShareSucceed_hint)))

        // Facebook's app is missing: the SDK's own share screen opens.
        shareRow()
        pick("Facebook")
        assertEquals(FacebookActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeNoticesShareGivesANonMemberItsRewardBackInTheApp() {
        val list = api.server.state.instructions
        for (idx in 1..2) list[list.indexOfFirst { (it["idx"] as Number).toInt() == idx }] =
            mapOf("idx" to idx, "type" to "notice", "title" to "分享得奖励", "link" to """{"type":"share_app"}""", "listed" to true)
        // the home tab asks for its notice each time the app comes back
        controller.pause().stop().restart().resume()
        val notice = main.findViewById<TextView>(R.id.notice_text)
        api.await { notice.text == "分享得奖励" }
        notice.performClick()
        pick("微信")

        // Back in the app, the share's reward is counted and told with the count left today.
        controller.pause().stop().restart().resume()
        val reward = RewardCounter.RewardType.WordPronShareApp
        val credit = RewardCounter.getInstance().getCount(reward)
        assertTrue(credit > 0)
        assertEquals(main.getString(R.string.adreward_counts, credit, LimitChecker.getInstance().remainingCount), ShadowToast.getTextOfLatestToast())
    }
}
