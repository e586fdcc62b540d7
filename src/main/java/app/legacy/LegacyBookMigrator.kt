/*
 * Moves data from the legacy app into the new storage once. Login data is moved on a background
 * single-thread executor, and books are moved on the calling thread. For each legacy book, the
 * text database is copied to its new CBook path and the book record is updated. Afterwards the
 * current book is removed and the legacy files are deleted. A SharedPreferences flag, written
 * through the onMigrated callback only after a full pass, stops the book work on later launches.
 * The login step keeps its own flag in another preferences file.
 */
package app.legacy

import android.content.Context
import android.content.SharedPreferences
import app.book.db.BookDbPath
import app.dialog.AppStorage
import app.share.BookStorage
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.dcs.user.LoginType
import com.ou.wordtree.managers.subscription.SubscriptionInfoManager
import com.ou.wordtree.networkmanager.Book
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LegacyBookMigrator {
    /**
     * This is true only while the book loop in migrate runs, and it is reset in a finally block.
     * It is volatile so that other threads reading it see the current state.
     */
    @Volatile
    var migrating: Boolean = false
        private set

    @JvmStatic
    fun migrateIfNeeded() {
        val context = TEApplication.appContext ?: return
        val pref: SharedPreferences =
            context.getSharedPreferences("Pref_Version_Name", Context.MODE_PRIVATE)
                ?: return
        // This key is the same string as MIGRATION_VERSION, which is what the callback writes
        // back. Once a full pass has recorded it, later calls skip the book work.
        val didMigrate = pref.getBoolean("LegacyBookMigrator_DidMigrate_To_4_0_0", false)
        migrate(didMigrate, onMigrated = { flagKey -> pref.edit().putBoolean(flagKey, true).commit() })
    }

    /**
     * This runs on the executor thread. It may block that thread on a latch until the asynchronous
     * identifier login reports back.
     */
    private fun migrateLogin() {
        val commonPref: SharedPreferences =
            TEApplication.appContext.getSharedPreferences("Common_Pref", Context.MODE_PRIVATE) ?: return
        val migrated = commonPref.getBoolean("LegacyBookMigrator_DidMigrateLegacyLogin", false)
        if (migrated) {
            return
        }

        val userId = commonPref.getString("Key_UserId", null)?.trim().orEmpty()
        val userName = commonPref.getString("Key_UserName", null)
        val userSnsType = commonPref.getString("Key_UserSnsType", null)

        var loggedIn = false

        // A legacy "dcs" account is restored directly from its numeric id, with no network login.
        // A non-numeric id leaves loggedIn false.
        if (isDcsSnsType(userSnsType)) {
            val dcsUserId = userId.toIntOrNull()
            if (dcsUserId != null) {
                DcsUserManager.getInstance().setUserId(dcsUserId)
                DcsUserManager.getInstance().setUserName(userName)
                DcsUserManager.getInstance().loginType = LoginType.Email
                loggedIn = true
                DebugLog.logInfo("[LegacyBookMigrator] reuse legacy DCS userId=$dcsUserId without re-login.")
            } else {
                DebugLog.logInfo("[LegacyBookMigrator] invalid legacy DCS userId: $userId")
            }
        } else {
            val loginType = parseSnsType(userSnsType)
            if (userId.isNotEmpty() && loginType != null) {
                DebugLog.logInfo(
                    "[LegacyBookMigrator] migrate legacy login: snsType=${userSnsType.orEmpty()}, identifier=${
                        userId.take(8)
                    }..."
                )
                // The latch makes this worker thread wait for the login callback. countDown
                // happens after loggedIn is written, so the value read after await is the
                // callback's result.
                val latch = CountDownLatch(1)
                DcsUserManager.getInstance().loginWithIdentifier(
                    userId,
                    userName,
                    loginType,
                    "WordTree"
                ) { success, _ ->
                    loggedIn = success
                    latch.countDown()
                }
                latch.await()
            } else {
                DebugLog.logInfo("[LegacyBookMigrator] no valid legacy login info, skip login migration.")
            }
        }

        // 登录迁移成功后，刷新订阅
        if (loggedIn) {
            DebugLog.logInfo("[LegacyBookMigrator] legacy login succeeded, refreshing subscription to new server.")
            // 尝试从 SP 迁移旧头像
            val avatarBase64 = commonPref.getString("Key_UserAvatarData", null)
            // If the stored avatar cannot be decoded, it is simply dropped. A Base64 error is
            // caught, and undecodable image bytes give a null bitmap, which is skipped.
            if (avatarBase64 != null) {
                try {
                    val avatarBytes = android.util.Base64.decode(avatarBase64, android.util.Base64.DEFAULT)
                    val avatarBitmap = android.graphics.BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.size)
                    if (avatarBitmap != null) {
                        DcsUserManager.getInstance().setAvatar(avatarBitmap)
                        DebugLog.logInfo("[LegacyBookMigrator] legacy avatar migrated to DcsUserManager.")
                    }
                } catch (e: Exception) {
                    // base64 解码失败，忽略，不影响后续流程
                }
            }
            // The user fields set above are persisted before the subscription refresh is started.
            DcsUserManager.getInstance().persist()
            SubscriptionInfoManager.getInstance().refreshAsync(false)
        } else {
            DebugLog.logInfo("[LegacyBookMigrator] legacy login failed, skip subscription refresh.")
        }

        // 迁移完成后无论成功/失败，都清理旧 SP 中的残留用户数据
        val editor = commonPref.edit()
        for (key in UserKeys.getUserKeys()) {
            editor.remove(key)
        }
        editor.putBoolean("LegacyBookMigrator_DidMigrateLegacyLogin", true)
        editor.commit()
        DebugLog.logInfo("[LegacyBookMigrator] removed all legacy UserManager data from SharedPreferences.")
    }

    /**
     * A book is skipped if it has no new metadata or no textDb value. If the CBook file already
     * exists, only the record is updated. Otherwise the legacy text database is copied into place
     * first.
     */
    private fun migrateBook(book: Book) {
        val bookId = book.bookId
        val dataSource = BookListRepository.getInstance()
        val bookData: BookMeta? = dataSource.getBook(bookId)
        if (bookData == null) {
            DebugLog.logInfo("[LegacyBookMigrator] skip bookId=$bookId, not found in BookList tables.")
            return
        }

        val textDbPath = bookData.textDb
        if (textDbPath == null || textDbPath.isEmpty()) {
            DebugLog.logInfo("[LegacyBookMigrator] skip bookId=$bookId, new bookMeta.textDb is null.")
            return
        }

        // The file checked and written is the sqlite path that BookDbPath derives from the
        // metadata's textDb value.
        val textDbPathObj = BookDbPath(textDbPath)
        val cBookPath = textDbPathObj.sqlite
        val cBookFile = File(cBookPath)

        if (cBookFile.exists()) {
            // CBook already exists, just update the record
            BookManager.getInstance().updateBook(bookData)
            return
        }

        // CBook doesn't exist, copy from old App path
        val path = BookStorage.getInstance().getTextDbPath(book)
        if (path == null || path.isEmpty()) {
            DebugLog.logInfo("[LegacyBookMigrator] legacy textDb not found for bookId=$bookId")
            return
        }

        val oldFile = File(path)
        if (!oldFile.exists()) {
            DebugLog.logInfo("[LegacyBookMigrator] legacy textDb not found for bookId=$bookId")
            return
        }

        try {
            val targetPath = AppStorage.getDocumentDir() + "CBookDatas/"
            val targetFile = File(targetPath)
            targetFile.mkdirs()

            val targetFolder = File(targetPath)
            if (!targetFolder.exists()) {
                targetFolder.mkdirs()
            }

            if (cBookFile.exists()) {
                cBookFile.delete()
            }

            // The copy overwrites any file already at the target. On any exception the book's
            // record is not updated, and the loop moves on to the next book.
            oldFile.copyTo(cBookFile, overwrite = true)
            DebugLog.logInfo("[LegacyBookMigrator] copied textDb for bookId=$bookId to CBook path.")

            // Update record
            BookManager.getInstance().updateBook(bookData)
        } catch (e: Exception) {
            DebugLog.logError("[LegacyBookMigrator] copy failed for bookId=$bookId: $e")
        }
    }

    /**
     * currentBookData is null when no managed book matches the legacy current book's id, and it is
     * passed on as it is.
     */
    private fun removeCurrentBook() {
        val currentBook = BookStorage.getInstance().getCurrentBook() ?: return
        val currentBookId = currentBook.bookId
        val books = BookManager.getInstance().getBooks()
        val currentBookData: BookMeta? = books.firstOrNull { it.bookId == currentBookId }
        BookManager.getInstance().removeBook(currentBookData)
    }

    /**
     * Each book's legacy text database is deleted if its file exists. saveBooks is called once,
     * after every book has been visited.
     */
    private fun deleteLegacyTextDbs(books: List<Book>) {
        val storage = BookStorage.getInstance()
        for (book in books) {
            val path = storage.getTextDbPath(book)
            if (path != null && path.isNotEmpty()) {
                val file = File(path)
                if (file.exists()) {
                    storage.deleteFile(path)
                    DebugLog.logInfo("[LegacyBookMigrator] delete legacy textDb at path: $path")
                }
            }

            storage.isBookAvailable(book.bookId)
        }
        storage.saveBooks()
    }

    /**
     * Only "dcs" counts here, compared after trimming and lowercasing, so " DCS " also matches.
     */
    private fun isDcsSnsType(snsType: String?): Boolean {
        val normalized = snsType?.trim()?.lowercase() ?: return false
        return normalized == "dcs"
    }

    /**
     * Unknown or blank types give null, and migrateLogin then skips the identifier login.
     */
    private fun parseSnsType(snsType: String?): LoginType? {
        val normalized = snsType?.trim()?.lowercase() ?: return null
        if (normalized.isEmpty()) {
            return null
        }
        return when (normalized) {
            "facebook" -> LoginType.Facebook
            "wechat", "weixin" -> LoginType.Wechat
            "qq" -> LoginType.QQ
            "huawei" -> LoginType.Huawei
            "email" -> LoginType.Email
            else -> null
        }
    }

    /**
     * The login migration is queued even when skipMigration is true. shutdown only stops new
     * tasks, so the queued task still runs, in parallel with the book loop below. With no legacy
     * books, the migration is marked done at once. If an exception escapes the loop, onMigrated is
     * never called, the flag stays unset, and the book pass runs again on the next call.
     */
    fun migrate(skipMigration: Boolean, onMigrated: (String) -> Unit) {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        executor.execute { migrateLogin() }
        executor.shutdown()

        if (skipMigration) {
            return
        }

        val books = BookStorage.getInstance().getBooks()
        if (books == null || books.isEmpty()) {
            onMigrated(MIGRATION_VERSION)
            return
        }

        DebugLog.logInfo("[LegacyBookMigrator] start migrate ${books.size} legacy books...")

        migrating = true
        try {
            for (book in books) {
                migrateBook(book)
            }

            // This runs only after every book has been copied or skipped, and before the legacy
            // files are deleted.
            removeCurrentBook()

            deleteLegacyTextDbs(books)

            DebugLog.logInfo("[LegacyBookMigrator] migrate finished.")
            onMigrated(MIGRATION_VERSION)
        } finally {
            migrating = false
        }
    }

    /**
     * This must match the key that migrateIfNeeded reads, or a finished migration would run again.
     */
    private const val MIGRATION_VERSION = "LegacyBookMigrator_DidMigrate_To_4_0_0"

    /**
     * These are the legacy user keys that migrateLogin removes from Common_Pref once its attempt
     * is over.
     */
    private object UserKeys {
        private val keys: List<String> = listOf(
            "Key_UserId",
            "Key_UserName",
            "Key_UserPassword",
            "Key_UserSnsType",
            "Key_UserAvatarData",
            "Key_UserNameAuditSucceed",
            "Key_AvatarAuditSucceed"
        )

        fun getUserKeys(): List<String> = keys
    }
}
