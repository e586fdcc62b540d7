/*
 * Moves vocabulary EBooks in and out of the app as .wte packages, which are zip archives holding a
 * book's sqlite text database. Export zips the book's textDb into the cache and renames the
 * archive to a sanitized .wte name. Import copies a file into the cache, unzips it, takes the
 * first .sqlite it finds, creates a new local EBook and moves that database into the new book's
 * textDb path. The uri and intent entry points first turn the uri into a local .wte path through
 * resolveImportSource, and the intent path asks for confirmation in an action sheet before
 * importing. After a successful import, both of these flows make the book the current and recent
 * one in BookManager.
 */
package app.ebook2

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.dialog.FileUtils
import app.legacy.Book2
import app.legacy.BookManager
import app.quota.LimitChecker
import app.util2.FileExtensionUtils
import app.util2.FileInfoUtils
import app.util2.ToastUtils
import app.util2.UriUtils
import app.util2.ZipUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.sha.sheet.ActionItem
import com.sha.sheet.ActionSheet
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * EBook import/export: .wte (sqlite in zip), entry from WTE intent or file path.
 */
class EBookImporter private constructor() {

    /**
     * The single shared instance is created lazily on the first getInstance call, and the private
     * constructor makes this the only way to get one.
     */
    companion object {
        private val shared by lazy { EBookImporter() }
        fun getInstance() = shared
    }

    /**
     * 导出EBook：仅导出textDb。
     * completion返回导出的文件路径（.wte），失败为null。
     */
    fun exportBook(book: Book2, completion: (Boolean, String?, String?) -> Unit) {
        val id = book.id
        // Only books with a non-null id of 1001 or more count as EBooks here; a lower or null id
        // fails before any file work.
        val isEbook = (id != null && id >= 1001)
        val textDbKey = book.textDbKey
        if (!isEbook || textDbKey.isNullOrEmpty()) {
            completion(false, "not an EBook", null)
            return
        }

        // The textDb path comes from EBookManager through the key, and a missing database ends the
        // export before any cache file is created.
        val textDbPath = EBookManager.textDbPath(textDbKey)
        if (!File(textDbPath).exists()) {
            completion(false, "EBook textDb missing", null)
            return
        }

        // All exports share one cache folder that is created on demand, and the zip is first
        // written under a random UUID name.
        val cacheDir = File(TEApplication.appContext.cacheDir, "EBookExport").apply {
            if (!exists()) mkdirs()
        }
        val exportedZip = File(cacheDir, "ebook_export_${UUID.randomUUID()}.zip")

        // Both the return value and the file's presence are checked, so a zip call that reports
        // success without producing the file still fails.
        val ok = ZipUtils.zip(textDbPath, exportedZip.absolutePath)
        if (!ok || !exportedZip.exists()) {
            completion(false, "Failed when create EBook export zip", null)
            return
        }

        // rename extension: .zip -> .wte
        val baseName = (book.getName()?.trim().orEmpty()).ifEmpty { "词汇本" }
        // The name is trimmed and falls back to 词汇本 when null or blank, then sanitized, so a book
        // called Unit 1/2 is exported as Unit 1_2.wte.
        val safeName = sanitizeFileName(baseName)
        val exportedWte = File(cacheDir, "$safeName.wte")
        try {
            // An existing .wte with the same name is deleted first, so exporting a same-named book
            // again replaces the older file.
            if (exportedWte.exists()) {
                exportedWte.delete()
            }
            val renamed = exportedZip.renameTo(exportedWte)
            if (!renamed) {
                throw IllegalStateException("rename zip to wte failed")
            }
            completion(true, null, exportedWte.absolutePath)
        } catch (e: Exception) {
            DebugLog.logError("[EBookExport] move zip failed: $e")
            exportedZip.delete()
            completion(false, e.localizedMessage, null)
        }
    }

    /**
     * 导入：将文件拷贝到缓存，按 wte(zip) 解出 textDb，并创建新的本地 EBook。
     */
    fun importFromPath(fromPath: String, completion: (Boolean, String?, Book2?) -> Unit) {
        // The import quota is checked before the source file is touched, so a blocked import
        // creates no cache files.
        if (!LimitChecker.getInstance().checkImportLimit()) {
            completion(false, "limit reached", null)
            return
        }

        val src = File(fromPath)
        if (!src.exists()) {
            completion(false, "file not exists", null)
            return
        }

        val cacheDir = File(TEApplication.appContext.cacheDir, "EBookImport").apply {
            if (!exists()) mkdirs()
        }

        // 1: copy src into cache as a randomly named .zip
        val zipTemp = File(cacheDir, "${UUID.randomUUID()}.zip")
        // The source is copied under a UUID .zip name whatever its own extension is, so unzip
        // reads a private copy and the original file is only read.
        try {
            if (zipTemp.exists()) zipTemp.delete()
            src.copyTo(zipTemp, true)
        } catch (e: Exception) {
            zipTemp.delete()
            completion(false, "copy file failed: ${e.localizedMessage}", null)
            return
        }

        // 2: extract into a unique folder
        val extractDir = File(cacheDir, "${UUID.randomUUID()}").apply {
            if (!exists()) mkdirs()
        }

        // Because zipTemp is deleted in finally, the copied archive is removed whether unzip
        // succeeds or throws. On failure the partly filled extract folder is removed as well.
        try {
            ZipUtils.unzip(zipTemp.absolutePath, extractDir.absolutePath)
        } catch (e: Exception) {
            extractDir.deleteRecursively()
            completion(false, "unzip failed: ${e.localizedMessage}", null)
            return
        } finally {
            zipTemp.delete()
        }

        // Only the first .sqlite found is used; any other files in the package are ignored and go
        // away with extractDir.
        val sqlitePath = findSqliteFile(extractDir.absolutePath)
        if (sqlitePath == null) {
            extractDir.deleteRecursively()
            completion(false, "no sqlite in package", null)
            return
        }

        // The new book is named after the source file without its extension, so /sdcard/Words.wte
        // gives Words; a blank name falls back to 词汇本.
        val originalName = src.nameWithoutExtension.trim()
        val book = EBookManager.instance.createLocalEBook(if (originalName.isEmpty()) "词汇本" else originalName)
        if (book == null) {
            extractDir.deleteRecursively()
            completion(false, "create local EBook failed", null)
            return
        }

        // 替换新建 book 的 textDb
        val textDbKey = book.textDbKey
        // If the new book has no textDbKey, the database is not moved and the book is still
        // returned as a success.
        if (!textDbKey.isNullOrEmpty()) {
            val dstPath = EBookManager.textDbPath(textDbKey)
            try {
                val dst = File(dstPath)
                if (dst.exists()) dst.delete()
                // The textDb that was created with the book is deleted and the extracted sqlite is
                // renamed into its place. A false result from renameTo is turned into an exception
                // so that both kinds of failure share the cleanup below.
                if (!File(sqlitePath).renameTo(dst)) throw IllegalStateException("rename sqlite to textDb failed")
            } catch (e: Exception) {
                extractDir.deleteRecursively()
                completion(false, "replace textDb failed: ${e.localizedMessage}", null)
                return
            }

            // point the book manager at the new textDb (of the new book, made current first)
            BookManager.getInstance().setCurrentBook(book)
            BookManager.getInstance().setTextDbPath(dstPath)
        }

        // The extract folder is removed on success too; by now the sqlite has been moved out of
        // it, so nothing the book uses is deleted.
        extractDir.deleteRecursively()
        completion(true, null, book)
    }

    /**
     * Walks the extracted tree top-down and returns the first regular file whose name ends in
     * .sqlite, ignoring case, so data.SQLITE also matches. Returns null when the folder is missing
     * or holds no such file.
     */
    private fun findSqliteFile(dirPath: String): String? {
        val dir = File(dirPath)
        if (!dir.exists()) return null
        val files = dir.walkTopDown()
        for (f in files) {
            if (f.isFile && f.name.lowercase().endsWith(".sqlite")) return f.absolutePath
        }
        return null
    }

    /**
     * 从 uri 导入 .wte，completion 返回是否成功。
     */
    fun importFromUri(activity: Activity, uri: Uri?, completion: (Boolean) -> Unit) {
        // A null uri, or one that cannot be resolved to a local .wte, reports completion(false)
        // without showing a toast.
        if (uri == null) {
            completion(false)
            return
        }
        val src = resolveImportSource(activity, uri)
        if (src == null) {
            completion(false)
            return
        }
        // Failure messages from importFromPath are shown as toasts here. On success the book
        // becomes both current and recent before completion(success) runs.
        importFromPath(src.first) { success, message, book ->
            if (!success && !message.isNullOrEmpty()) {
                ToastUtils.show(message)
            }
            if (success && book != null) {
                BookManager.getInstance().setCurrentBook(book)
                BookManager.getInstance().setRecentBook(book)
            }
            completion(success)
        }
    }

    /**
     * Handle incoming WTE file intent (from another app). Returns true if handled.
     */
    fun handleIncomingIntent(intent: android.content.Intent?, activity: Activity): Boolean {
        if (intent == null) return false
        // The uri is taken from the first non-null source in this order: intent data, a single
        // EXTRA_STREAM, the first clipData item, then the first entry of an EXTRA_STREAM list.
        var uri: Uri? = intent.getData()
        if (uri == null) {
            uri = intent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)
            if (uri == null && intent.clipData != null && intent.clipData!!.itemCount > 0) {
                uri = intent.clipData!!.getItemAt(0).uri
            }
            if (uri == null) {
                val uris = intent.getParcelableArrayListExtra<Uri>(android.content.Intent.EXTRA_STREAM)
                if (!uris.isNullOrEmpty()) uri = uris[0]
            }
            if (uri == null) return false
        }
        val action = intent.getAction()
        // Only the view and send actions listed here are accepted; any other action returns false
        // even when a uri was found.
        if (!android.content.Intent.ACTION_VIEW.equals(action)
            && !android.content.Intent.ACTION_SEND.equals(action)
            && !android.content.Intent.ACTION_SENDTO.equals(action)
            && !android.content.Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return false
        }
        // Resolution copies the content into the cache before the FragmentActivity check, and
        // returns false unless the file ends up as an existing .wte.
        val src = resolveImportSource(activity, uri) ?: return false
        val path = src.first
        val fileName = src.second
        if (activity !is FragmentActivity) return false
        // The import starts only when the user taps the add action, so returning true means the
        // sheet was shown, not that the import happened.
        val confirmAction = ActionItem(
            activity.getString(R.string.wte_intent_add)
        ) { onImportConfirmed(path, activity) }
        val actions = arrayListOf(confirmAction)
        ActionSheet.create {
            showActionSheet(activity, fileName, actions, activity, this)
        }
        return true
    }

    private fun onImportConfirmed(path: String, activity: Activity) {
        FileUtils.runOrElse({
            importAndApply(path, activity)
        })
    }

    private fun importAndApply(path: String, activity: Activity) {
        importFromPath(path) { success, message, book ->
            showImportResult(activity, success, message, book)
        }
    }

    private fun showImportResult(activity: Activity, success: Boolean, message: String?, book: Book2?) {
        // The toast and the BookManager updates are passed to FileUtils.runAsync instead of
        // running directly in the import callback.
        FileUtils.runAsync {
            showImportToast(success, book, message, activity)
        }
    }

    private fun showImportToast(success: Boolean, book: Book2?, message: String?, activity: Activity) {
        // A success that arrives without a book falls into the failure branch, which shows the
        // generic failure string when message is null.
        if (success && book != null) {
            // 设置为当前单词本
            BookManager.getInstance().setCurrentBook(book)
            BookManager.getInstance().setRecentBook(book)
            // A null or blank book name shows the default 词汇本 in the success text.
            val bookName = (book.getName() ?: "").trim()
            val tips = activity.getString(
                R.string.wte_intent_import_success,
                if (bookName.isEmpty()) "词汇本" else bookName
            )
            ToastUtils.show(tips)
        } else {
            val tips = message ?: activity.getString(R.string.wte_intent_import_failed)
            ToastUtils.show(tips)
        }
    }

    private fun showActionSheet(
        activity: Activity,
        fileName: String,
        actions: List<ActionItem>,
        fragmentActivity: FragmentActivity,
        builder: ActionSheet.Builder
    ) {
        // The file name is the sheet's message, and the sheet can be dismissed by the user and
        // also closes itself after an action is tapped.
        builder.setTitle(activity.getString(R.string.wte_intent_title))
        builder.setMessage(fileName)
        builder.setActions(actions)
        builder.setCancelable(true)
        builder.setCancelableOnActionClick(true)
        builder.show(fragmentActivity.supportFragmentManager)
    }

    /**
     * 将 content uri 拷贝到缓存目录，返回 (缓存路径, 文件名)。
     */
    private fun copyUriToCache(activity: Activity, uri: Uri): Pair<String, String>? {
        // Any exception from querying, creating folders or copying is logged and returned as null,
        // which lets resolveImportSource fall back to UriUtils.getFilePath.
        try {
            val resolver = activity.contentResolver
            resolver.getType(uri)
            var name: String? = null
            // The display name is read from the provider's _display_name column on the first row;
            // a provider without that column leaves name null.
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIdx = cursor.getColumnIndex("_display_name")
                if (nameIdx >= 0 && cursor.moveToFirst()) {
                    name = cursor.getString(nameIdx)
                }
            }
            // A missing name becomes import.wte and a name with no dot gets .wte appended, so
            // words becomes words.wte. A name that already has some other extension keeps it here
            // and is handled later by ensureWteExtension.
            if (name == null) name = "import.wte"
            if (!name!!.contains('.')) {
                name = name + ".wte"
            }

            val cacheDir = File(TEApplication.appContext.cacheDir, "EBookImportFromUri").apply {
                if (!exists()) mkdirs()
            }
            // Each copy gets its own UUID subfolder, so two uris with the same display name do not
            // overwrite each other.
            val dir = File(cacheDir, UUID.randomUUID().toString()).apply {
                if (!exists()) mkdirs()
            }
            // 只取文件名部分，避免提供方给出的名称跳出缓存目录
            val dest = File(dir, File(name!!).name)

            // A null input stream makes the whole method return null.
            resolver.openInputStream(uri).use { input ->
                if (input == null) return null
                FileOutputStream(dest).use { output ->
                    input.copyTo(output)
                }
            }
            // Returns the cached path together with the provider's display name, which
            // handleIncomingIntent shows as the sheet message.
            return Pair(dest.absolutePath, name!!)
        } catch (e: Exception) {
            DebugLog.logError("[EBookImport] copyUriToCache failed: $e")
            return null
        }
    }

    /**
     * Returns path unchanged when its extension is already wte. Otherwise it strips extensions off
     * the base name one at a time, keeps the last one removed, and rebuilds the path as parent,
     * the remaining name, a dot and that innermost extension. If the base name is book.wte.qqfile,
     * the loop strips qqfile and then wte, stops at book, and returns the parent path plus
     * book.wte.
     */
    private fun ensureWteExtension(path: String?): String? {
        if (path == null) return null
        var ext: String? = FileInfoUtils.getFileExtension(path)
        if (ext == "wte") return path
        // 逐层剥离附加的后缀（如 .qqfile），最后保留最内层的扩展名
        val parent = FileInfoUtils.getParentDirPath(path)
        var cur: String? = FileInfoUtils.getBaseName(path)
        while (true) {
            val curExt = FileInfoUtils.getFileExtension(cur)
            val hasExt = curExt != cur && curExt != null && curExt.trim().isNotEmpty()
            // The loop ends once the name has no extension and no trailing dot. If ext is null at
            // that point, the original path is returned unchanged.
            if (!hasExt && !cur!!.endsWith(".")) {
                return if (ext != null) parent + cur + "." + ext else path
            }
            ext = FileInfoUtils.getFileExtension(cur)
            cur = FileExtensionUtils.stripExtension(cur)
            // A trailing dot left after stripping is cut off before the next pass.
            if (cur!!.endsWith(".")) cur = cur.substring(0, cur.length - 1)
        }
    }

    /**
     * Prefers a cached copy of the uri and uses a direct file path from UriUtils only when copying
     * fails. The fixed name is applied on disk only to the cached copy, so a direct path whose
     * extension needed fixing passes only if a file already exists at the fixed path.
     */
    private fun resolveImportSource(activity: Activity, uri: Uri): Pair<String, String>? {
        val copy = copyUriToCache(activity, uri)
        val srcPath = copy?.first ?: UriUtils.getFilePath(activity, uri) ?: return null
        val fixedPath = ensureWteExtension(srcPath) ?: return null
        if (copy != null && fixedPath != srcPath) File(srcPath).renameTo(File(fixedPath))
        // The extension is compared in lowercase, so .WTE is accepted as well.
        val ext = FileInfoUtils.getFileExtension(fixedPath)?.lowercase()
        if (ext != "wte") return null
        if (!FileInfoUtils.fileExists(fixedPath)) return null
        // The provider's display name is preferred as the shown file name; otherwise the base name
        // of the fixed path is used.
        val fileName = copy?.second ?: FileInfoUtils.getBaseName(fixedPath)
        ?: File(fixedPath).name
        return Pair(fixedPath, fileName)
    }

    /**
     * Replaces each of / \ : ? % * | " < > with an underscore, uses 词汇本 when the result is empty,
     * and cuts it to 40 characters, so a:b?c becomes a_b_c.
     */
    private fun sanitizeFileName(name: String): String {
        val bad = Regex("[/\\\\:?%*|\"<>]")
        var s = name.replace(bad, "_")
        if (s.isEmpty()) s = "词汇本"
        // 防止过长
        if (s.length > 40) s = s.substring(0, 40)
        return s
    }
}
