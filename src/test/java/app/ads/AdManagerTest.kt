package app.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
    fun theHomeBannerShowsItsContainerOnceLoaded() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        root.addView(container)
        val manager = AdManager(object : AdHost {
            override fun getAdContainerId() = container.id
            override fun getHostView(): ViewGroup = root
        })

        val banner = manager.getAdView(AdManager.AdPosition.onHome)
        assertEquals(View.GONE, container.visibility)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(banner is AdView && banner.parent === container && banner.childCount == 1)
        manager.release()
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun anInterstitialIsShownOnlyOnceTheIntervalHasPassed() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("PrefInterstitialAds", Context.MODE_PRIVATE)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val fiveMinutesAgo = format.format(Date(System.currentTimeMillis() - 5 * 60_000L))
        prefs.edit().putString("InterstitialAds_LastShowTime", fiveMinutesAgo).commit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = InterstitialAdManager.getInstance()
        ads.loadAd(app)
        shadowOf(Looper.getMainLooper()).idle()

        ads.showAd(activity)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(fiveMinutesAgo, prefs.getString("InterstitialAds_LastShowTime", null))

        val tenMinutesAgo = format.format(Date(System.currentTimeMillis() - 10 * 60_000L))
        prefs.edit().putString("InterstitialAds_LastShowTime", tenMinutesAgo).commit()
        ads.showAd(activity)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertNotEquals(tenMinutesAgo, prefs.getString("InterstitialAds_LastShowTime", null))
    }
}
