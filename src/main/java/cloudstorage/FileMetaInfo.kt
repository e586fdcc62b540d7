/*
 * Holds a remote file's name, size and update-date string. Equality and hashing use the name only,
 * so two infos for the same file compare equal whatever their dates.
 */
package cloudstorage

class FileMetaInfo(var fileName: String? = null, var sizeInBytes: Int? = null,
                   var updateDate: String? = null) {

    /**
     * prefix and baseName are computed from fileName on first access and do not follow later
     * changes to fileName.
     */
    private val prefix: String? by lazy {
        this.fileName?.withoutLastExtension()
    }

    val baseName: String? by lazy {
        this.fileName?.baseName()
    }

    override operator fun equals(other: Any?): Boolean {
        return if (other is FileMetaInfo) {
            this.fileName == other.fileName
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return fileName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CMetaInfo(fileName=$fileName, sizeInBytes=$sizeInBytes, updateDate=$updateDate)"
    }
}
