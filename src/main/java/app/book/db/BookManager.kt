/*
 * Keeps local book databases in step with zipped copies in remote storage. checkForUpdate passes a
 * series of gates and calls downloadBookDb, which reads the remote metadata and downloads only
 * when needsUpdate agrees. finishDownload then unzips the archive, checks the result with
 * isBookReady, saves the metadata time and notifies observers. downloadFinished turns the outcome
 * into a user message. Results travel back only through the (Boolean, String?) callbacks, where
 * the string is a status text.
 */
package app.book.db

import app.dialog.FileUtils
import app.ui.util.NotificationCenter
import app.util2.FileInfoUtils
import app.util2.ZipUtils
import app.util2.ToastUtils
import app.legacy.Book2
import app.legacy.BookDataSource
import app.legacy.BookManager as LegacyBookManager
import cloudstorage.CheckTimeStore
import cloudstorage.FileManager
import cloudstorage.CosFileManager
import cloudstorage.FileMetaInfo
import com.ou.android.debug.DebugLog
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.TimeGate
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.util.NetworkGuard
import java.io.File

class BookManager private constructor() {
    private val repository: FileManager = CosFileManager("CBookDatas/")
    private val metaInfo = CheckTimeStore("CMetaInfo_Book")

    private fun initialize() = Unit

    /**
     * userTips receives whether a database existed before the download, and that chooses showToast
     * over showMessage. The "No needs to updates" text must match the one in downloadBookDb, or an
     * up-to-date book would be shown as a failure.
     */
    private fun downloadFinished(
        finished: Boolean,
        userTips: Boolean,
        name: String?,
        message: String?,
        baseName: String?,
        finishedData: ((Boolean, String?) -> Unit)?,
    ) {
        if (finished) {
            if (userTips) {
                ToastUtils.showToast("${name.orEmpty()} ${TEApplication.appContext.getString(R.string.text_cbook_update_finished)}")
            } else {
                ToastUtils.showMessage("${name.orEmpty()} ${TEApplication.appContext.getString(R.string.text_cbook_update_finished)}")
            }
        } else {
            if (message != "No needs to updates") {
                ToastUtils.showMessage("[$baseName]\u66f4\u65b0\u5931\u8d25:${message.orEmpty()}")
            }
        }
        finishedData?.invoke(finished, message)
    }

    /**
     * The do/while(true) is a block that break can leave, and every break ends in the generic
     * failure at the bottom. A null destination, a missing downloaded file, or a ready database
     * with null metadata all fall through to it.
     */
    private fun finishDownload(
        finished: (Boolean, String?) -> Unit,
        baseName: String,
        destinationPath: String?,
        fileMetaInfo: FileMetaInfo?,
        message: String?,
    ) {
        do {
            if (destinationPath == null) break

            val unzipPath = BookDbPath(baseName).sqlite
            if (FileUtils.fileExists(destinationPath)) {
                // The old database is deleted first, so the readiness check below can pass only on
                // the newly unzipped file.
                if (FileUtils.fileExists(unzipPath)) {
                    FileUtils.deleteFile(unzipPath)
                }

                val dbDir = FileInfoUtils.getParentDirPath(unzipPath)
                val folder = File(dbDir)
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                if (folder.exists()) {
                    try {
                        // The archive is unzipped into the sqlite file's folder. It must yield
                        // baseName.sqlite there for isBookReady to succeed.
                        ZipUtils.unzip(destinationPath, dbDir)
                    } catch (exception: Exception) {
                        DebugLog.logError("CBookManager#downloadBookDbFor unzip failed: $exception")
                        finished.invoke(false, "download failed: unzip error ${exception.message.orEmpty()}")
                        return
                    }

                    if (isBookReady(baseName)) {
                        if (fileMetaInfo != null) {
                            // The time is saved only here, so a failed or unusable download keeps
                            // the old time.
                            saveMetaInfo(fileMetaInfo)

                            // Observers are notified on a background task when the file belongs to
                            // the open book or to one of the dictionary or data files named below.
                            val file = LegacyBookManager.instance.currentBook
                            if (baseName == file?.fileName) {
                                FileUtils.runAsync {
                                    NotificationCenter.getInstance().notifyObservers(
                                        "BookManager2Notification_CurrentBookUpdated",
                                        null
                                    )
                                }
                            }

                            if (baseName == "BaseDict"
                                || baseName == "BaseDict_Cnt"
                            ) {
                                FileUtils.runAsync {
                                    NotificationCenter.getInstance().notifyObservers(
                                        "BaseDictManager2Notification_CurrentBaseDictUpdated",
                                        null
                                    )
                                }
                            }

                            if (baseName == "TorrerixData_Cns"
                                || baseName == "TorrerixData_Cnt"
                            ) {
                                FileUtils.runAsync {
                                    NotificationCenter.getInstance().notifyObservers(
                                        "TorrerixDataManager2Notification_CurrentTorrerixDataUpdated",
                                        null
                                    )
                                }
                            }

                            finished.invoke(true, "download finished")
                            return
                        }
                    } else {
                        // Deleting the unopenable file makes needsUpdate see no local copy, so the
                        // next check downloads again.
                        removeBookDb(baseName)
                        finished.invoke(false, "down load finished,but can not open db, and has been removed")
                        return
                    }
                } else {
                    finished.invoke(false, "download failed: unzip folder create failed")
                    return
                }
            }
            break
        } while (true)

        finished.invoke(false, "download failed for:$baseName ${message.orEmpty()}")
    }

    /**
     * A missing remote entry and an up-to-date copy both end in finished(false, ...) with a fixed
     * text. A needed update downloads without progress reporting.
     */
    fun downloadBookDb(baseName: String, finished: (Boolean, String?) -> Unit) {
        repository.getFileInfo(BookDbPath(baseName).fileName) { fileMetaInfo, err ->
            if (fileMetaInfo != null) {
                if (needsUpdate(fileMetaInfo)) {
                    downloadBookDbWithProgress(baseName, null, finished)
                } else {
                    finished.invoke(false, "No needs to updates")
                }
            } else {
                finished.invoke(false, "No file founds.")
            }
        }
    }

    fun getDbFilePath(baseName: String): String {
        return BookDbPath(baseName).sqlite
    }

    fun downloadBookDbWithProgress(
        baseName: String,
        progress: ((Int) -> Unit)? = null,
        finished: (Boolean, String?) -> Unit,
    ) {
        repository.download(
            BookDbPath(baseName).fileName,
            { value -> progress?.invoke(value) },
            { destinationPath, fileMetaInfo, message ->
                finishDownload(finished, baseName, destinationPath, fileMetaInfo, message)
            }
        )
    }

    /**
     * For "BookList", the file must exist and the first listed book must have a non-null id.
     * An empty list returns false.
     */
    fun isBookReady(baseName: String): Boolean {
        if (!instance.isDbFileExists(baseName)) return false
        if (baseName == "BookList") {
            val bookList = BookDataSource.getInstance().getBookList()
            val first = bookList?.let { it.firstOrNull() as Book2? }
            return first?.id != null
        }
        // For any name other than BookList, the sqlite file existing is the whole test.
        return isDbFileExists(baseName)
    }

    fun isDbFileExists(baseName: String): Boolean {
        return FileUtils.fileExists(BookDbPath(baseName).sqlite)
    }

    fun needsUpdate(fileMetaInfo: FileMetaInfo): Boolean {
        // A null remote name or a missing local file forces an update; only when both are present
        // does the metadata store decide.
        val fileName = fileMetaInfo.baseName ?: return true
        return if (isDbFileExists(fileName)) {
            metaInfo.needsCheck(fileMetaInfo)
        } else {
            true
        }
    }

    fun removeBookDb(baseName: String) {
        val dbPath = BookDbPath(baseName).sqlite
        if (FileUtils.fileExists(dbPath)) {
            FileUtils.deleteFile(dbPath)
        }
    }

    fun saveMetaInfo(fileMetaInfo: FileMetaInfo) {
        metaInfo.saveTime(fileMetaInfo)
    }

    /**
     * Each early return skips finished entirely. The gates are a null name, no network, this file
     * kind's config switch being off (BookList has its own), or the interval not yet elapsed while
     * userTips is false.
     */
    fun checkForUpdate(baseName: String?, name: String?, userTips: Boolean, finished: ((Boolean, String?) -> Unit)?) {
        if (baseName == null) return

        if (!NetworkGuard.ensureNetworkOptional(TEApplication.appContext, false)) return

        val isUpdateOpen = if (baseName == "BookList") {
            AppCfgManager.instance.isCBookListAutoUpdateCheck
        } else {
            AppCfgManager.instance.isCBookAutoUpdateCheck
        }
        if (!isUpdateOpen) return

        val key = metaInfo.getTimeTag(baseName)
        // With logging enabled, the configured interval is forced to 0.
        var time = AppCfgManager.instance.getIntValue(AppCfgManager.AppCfgKey.CBook_AutoUpdateCheck_Interval_Minutes).toFloat()

        if (LogSwitch.isLogEnabled()) {
            time = 0f
        }

        // This is read before the download replaces the file, so downloadFinished learns whether
        // data already existed.
        val haveData = isDbFileExists(baseName)
        if (userTips || TimeGate.checkElapsed(key, time)) {
            downloadBookDb(baseName) { isOk, message ->
                FileUtils.runAsync {
                    downloadFinished(isOk, haveData, name, message, baseName, finished)
                }
            }
            // The time tag is saved as soon as the check starts, not when the download ends.
            TimeGate.saveResultByName(key, true)
        }
    }

    /**
     * Checks the given book's text database for an update (the current book record names its
     * file); a book that is not in the user's store is left alone.
     */
    fun syncBook(bookId: Int?, name: String?, userTips: Boolean, finished: ((Boolean, String?) -> Unit)?) {
        // An id not found among the legacy books returns with no callback; otherwise the book's
        // textDb is the base name checked.
        val book = LegacyBookManager.instance.books.firstOrNull { it.id == bookId } ?: return
        checkForUpdate(book.textDb, name, userTips, finished)
    }

    companion object {
        /**
         * Java sees this getter as instanceValue(), alongside getInstance(); both return the same
         * lazily built object.
         */
        @get:JvmName("instanceValue")
        val instance: BookManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BookManager().apply { initialize() }
        }

        @JvmStatic
        fun getInstance(): BookManager = instance
    }
}
