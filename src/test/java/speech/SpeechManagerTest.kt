package speech

import android.os.Looper
import app.legacy.Book2
import app.legacy.BookManager
import app.ui.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import recorder.SpeechRecordDbAccessor
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeechManagerTest {

    @Test
    fun aStoredRecordingIsPlayedBackToCompareAndARecordingRoundReportsItsSteps() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(app)
        BookManager.getInstance().select(Book2().apply { id = 41; name = "录音词书"; textDb = "Book_41" })
        SpeechRecordDbAccessor.instance.saveRecord("apple", byteArrayOf(1, 2, 3, 4))
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(File(app.cacheDir, "contrast.m4a").absolutePath),
            ShadowMediaPlayer.MediaInfo(400, 0))

        val events = ArrayList<String>()
        val speech = SpeechManager.getInstance()
        speech.listener = object : RecognitionListener {
            override fun onRecordStarted(word: String) { events.add("record+ $word") }
            override fun onRecordFinished(word: String) { events.add("record- $word") }
            override fun onContrastStarted(word: String) { events.add("play+ $word") }
            override fun onContrastFinished(word: String) { events.add("play- $word") }
        }

        assertTrue(speech.isAvailable("apple"))
        assertFalse(speech.isAvailable("pear"))
        speech.startContrast("apple")
        assertTrue(speech.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(speech.isPlaying)

        speech.startRecording("pear")
        assertTrue(speech.isRecording)
        speech.stopRecording()
        assertFalse(speech.isRecording)

        assertEquals(listOf("play+ apple", "play- apple", "record+ pear", "record- pear"), events)
    }
}
