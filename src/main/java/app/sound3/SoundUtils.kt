/*
 * Checks for a stored en_us sound and can start loading a missing one; toStoredTitle adds the
 * suffix SoundManager strips before generating.
 */
package app.sound3

import app.model.sound.Language
import app.sound.SoundDao

fun hasSound(title: String, load: Boolean = false, download: Boolean = false): Boolean {
    var hasSound = SoundDao.getInstance().findByLanguageAndTitle(Language.en_us.value, title) != null
    if (hasSound) {
        return true
    }else{
        if(load){
            // Not awaited: the call still returns false and the sound arrives later.
            SoundManager.instance.loadSound(title = title, download = download)
        }
    }

    return hasSound
}

fun toStoredTitle(titleEn: String): String {
    return titleEn + "_ti_u"
}
