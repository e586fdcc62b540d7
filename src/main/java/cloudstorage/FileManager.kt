/*
 * Abstracts a remote store that downloads files with progress and looks up their metadata.
 */
package cloudstorage

interface FileManager {
    fun download(fileName: String, proccessing: (Int) -> Unit,
                 finished: (String?, FileMetaInfo?, String?) -> Unit)
    fun getFileInfo(fileName: String, finished: (FileMetaInfo?, String?) -> Unit)
}
