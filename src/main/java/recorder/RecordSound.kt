/*
 * Pairs a recording's name with its raw audio bytes; equality and hash use only the name, so
 * records with equal names but different audio compare equal.
 */
package recorder

class RecordSound(
    private val name: String?,
    val pronData: ByteArray?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != RecordSound::class.java) return false

        other as RecordSound

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RecordSound(name=$name, pronData=${pronData?.contentToString()})"
    }

}
