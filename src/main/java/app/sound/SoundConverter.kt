/*
 * Copies each field of a Sound into a new SoundData, with idx going to index.
 */
package app.sound

import app.model.sound.SoundData

fun Sound.toRecord(): SoundData {
    return SoundData().apply {
        index = this@toRecord.idx
        language = this@toRecord.language
        title = this@toRecord.title
        data = this@toRecord.data
    }
}
