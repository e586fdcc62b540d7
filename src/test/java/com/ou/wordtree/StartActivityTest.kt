/*
 * Starts the launcher under Robolectric and checks what it shows for this build: a non-cancelable
 * alert with its title, certificate message and button text, while the launcher itself stays open
 * and starts nothing.
 */
package com.ou.wordtree

import android.app.AlertDialog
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun launcherRefusesAnUnsignedBuildWithItsDialogAndStartsNothing() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.dialog_message_cert), shadowOf(dialog).message)
        // Not cancelable, so back or an outside tap cannot dismiss the alert.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(activity.getString(R.string.dialog_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // The launcher stays open behind the dialog and the splash is never started.
        assertFalse(activity.isFinishing)
        // nextStartedActivity takes the first queued start; null means the launcher queued none.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
