package app.share

import android.app.AlertDialog
import android.os.Looper
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.setting.SettingMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun shareBoardListsThePlatformsAndSkipsAppsThatAreMissing() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()

        ShareHelper.shareAppLink(activity)
        api.await { ShadowDialog.getLatestDialog() is AlertDialog }
        val board = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals(listOf("QQ", "QQ空间", "微信", "朋友圈", "Facebook"), board.items.map { it.toString() })

        // WeChat is not installed here: the tap shares nothing and shows nothing.
        ShadowToast.reset()
        board.clickOnItem(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
