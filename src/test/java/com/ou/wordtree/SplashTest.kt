/*
 * Starts SplashPhoneActivity and checks the privacy consent flow. With no stored agreement, a
 * MaterialDialog shows and the splash stays open. Agreeing writes the flag to the Privacy_Setting
 * preferences, marks PrivacyDialog agreed and finishes the splash. Refusing finishes it without
 * storing the flag or starting anything. An agreement already stored skips the dialog. startSplash
 * and agreed are shared by all three tests.
 */
package com.ou.wordtree

import android.content.Context
import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ou.wordtree.splash.SplashPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import privacy.PrivacyDialog

/** The splash, started directly (the launcher's integrity check refuses this build). */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private fun startSplash(): SplashPhoneActivity {
        val activity = Robolectric.buildActivity(SplashPhoneActivity::class.java).setup().get()
        // The load task sleeps one second on a background thread, then posts its result.
        val end = System.currentTimeMillis() + 5000
        // Stops as soon as a dialog shows or the activity finishes, whichever the case produces;
        // after 5 seconds it returns anyway and the assertions decide.
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null && !activity.isFinishing) {
            Thread.sleep(50)
            // Idling after each sleep runs the result the background task has posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun agreed() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE).getBoolean("Agreed0001", false)

    @Test
    fun firstRunAsksForConsentThenAgreeingStoresItAndLeavesTheSplash() {
        val activity = startSplash()
        // The cast throws ClassCastException if the latest dialog is of another type.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.dialog_agree), dialog.getActionButton(WhichButton.POSITIVE).text.toString())

        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // Runs the work the click queued before the state checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(agreed())
        assertTrue(PrivacyDialog.instance.isAgreed)
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusingConsentClosesTheSplashAndStoresNothing() {
        val activity = startSplash()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertFalse(agreed())
        // nextStartedActivity is null, so the refusal queued no activity start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun onceAgreedTheSplashAsksNothing() {
        // commit writes synchronously, so the flag is in place before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE)
            .edit().putBoolean("Agreed0001", true).commit()
        val activity = startSplash()
        // Robolectric resets its shadow state between tests, so null means this splash showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(activity.isFinishing)
    }
}
