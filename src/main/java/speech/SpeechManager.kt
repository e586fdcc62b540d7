/*
 * Runs at most one recording and one playback, each held in a nullable field whose non-null value
 * means active. startRecording stops both, records into a fixed cache file and polls the input
 * level every 100 ms on the main looper. stopRecording stores a non-empty file in the record store
 * and deletes it. startContrast copies stored bytes to another cache file and plays them until
 * completion or stopPlayback releases the player. Finish events come only for runs that started.
 */
package speech

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import recorder.SpeechRecordDbAccessor
import java.io.File

/**
 * Records the user's pronunciation of a word (microphone, AAC) and keeps it in the record store
 * (SpeechRecordDbAccessor), then plays it back on request so the user can compare it with the
 * word's own sound. While recording, the talking callback reports whether the input level is
 * above a speaking threshold.
 */
class SpeechManager private constructor() {
    var listener: RecognitionListener? = null
    private var talkingCallback: ((Boolean) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var recordingWord: String? = null
    private var playingWord: String? = null
    private var talking = false

    /**
     * Reschedules itself while a recorder is set; the callback fires only on changes, e.g.
     * amplitude 1500 then 2500 reports true once, against TALKING_LEVEL 2000.
     */
    private val levelPoll = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            // A failing amplitude read counts as not talking.
            val now = try { r.maxAmplitude > TALKING_LEVEL } catch (e: RuntimeException) { false }
            if (now != talking) {
                talking = now
                talkingCallback?.invoke(now)
            }
            handler.postDelayed(this, POLL_MS)
        }
    }

    fun setTalkingCallback(callback: ((Boolean) -> Unit)?) {
        talkingCallback = callback
    }

    val isRecording: Boolean
        get() = recorder != null

    val isPlaying: Boolean
        get() = player != null

    /** True when a recording of the word is stored. */
    fun isAvailable(word: String): Boolean = SpeechRecordDbAccessor.instance.findRecord(word) != null

    fun startRecording(word: String) {
        // Stopping first keeps one recorder or player on the audio, and stores a running recording
        // for its own word before the new one overwrites the shared file.
        stopPlayback()
        stopRecording()
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(recordFile().absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            DebugLog.logError("SpeechManager: recording failed: $e")
            // The fields stay null on failure, so no poll runs and no start event is sent.
            r.release()
            return
        }
        recorder = r
        recordingWord = word
        talking = false
        handler.postDelayed(levelPoll, POLL_MS)
        listener?.onRecordStarted(word)
    }

    /** Stops a recording in progress and stores what was recorded for its word. */
    fun stopRecording() {
        val r = recorder ?: return
        val word = recordingWord ?: ""
        recorder = null
        recordingWord = null
        handler.removeCallbacks(levelPoll)
        try {
            // stop throws when no valid audio was captured, e.g. stopped right after start; the
            // file length is checked below.
            r.stop()
        } catch (e: RuntimeException) {
            DebugLog.logError("SpeechManager: nothing recorded: $e")
        }
        r.release()
        // Ends a reported talking state so the callback never stays on true.
        if (talking) {
            talking = false
            talkingCallback?.invoke(false)
        }
        val file = recordFile()
        if (file.isFile && file.length() > 0) {
            SpeechRecordDbAccessor.instance.saveRecord(word, file.readBytes())
        }
        // The shared cache file is removed whether or not it was stored.
        file.delete()
        listener?.onRecordFinished(word)
    }

    /** Plays the stored recording of the word; nothing happens when none is stored. */
    fun startContrast(word: String) {
        stopPlayback()
        // A missing record or pron data ends here after playback stopped, with no start event.
        val record = SpeechRecordDbAccessor.instance.findRecord(word) ?: return
        val data = record.pronData ?: return
        val file = File(TEApplication.appContext.cacheDir, "contrast.m4a")
        file.writeBytes(data)
        val p = MediaPlayer()
        try {
            p.setDataSource(file.absolutePath)
            // A natural end goes through stopPlayback, releasing the player and sending
            // onContrastFinished.
            p.setOnCompletionListener { stopPlayback() }
            p.prepare()
            p.start()
        } catch (e: Exception) {
            DebugLog.logError("SpeechManager: playback failed: $e")
            p.release()
            return
        }
        player = p
        playingWord = word
        listener?.onContrastStarted(word)
    }

    fun stopPlayback() {
        val p = player ?: return
        val word = playingWord ?: ""
        player = null
        playingWord = null
        try {
            // stop may throw IllegalStateException in some player states; release still runs.
            p.stop()
        } catch (e: IllegalStateException) {
        }
        p.release()
        listener?.onContrastFinished(word)
    }

    private fun recordFile() = File(TEApplication.appContext.cacheDir, "speech_record.m4a")

    companion object {
        private const val POLL_MS = 100L
        private const val TALKING_LEVEL = 2000

        private val shared: SpeechManager by lazy { SpeechManager() }

        @JvmStatic
        fun getInstance(): SpeechManager = shared
    }
}
