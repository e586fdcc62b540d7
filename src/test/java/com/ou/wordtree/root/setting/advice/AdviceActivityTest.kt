/*
 * Robolectric tests for the feedback screen, checked against the advice records of the fake
 * server. send fills the message field (second_input) and the contact field (first_input), then
 * presses the button. A signed-in send finishes the activity and stores the message with the
 * user's name appended. A signed-out send shows the need-login toast, opens LoginActivity and
 * stores nothing. In the picture test, a picked image is shown scaled in the preview. The original
 * file is uploaded under a temp cloud root, and its file URI is added to the feedback content.
 */
package com.ou.wordtree.root.setting.advice

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.R
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.setting.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AdviceActivityTest {
    @get:Rule
    val api = ApiServerRule()

    @Before
    fun setUp() {
        TEApplication.appContext = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        RestartState.markKilledRestart()
        // Each test starts signed out, and the signed-in tests set their user explicitly.
        DcsUserManager.instance.logout()
    }

    /**
     * By default, each call builds and sets up a new activity. The picture test passes its own
     * activity so the picked image stays attached.
     */
    private fun send(text: String, activity: AdviceActivity = Robolectric.buildActivity(AdviceActivity::class.java).setup().get()): AdviceActivity {
        activity.findViewById<EditText>(R.id.second_input).setText(text)
        activity.findViewById<EditText>(R.id.first_input).setText("lin@wordtree.test")
        activity.findViewById<Button>(R.id.button).performClick()
        return activity
    }

    @Test
    fun feedbackReachesTheServer() {
        DcsUserManager.instance.setUserId(7)
        DcsUserManager.instance.setUserName("Lin")
        val activity = send("The unit list loads slowly.")
        // Finishing the activity is the signal that the send completed.
        api.await { activity.isFinishing }
        val sent = api.server.state.advice.single()
        // startsWith is used because the activity adds more lines after the message, such as the
        // "UserName:" line checked next.
        assertTrue(sent["content"]!!.startsWith("The unit list loads slowly."))
        assertTrue(sent["content"]!!.contains("UserName: Lin"))
        assertEquals("lin@wordtree.test", sent["contact"])
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.advice_feed_back_success)))
    }

    @Test
    fun feedbackNeedsAnAccount() {
        val activity = send("The unit list loads slowly.")
        assertEquals(activity.getString(R.string.msg_need_login), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // An empty list shows no request reached the server.
        assertTrue(api.server.state.advice.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPictureIsUploadedAndItsLinkGoesWithTheFeedback() {
        // The NATIVE graphics mode lets the PNG below be really encoded and decoded, so the
        // preview size and the uploaded bytes can be compared.
        val cos = Files.createTempDirectory("cos").toFile()
        System.setProperty("wordtree.cos.root", cos.path)
        DcsUserManager.instance.setUserId(7)
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        // A 300x200 bitmap is written as a PNG at quality 100 into the app's files directory.
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = Robolectric.buildActivity(AdviceActivity::class.java).setup().get()
        val preview = activity.findViewById<ImageView>(R.id.imageView)
        preview.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The result is delivered as if the picker returned the file URI with RESULT_OK.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // the preview shows the picture at 66dp square
        assertEquals(66, (preview.drawable as BitmapDrawable).bitmap.width)

        send("The unit list loads slowly.", activity)
        api.await { activity.isFinishing }
        // The property is cleared so later tests do not write into this temp directory.
        System.clearProperty("wordtree.cos.root")
        // The link is whatever follows the marker string and its newline in the stored content.
        val link = api.server.state.advice.single()["content"]!!.substringAfter("图片：\n")
        // singleOrNull returns null unless exactly one file was written, so more than one upload
        // also fails the check.
        val uploaded = cos.walk().singleOrNull { it.isFile }
        assertNotNull(uploaded)
        // The upload path includes user id 7 followed by an underscore under
        // app_upload/adviceData.
        assertTrue(uploaded!!.path.contains("app_upload/adviceData/7_"))
        assertEquals(uploaded.toURI().toString(), link)
        // The uploaded bytes match the picked file, so the 66-pixel preview scaling is not applied
        // to the upload.
        assertTrue(photo.readBytes().contentEquals(uploaded.readBytes()))
    }
}
