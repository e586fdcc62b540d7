package com.ou.wordtree

import android.app.Activity
import android.app.AlertDialog
import app.signature.IntegrityChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun integrityCheckRefusesAnUnsignedBuildWithABlockingDialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(IntegrityChecker.check(activity))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.dialog_title), org.robolectric.Shadows.shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.dialog_message_cert), org.robolectric.Shadows.shadowOf(dialog).message)
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)
        assert(dialog.getButton(AlertDialog.BUTTON_POSITIVE).text == activity.getString(R.string.dialog_button))
    }
}
