/*
 * Robolectric tests for ad display. The first opens the main screen as a non-member and checks
 * that the ad container shows an AdView; it then records a purchase, sends the sync-finished
 * notification and sees the container hidden. The second seeds the interstitial's last-show time
 * in shared preferences: showAd leaves it untouched when it is five minutes old but rewrites it
 * when it is ten.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.purchase.PurchaseRecord
import app.purchase.PurchaseRepository
import app.ui.util.ContextHolder
import app.ui.util.NotificationCenter
import com.ou.wordtree.R
import com.ou.wordtree.root.RootActivity
import com.google.android.gms.ads.AdView
import com.ou.android.ads.InterstitialAdManager
import com.ou.wordtree.common.TEApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @Test
    fun theHomeTabShowsANonMemberABannerAndHidesItOnceAPurchaseIsRecorded() {
        // Both holders get the test application before RootActivity is built, so code that reads
        // them during setup finds it.
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // Runs whatever setup posted to the main thread before the container's state is asserted.
        shadowOf(Looper.getMainLooper()).idle()
        val container = main.findViewById<ViewGroup>(R.id.adLayout)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is AdView)

        // The end time is now plus 30 days: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which is
        // above Int's maximum, so the 30L keeps the product in Long.
        PurchaseRepository.getInstance().save(PurchaseRecord("com.ou.wordtree.member3", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "t", "play"))
        // The container is checked right after this call with no looper idle, so the hide must
        // happen during notifyObservers.
        NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun anInterstitialIsShownOnlyOnceTheIntervalHasPassed() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("PrefInterstitialAds", Context.MODE_PRIVATE)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The time is stored as a formatted string in the default locale with this pattern, set to
        // five minutes before now.
        val fiveMinutesAgo = format.format(Date(System.currentTimeMillis() - 5 * 60_000L))
        prefs.edit().putString("InterstitialAds_LastShowTime", fiveMinutesAgo).commit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = InterstitialAdManager.getInstance()
        ads.loadAd(app)
        shadowOf(Looper.getMainLooper()).idle()

        ads.showAd(activity)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // The stored time is unchanged, so no ad was shown: five minutes is under the interval.
        assertEquals(fiveMinutesAgo, prefs.getString("InterstitialAds_LastShowTime", null))

        val tenMinutesAgo = format.format(Date(System.currentTimeMillis() - 10 * 60_000L))
        prefs.edit().putString("InterstitialAds_LastShowTime", tenMinutesAgo).commit()
        ads.showAd(activity)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // At ten minutes the time is rewritten, so the interval lies above five minutes and at
        // most ten.
        assertNotEquals(tenMinutesAgo, prefs.getString("InterstitialAds_LastShowTime", null))
    }
}
