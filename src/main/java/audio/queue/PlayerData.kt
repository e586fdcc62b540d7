/*
 * Bundles one queued sound's id, title and section with the MediaPlayer that will play it.
 */
package audio.queue

import android.media.MediaPlayer
import app.card.CardTypes.CardSection

internal data class PlayerData(
    val idx: Int,
    val title: String?,
    val col: CardSection,
    val audio: MediaPlayer
)
