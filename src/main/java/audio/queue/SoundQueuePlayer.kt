/*
 * Plays card sounds one after another through a FIFO queue of prepared MediaPlayers. playSound and
 * playWithId fetch bytes from cloud sound storage when enabled, or else from the local card cache,
 * wrap them in a player and append it, starting the queue if idle. Each completion polls the next
 * player and releases the finished one, so playing, currentPlayer and the queue together track one
 * active sound. The Listener hears each start, finish and empty queue, and stopAll halts the
 * current sound and releases every queued player.
 */
package audio.queue

import android.content.Context
import android.media.MediaPlayer
import app.audio.AudioPlayback
import app.card.CardTypes
import app.card.CardTypes.CardSection
import app.dialog.FileUtils.executeAfterDelay
import app.sound3.SoundManager
import app.sound3.hasSound
import app.util2.AnalyticsUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.servercfg.AppCfgManager
import java.util.LinkedList

class SoundQueuePlayer {
    private val context: Context = TEApplication.appContext
    private val soundCache: CardTypes = CardTypes(context)
    private val queue: LinkedList<PlayerData> = LinkedList<PlayerData>()
    /**
     * True from the moment a sound is dequeued, even while its delayed start is still pending. It
     * goes false when the queue drains or playback is stopped.
     */
    private var playing: Boolean = false
    private var listener: Listener? = null
    private var currentPlayer: PlayerData? = null

    /**
     * Last id given to playWithId, so that a repeat of the same id can be ignored while sound is
     * playing.
     */
    private var currentId = -1

    /**
     * Releases every waiting player. The current player is no longer in the queue, so stopCurrent
     * handles it.
     */
    private fun releaseQueue() {
        var data: PlayerData?
        while (true) {
            data = queue.poll()
            if (data == null) {
                break
            }
            data.audio.release()
        }
    }

    /**
     * Returns false when there are no bytes or AudioPlayback cannot build a player.
     * playSoundInternal treats that result as damaged data.
     */
    private fun enqueueAudio(bytes: ByteArray?, id: Int, title: String?, soundCol: CardSection): Boolean {
        if (bytes == null) return false
        val player = AudioPlayback.createPlayerFromBytes(id, soundCol, bytes, context) ?: return false
        player.setOnErrorListener { mp, what, extra ->
            this.onPlayerError(mp, what, extra)
        }

        player.setOnCompletionListener { mp ->
            this.onPlayerCompletion(mp)
        }
        queue.add(PlayerData(id, title, soundCol, player))
        // Starts playback only if idle. Otherwise the new player waits behind the current one.
        ensurePlaying()
        return true
    }

    /**
     * Clearing currentPlayer first keeps stopCurrent from touching the failed player, while queued
     * players are still released. Returning false makes MediaPlayer call the completion listener
     * next. There, with currentPlayer null, no onSoundFinished fires, the empty queue triggers
     * onQueueEmpty, and the failed player is released.
     */
    private fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (currentPlayer?.audio === mp) currentPlayer = null
        stopAll()
        DebugLog.logError("QueuedPlayer: OnErrorListener:" + what + ", " + extra)
        return false
    }

    /**
     * Reports the finished sound and queues up the next one, using AudioPlayback.getPlaySpeed() as
     * the delay. onQueueEmpty fires if nothing is left, and the finished player is released only
     * after that.
     */
    private fun onPlayerCompletion(mp: MediaPlayer) {
        currentPlayer?.let {
            listener?.onSoundFinished(this, it.idx, it.title, it.col)
        }
        currentPlayer = null
        if (!playNext(AudioPlayback.getPlaySpeed())) {
            listener?.onQueueEmpty(this)
        }
        mp.release()
    }

    /**
     * Dequeues the next sound, reports it as started and schedules its start after the delay.
     * Returns false and marks the player idle when the queue is empty.
     */
    private fun playNext(delay: Float): Boolean {
        val d: PlayerData? = queue.poll()
        val result = if (d != null) {
            listener?.onSoundStarted(this, d.idx, d.title, d.col)
            currentPlayer = d
            playing = true

            executeAfterDelay(delay) {
                // Skips the start if stopAll, an error or a newer sound replaced this one during
                // the delay, so a player released in the meantime is not started.
                if (currentPlayer === d) {
                    startPlayback(d)
                }
            }
            true
        } else {
            playing = false
            currentPlayer = null
            false
        }
        return result
    }

    /**
     * The speed setting is applied at start time, not at enqueue time.
     */
    private fun startPlayback(d: PlayerData) {
        AudioPlayback.applySpeedSetting(d.audio)
        d.audio.start()
    }

    private fun stopCurrent() {
        if (currentPlayer != null) {
            val audio = currentPlayer!!.audio

            // A player still waiting for its delayed start is not playing, so it is released
            // without stop().
            if (audio.isPlaying) {
                audio.stop()
            }
            audio.release()

        }
        currentPlayer = null
        playing = false
    }

    private fun ensurePlaying(): Boolean {
        if (!playing)
            return playNext(0f)
        return true
    }

    /**
     * With cloud sound on, hasSound on the word alone is enough. Otherwise the local cache must
     * hold a record with non-null data.
     */
    fun isSoundAvailable(cardId: Int, word: String?, soundCol: CardSection): Boolean {
        var soundData: ByteArray? = null
        if (AppCfgManager.instance.useCloudSound() && word != null && hasSound(word)) {
            return true
        }

        val soundRec = soundCache.getSoundData(cardId, soundCol)
        if (soundRec != null) {
            soundData = soundRec.data
        }

        if (soundData == null)
            return false

        return true
    }

    val isPlaying: Boolean
        get() = playing

    /**
     * A non-null currId equal to the last one while playing makes this a no-op, so a repeated
     * request does not restart the same sound. Any other call stops everything and plays afresh. A
     * null currId leaves currentId unchanged.
     */
    fun playWithId(cardId: Int, word: String?, soundCol: CardSection, currId: Int?) {
        if (currId != null) {
            if (currentId == currId && isPlaying) return
            currentId = currId
        }

        stopAll()
        playSoundInternal(cardId, word, soundCol)
    }

    /**
     * Unlike playWithId, this appends to the queue without stopping what is playing.
     */
    fun playSound(cardId: Int, word: String?, soundCol: CardSection) {
        playSoundInternal(cardId, word, soundCol)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun stopAll() {
        stopCurrent()
        releaseQueue()
    }


    /**
     * Tries the cloud copy first (loadSound with download = true). If its bytes cannot become a
     * player, the stored sound is deleted, an analytics event is logged and the local cache is
     * tried instead. A successful cloud enqueue returns early, so the sound is never queued twice.
     */
    private fun playSoundInternal(cardId: Int, word: String?, soundCol: CardSection) {
        if (AppCfgManager.instance.useCloudSound() && word != null) {
            var data = SoundManager.instance.loadSound(title = word, download = true)
            if (data != null) {
                if (!enqueueAudio(data.data, cardId, word, soundCol)) {
                    SoundManager.instance.deleteSound(data)
                    AnalyticsUtils.logEvent("soundRemovedDamagedData")
                }
                else {
                    return
                }
            }
        }

        val soundRec = soundCache.getSoundData(cardId, soundCol)

        if (soundRec != null) {
            val data = soundRec.data
            if (data != null) {
                enqueueAudio(data, cardId, word, soundCol)
            }
        }
    }

    /**
     * onSoundStarted fires when a sound is dequeued, before its delayed start. onSoundFinished
     * fires only for a sound that completes while current. onQueueEmpty fires after a completion
     * leaves nothing to play.
     */
    interface Listener {
        fun onSoundStarted(p: SoundQueuePlayer, cardId: Int, word: String?, soundCol: CardSection)
        fun onSoundFinished(p: SoundQueuePlayer, cardId: Int, word: String?, soundCol: CardSection)
        fun onQueueEmpty(p: SoundQueuePlayer)
    }
}
