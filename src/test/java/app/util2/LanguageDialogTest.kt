package app.util2

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import com.ou.wordtree.common.RestartState
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.root.RootActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LanguageDialogTest {
    @Test
    fun chosenLanguageIsKeptAndTheAppRestarts() {
        val app = RuntimeEnvironment.getApplication()
        TEApplication.appContext = app
        ContextHolder.getInstance().setContext(app)
        LanguageManager.getInstance().setContext(app)
        RestartState.markKilledRestart()
        val activity = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()

        LanguageDialog.showLanguageDialog(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(0)
        shadowOf(Looper.getMainLooper()).idle()

        // Index 0 is Traditional Chinese; it is stored and read back by a fresh look-up.
        assertEquals(0, app.getSharedPreferences("Pref_Language_Name", Context.MODE_PRIVATE).getInt("Key_CurLanguage_index", -1))
        assertTrue(LocaleUtils.isTraditionalChinese())
        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
