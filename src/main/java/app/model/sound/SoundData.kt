/*
 * Holds one sound's index, language, title and raw bytes. Equality, hashing and printing are
 * overridden so the byte array is compared, hashed and shown by content instead of by array
 * identity.
 */
package app.model.sound

import java.util.Arrays

data class SoundData(var index: Int? = null, var language: String? = null, var title: String? = null, var data: ByteArray? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundData) return false

        if (index != other.index) return false
        if (language != other.language) return false
        if (title != other.title) return false
        if (!Arrays.equals(data, other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null receiver returns 0, so any of the nullable fields may be
        // unset without throwing.
        var result = index.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + Arrays.hashCode(data)
        return result
    }

    override fun toString(): String {
        return "CSound(idx=$index, language=$language, title=$title, data=${Arrays.toString(data)})"
    }


}
