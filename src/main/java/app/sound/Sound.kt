/*
 * Holds one nullable sound entry, and its toString prints the data bytes' contents rather than the
 * array reference.
 */
package app.sound

data class Sound (
    var idx: Int? = null,
    var language: String? = null,
    var title: String? = null,
    var data: ByteArray? = null
){
    override fun toString(): String {
        return "CDBSound(idx=$idx, language=$language, title=$title, data=${data.contentToString()})"
    }
}
