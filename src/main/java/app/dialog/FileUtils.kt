package app.dialog

import app.util2.ThreadUtils
import java.io.File

/**
 * 文件操作与线程调度工具类
 */
object FileUtils {

    /**
     * 递归删除文件夹
     * @param dirPath 要删除的文件夹路径
     * @return 删除成功返回 true，失败返回 false
     */
    @JvmStatic
    fun deleteDirectory(dirPath: String?): Boolean {
        if (dirPath == null) {
            // A null path returns false without touching the file system.
            return false
        }

        var finalDirPath: String = dirPath
        if (!dirPath.endsWith(File.separator)) {
            finalDirPath += File.separator
        }

        val file = File(finalDirPath)
        if (!file.exists()) {
            return false
        }

        if (!file.isDirectory) {
            return false
        }

        // An empty directory skips the loop, keeps flag true, and is deleted directly.
        var flag = true
        val files = file.listFiles()
        for (i in files.indices) {
            val child = files[i]
            if (child.isFile) {
                flag = deleteFile(child.absolutePath)
            }
            else if (child.isDirectory) {
                flag = deleteDirectory(child.absolutePath)
            }

        }

        if (!flag) {
            return false
        }

        // File.delete() fails on a directory that still has entries, so any child left behind
        // makes this return false.
        return file.delete()
    }

    /**
     * 删除单个文件
     * @param filePath 要删除的文件路径
     * @return 删除成功返回 true，失败返回 false
     */
    @JvmStatic
    fun deleteFile(filePath: String?): Boolean {
        // Returns false both for a null path and for a path that does not exist.
        if (filePath == null || !File(filePath).exists()) {
            return false
        }

        return File(filePath).delete()
    }

    /**
     * Pass execution and fallback to ThreadUtils.runInBackground
     *
     * @param execution The callback to run in background
     * @param fallback The second callback (optional)
     */
    @JvmStatic
    fun runOrElse(execution: () -> Unit, fallback: (() -> Unit)? = null) {
        // A null fallback becomes a no-op lambda, so ThreadUtils always gets two callbacks.
        ThreadUtils.runInBackground({
            execution.invoke()
        }, {
            fallback?.invoke()
        })
    }

    /**
     * Run via ThreadUtils.runOnMainThread
     *
     * @param execution The callback to run
     */
    @JvmStatic
    fun runAsync(execution: () -> Unit) {
        // Despite the name, this posts to the main thread.
        ThreadUtils.runOnMainThread {
            execution.invoke()
        }
    }

    /**
     * Run after delay
     *
     * @param seconds The delay in seconds
     * @param execution The callback to run after delay
     */
    @JvmStatic
    fun executeAfterDelay(seconds: Float, execution: () -> Unit) {
        // Seconds are fractional, so 0.5f means half a second.
        ThreadUtils.runDelayed(seconds) {
            execution.invoke()
        }
    }

    /**
     * 检查文件是否存在
     * @param filePath 文件路径
     * @return 文件存在返回 true，否则返回 false
     */
    @JvmStatic
    fun fileExists(filePath: String?): Boolean {
        return if (filePath != null) File(filePath).exists() else false
    }
}
