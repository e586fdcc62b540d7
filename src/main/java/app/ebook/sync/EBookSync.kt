/*
 * Keeps the current book's data in step with COS storage: it uploads a user book's text database
 * and the user data folder as zips, and downloads them back. Every step is asynchronous, and each
 * callback hands off to the next private step, so results pass along a chain and reach the
 * caller's completion exactly once on each branch that calls it. On upload, a user book without a
 * cloud id first gets a record created. Then its text-db zip is uploaded and its meta updated, and
 * the user data zip goes last. On download, a user book's text db comes first and the user data
 * folder follows. Temporary zips and unzip folders are deleted as each step finishes.
 */
package app.ebook.sync

import app.dialog.FileUtils
import app.ebook2.EBookManager
import app.legacy.Book2
import app.legacy.BookManager
import app.sound2.CosSoundDownloader
import app.storage.closeWalIfNeeded
import app.util2.FileInfoUtils
import app.util2.ZipUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.dcs.userdata.UserData
import com.ou.wordtree.managers.dcs.userdata.UserDataEBook
import com.ou.wordtree.managers.dcs.userdata.UserDataManager2
import wordbook.db.WordManager
import wordfield.WordOverrideStore
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Process-wide singleton, reached only through getInstance.
 */
class EBookSync private constructor() {
    companion object {

        private val instance: Lazy<EBookSync> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EBookSync()
        }

        fun getInstance(): EBookSync {
            return instance.value
        }
    }

    /**
     * These no-op sinks drop upload and text-db download progress; only downloadUserData passes
     * progress to the caller.
     */
    private fun ignoreProgress(progress: Int) {
    }

    private fun ignoreUploadProgress(progress: Int) {
    }

    private fun ignoreDownloadProgress(progress: Int) {
    }

    private fun reportProgress(onProgress: (Int) -> Unit, progress: Int) {
        onProgress(progress)
    }

    /**
     * Depth-first search that returns the first .sqlite file in listing order, descending into a
     * subfolder before checking later siblings; an unreadable or missing directory yields null.
     */
    private fun findSqliteFile(dirPath: String): String? {
        val files = File(dirPath).listFiles() ?: return null
        for (file in files) {
            if (file.isDirectory) {
                val path = findSqliteFile(file.path)
                if (!path.isNullOrEmpty()) {
                    return path
                }
                continue
            }
            // The comparison ignores case, so "BOOK.SQLITE" matches too.
            if (file.extension.lowercase(Locale.ROOT) == "sqlite") {
                return file.path
            }
        }
        return null
    }

    private fun onCreateEbookResult(completion: (Boolean, String?) -> Unit, book: Book2, unitId: Int, success: Boolean, message: String?, id: Int?) {
        if (success) {
            // A successful create that returns no id is still reported as a failure.
            val bookId = id ?: run {
                completion(false, message ?: "create EBook failed")
                return
            }
            // The new cloud id is saved on the current book before uploading, so a later sync
            // takes the cloudId != null path instead of creating another record.
            book.cloudId = bookId
            BookManager.userProfileCache.setCurrentBook(book)
            uploadEbookZip(unitId, book, bookId, completion)
            return
        }
        completion(false, message ?: "create EBook failed")
    }

    private fun uploadEbookZip(unitId: Int, book: Book2, cloudId: Int, completion: (Boolean, String?) -> Unit) {
        val textDbPath = book.textDbPath
        // Without a text db, or without its content folder on disk, only the user data is
        // uploaded.
        if (textDbPath.isNullOrEmpty()) {
            uploadUserDataZip(unitId, cloudId, completion)
            return
        }
        val contentDir = EBookManager.getDbFilePath(textDbPath)
        if (!File(contentDir).exists()) {
            uploadUserDataZip(unitId, cloudId, completion)
            return
        }
        // The zip sits beside the folder, for example "/x/book" gives "/x/book.zip"; any stale zip
        // is removed first so the existence check reflects this run.
        val zipPath = "$contentDir.zip"
        FileUtils.deleteFile(zipPath)
        val zipOk = ZipUtils.zipDirectory(contentDir, zipPath)
        if (!zipOk || !File(zipPath).exists()) {
            completion(false, "Failed when create EBook content zip")
            return
        }
        // For unitId 7 and cloudId 42 this gives "ebook_7_42.zip", which is uploaded as
        // "app_upload/userData/ebook_7_42.zip".
        val toName = "ebook_${unitId}_${cloudId}.zip"
        CosSoundDownloader.getInstance().uploadToCos(zipPath, toName, { progress ->
            ignoreUploadProgress(progress)
        }) { uploadOk, uploadUrl, uploadMsg ->
            onEbookZipUploaded(zipPath, completion, cloudId, book, unitId, uploadOk, uploadUrl, uploadMsg)
        }
    }

    private fun onEbookZipUploaded(zipPath: String, completion: (Boolean, String?) -> Unit, cloudId: Int, book: Book2, unitId: Int, success: Boolean, url: String?, message: String?) {
        // The local zip is removed whatever the upload outcome.
        FileUtils.deleteFile(zipPath)
        if (!success || url.isNullOrEmpty()) {
            completion(false, message ?: "upload EBook content zip to COS failed")
            return
        }
        // url is the COS key returned by uploadToCos, and a null unitId or partId is sent as 0.
        UserDataManager2.instance.updateEBookMeta(cloudId, book.bookName, url, book.unitId ?: 0, book.partId ?: 0) { ok, msg ->
            onEbookMetaUpdated(completion, unitId, cloudId, ok, msg)
        }
    }

    private fun onEbookMetaUpdated(completion: (Boolean, String?) -> Unit, unitId: Int, cloudId: Int, success: Boolean, message: String?) {
        if (!success) {
            completion(false, message ?: "update EBook meta failed")
            return
        }
        // The user data is uploaded only after the meta update succeeds, so a failure stops the
        // chain.
        uploadUserDataZip(unitId, cloudId, completion)
    }

    private fun uploadUserDataZip(unitId: Int, cloudId: Int, completion: (Boolean, String?) -> Unit) {
        val userDataDir = BookManager.getUserDataFolder()
        if (userDataDir.isNullOrEmpty()) {
            completion(false, "current book user data folder missing")
            return
        }
        // removeSuffix drops a trailing slash, so "/d/user/" becomes "/d/user.zip", not
        // "/d/user/.zip".
        val zipPath = userDataDir.removeSuffix("/") + ".zip"
        FileUtils.deleteFile(zipPath)
        val zipOk = ZipUtils.zipDirectory(userDataDir, zipPath)
        if (!zipOk || !File(zipPath).exists()) {
            completion(false, "Failed when Create local zip data")
            return
        }
        // Unlike the content zip this name has no "ebook_" prefix, for example "7_42.zip".
        val toName = "${unitId}_${cloudId}.zip"
        CosSoundDownloader.getInstance().uploadToCos(zipPath, toName, { progress ->
            ignoreProgress(progress)
        }) { success, url, message ->
            onUserDataZipUploaded(zipPath, completion, unitId, cloudId, success, url, message)
        }
    }

    private fun onUserDataZipUploaded(zipPath: String, completion: (Boolean, String?) -> Unit, unitId: Int, cloudId: Int, success: Boolean, url: String?, message: String?) {
        FileUtils.deleteFile(zipPath)
        if (!success) {
            completion(false, message)
            return
        }
        // The caller's completion is passed straight on, so the server update's result is the
        // final result.
        UserDataManager2.instance.updateUserData(unitId, cloudId, url, completion)
    }

    fun downloadUserData(userData: UserData, onProgress: (Int) -> Unit, completion: (Boolean, String?) -> Unit) {
        val dataAddr = userData.userDataAddr
        if (dataAddr.isNullOrEmpty()) {
            completion(false, "userData or current book missing")
            return
        }
        val userDataDir = BookManager.getUserDataFolder()
        if (userDataDir.isNullOrEmpty()) {
            completion(false, "user data folder missing")
            return
        }
        // Both the user data folder and a working folder derived from it with a "_download" suffix
        // are created before the download; the zip and the _unzip folder both live inside the
        // working folder.
        File(userDataDir).mkdirs()
        val baseName = FileInfoUtils.getBaseName(userDataDir)
        val downloadDir = FileInfoUtils.getParentDirPath(userDataDir) + baseName + "_download"
        val zipPath = "$downloadDir/$baseName.zip"
        val unzipTemp = "$downloadDir/_unzip"
        File(downloadDir).mkdirs()
        File(unzipTemp).mkdirs()

        // Unlike the other transfers, progress here is forwarded to the caller.
        CosSoundDownloader.getInstance().downloadFromCos(dataAddr, zipPath, { progress ->
            reportProgress(onProgress, progress)
        }) { success, url, message ->
            unzipDownloadedEbook(zipPath, downloadDir, completion, unzipTemp, userDataDir, success, url, message)
        }
    }

    /**
     * On failure the partial zip and the working folder are removed before reporting.
     */
    private fun unzipDownloadedEbook(zipPath: String, downloadDir: String, completion: (Boolean, String?) -> Unit, unzipTemp: String, userDataDir: String, success: Boolean, url: String?, message: String?) {
        if (!success) {
            FileUtils.deleteFile(zipPath)
            FileUtils.deleteDirectory(downloadDir)
            completion(false, "download failed: ${message.orEmpty()}")
            return
        }
        try {
            ZipUtils.unzip(zipPath, unzipTemp)
            // Loose files at the zip root are skipped; each top-level folder replaces the user
            // data folder in turn, so with several folders the last one renamed wins.
            val files = File(unzipTemp).listFiles() ?: emptyArray()
            // each unzipped folder replaces the local user data folder
            for (file in files) {
                if (!file.isDirectory) {
                    continue
                }
                FileUtils.deleteDirectory(userDataDir)
                val source = File(file.path)
                if (!source.exists()) {
                    continue
                }
                try {
                    // A failed rename ends the step with an error, while an exception from
                    // renameTo is only printed and the loop goes on.
                    if (!source.renameTo(File(userDataDir))) {
                        FileUtils.deleteDirectory(downloadDir)
                        completion(false, "move user data failed")
                        return
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Because unzipTemp and the zip lie inside downloadDir, deleting downloadDir also
            // covers them.
            FileUtils.deleteDirectory(unzipTemp)
            FileUtils.deleteDirectory(downloadDir)
            FileUtils.deleteFile(zipPath)
            completion(true, "download finished")
        } catch (ex: IOException) {
            completion(false, "unzip failed: ${ex.message}")
        } catch (ex: Exception) {
            completion(false, "download failed: ${ex.message}")
        }
    }

    fun syncEbookData(completion: (Boolean, String?) -> Unit) {
        // With no signed-in user or no current book, this returns without calling completion.
        val unitId = DcsUserManager.getInstance().userId2 ?: return
        val book = BookManager.userProfileCache.getCurrentBook() ?: return
        try {
            // A failure here is only logged, and the sync goes ahead.
            WordOverrideStore.instance.closeWalIfNeeded()
            WordManager.getDbPaths().closeWalIfNeeded()
        } catch (ex: Exception) {
            DebugLog.logErrorTag("CUserDataManager", "closeWalIfNeeds failed: ${ex.localizedMessage}")
        }
        // A user book without a cloud id creates a record first, a user book with one uploads its
        // content, and any other book uploads only user data keyed by its local id, with null
        // becoming 0.
        if (book.isUserBook) {
            val cloudId = book.cloudId
            if (cloudId == null) {
                UserDataManager2.instance.createEBookRecord(book.bookName, null, book.unitId ?: 0, book.partId ?: 0) { success, message, id ->
                    onCreateEbookResult(completion, book, unitId, success, message, id as Int?)
                }
            } else {
                uploadEbookZip(unitId, book, cloudId, completion)
            }
        } else {
            val localId = book.id ?: 0
            uploadUserDataZip(unitId, localId, completion)
        }
    }

    fun downloadEbookTextDb(ebookDataAddr: String, toTextDbPath: String, completion: (Boolean, String?) -> Unit) {
        if (ebookDataAddr.isEmpty()) {
            completion(false, "text_db_addr empty")
            return
        }
        downloadTextDb(ebookDataAddr, toTextDbPath, completion)
    }

    private fun downloadTextDb(url: String, toTextDbPath: String, completion: (Boolean, String?) -> Unit) {
        // For example, parent "/p/" gives "/p/ebook_download/" and "/p/ebook_download/ebook.zip".
        val dir = FileInfoUtils.getParentDirPath(toTextDbPath) + "ebook_download/"
        val zipPath = "${dir}ebook.zip"
        File(dir).mkdirs()
        CosSoundDownloader.getInstance().downloadFromCos(url, zipPath, { progress ->
            ignoreDownloadProgress(progress)
        }) { ok, address, msg ->
            unzipEbookSqlite(zipPath, dir, toTextDbPath, completion, ok, address, msg)
        }
    }

    private fun unzipEbookSqlite(zipPath: String, downloadDir: String, toTextDbPath: String, completion: (Boolean, String?) -> Unit, success: Boolean, url: String?, message: String?) {
        if (!success) {
            FileUtils.deleteFile(zipPath)
            FileUtils.deleteDirectory(downloadDir)
            completion(false, message ?: "download EBook zip from COS failed")
            return
        }
        // downloadDir ends in "/", so "/p/ebook_download/" gives "/p/ebook_download/_unzip", a
        // folder inside downloadDir.
        val unzipDir = "${downloadDir}_unzip"
        File(unzipDir).mkdirs()
        try {
            ZipUtils.unzip(zipPath, unzipDir)
            val sqlitePath = findSqliteFile(unzipDir)
            if (sqlitePath.isNullOrEmpty()) {
                completion(false, "no sqlite in EBook zip")
                return
            }
            // The old text db is deleted first, so the renamed file takes its place.
            FileUtils.deleteFile(toTextDbPath)
            File(sqlitePath).let { f ->
                if (f.exists()) {
                    try {
                        if (!f.renameTo(File(toTextDbPath))) {
                            completion(false, "move EBook text db failed")
                            return
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            completion(true, null)
        } catch (ex: Exception) {
            completion(false, ex.localizedMessage ?: "unzip EBook failed")
        } finally {
            FileUtils.deleteFile(zipPath)
            FileUtils.deleteDirectory(unzipDir)
            FileUtils.deleteDirectory(downloadDir)
        }
    }

    fun syncEbook(userData: UserData, onProgress: (Int) -> Unit, completion: (Boolean, String?) -> Unit) {
        val book = BookManager.userProfileCache.getCurrentBook()
        if (book == null) {
            completion(false, "current book missing")
            return
        }
        // Only user books with a text db path fetch their text db before the user data; every
        // other book goes straight to downloadUserData.
        val attachTextAddr = book.isUserBook && !book.textDbPath.isNullOrEmpty()

        if (attachTextAddr) {
            // A missing cloud id is queried as 0.
            val cloudId = book.cloudId ?: 0
            val toTextDbPath = EBookManager.getDbFilePath(book.textDbPath ?: "")
            fetchTextDbAddr(cloudId, toTextDbPath) { success, message ->
                downloadEbookContent(completion, userData, onProgress, book, toTextDbPath, success, message)
            }
            return
        }

        downloadUserData(userData, onProgress, completion)
    }

    private fun downloadEbookContent(completion: (Boolean, String?) -> Unit, userData: UserData, onProgress: (Int) -> Unit, book: Book2, toTextDbPath: String, success: Boolean, message: String?) {
        if (!success) {
            completion(false, message ?: "download EBook content failed")
            return
        }
        downloadUserData(userData, onProgress) { result, errorMessage ->
            notifyUploadResult(book, toTextDbPath, completion, result, errorMessage)
        }
    }

    private fun notifyUploadResult(book: Book2, toTextDbPath: String, completion: (Boolean, String?) -> Unit, success: Boolean, message: String?) {
        // The profile's user data path is pointed at the new text db only after the whole chain
        // succeeds for a user book.
        if (success && book.isUserBook) {
            BookManager.userProfileCache.updateUserDataPath(toTextDbPath)
        }
        completion(success, message)
    }

    fun fetchTextDbAddr(cloudId: Int, toTextDbPath: String, completion: (Boolean, String?) -> Unit) {
        // Entries in the returned list that are not UserDataEBook are dropped, and a non-list
        // result becomes null.
        UserDataManager2.instance.getEBook(cloudId) { success, message, bookList ->
            onTextDbAddrFetched(completion, toTextDbPath, success, message, (bookList as? List<*>)?.filterIsInstance<UserDataEBook>())
        }
    }

    private fun onTextDbAddrFetched(completion: (Boolean, String?) -> Unit, toTextDbPath: String, success: Boolean, message: String?, bookList: List<UserDataEBook>?) {
        // Only the first matching book's textDbAddr is used; an empty list or an empty address
        // counts as a failure.
        val book = bookList?.firstOrNull()
        val addr = book?.textDbAddr
        if (!success || addr.isNullOrEmpty()) {
            completion(false, message ?: "get text_db_addr failed")
            return
        }
        downloadTextDb(addr, toTextDbPath, completion)
    }
}
