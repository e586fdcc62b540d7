/*
 * Redeems one gift code twice through the real screen and the ApiServerRule's server. The first
 * redemption must toast the reward text and set AdManager's remaining count to 100. The second
 * must toast the 702 error text and leave the count at 100. Each attempt builds a fresh activity,
 * types the code and clicks the button, and the rule's await then waits for the toast.
 */
package com.ou.wordtree.root.setting.giftcode

import android.widget.Button
import android.widget.EditText
import app.ad.AdManager
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GiftRedeemActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
    }

    /**
     * Returns right after the click without waiting; callers await the toast, since the answer
     * arrives from the server.
     */
    private fun redeem(code: String): GiftRedeemActivity {
        val activity = Robolectric.buildActivity(GiftRedeemActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etGiftCode).setText(code)
        activity.findViewById<Button>(R.id.btnRedeem).performClick()
        return activity
    }

    @Test
    fun codeIsRedeemedOnceAndRefusedTheSecondTime() {
        val first = redeem("WT-WELCOME-100")
        val reward = first.getString(R.string.settings_gift_reward, 100)
        api.await { ShadowToast.showedToast(reward) }
        assertEquals(100, AdManager.getInstance().getRemainingCount())

        // Both activities share the same resources, so the text read from the first activity is
        // what the second one must show.
        val used = first.getString(R.string.http_error_702)
        redeem("WT-WELCOME-100")
        api.await { ShadowToast.showedToast(used) }
        assertEquals(100, AdManager.getInstance().getRemainingCount())
    }
}
