package app.sound3

import app.model.sound.Language
import app.sound.SoundDao
import com.ou.android.network.ApiServerRule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import app.ui.util.ContextHolder
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SoundManagerTest {
    @get:Rule val api = ApiServerRule()

    /**
     * As TEApplication.initModules does once the privacy terms are agreed. SoundDao (a process-wide
     * singleton) makes its table once, in the first test's data folder; each Robolectric test has a
     * fresh one, so the table is made there again.
     */
    @Before fun startModules() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        SoundDao.getInstance().init()
    }

    @Test
    fun aWordsSoundIsFetchedFromCloudStorageOrMadeAndKept() {
        // a headword's sound is stored under its title + "_ti_u", as the study screens ask for it
        val apple = toStoredTitle("apple")
        assertNull(SoundManager.instance.loadSound(title = apple))
        api.await { hasSound(apple) }
        val stored = SoundManager.instance.loadSound(title = apple)!!
        assertEquals(Language.en_us.value, stored.language)
        assertArrayEquals(File("stubs/cos/wordtree-1300000000/CloudSounds/en_us/apple_ti_u.mp3").readBytes(), stored.data)

        // not in cloud storage: asked of the speech service and kept
        assertNull(SoundManager.instance.loadSound(title = "serendipity", download = true))
        api.await { hasSound("serendipity") }
    }
}
