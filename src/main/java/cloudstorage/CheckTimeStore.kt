/*
 * Remembers, in a named SharedPreferences file, the last update date seen for each file name, and
 * uses it to decide whether a remote file needs checking again. needsCheck compares a file's
 * current updateDate with the stored one, and saveTime records it. Call needsCheck before
 * saveTime, because saving first makes the dates equal and the result false.
 */
package cloudstorage

import android.content.Context
import com.ou.android.debug.LogSwitch
import com.ou.wordtree.common.TEApplication
import app.util2.DateFormatter
import app.ext.addMinutes
import app.ext.isAfter

class CheckTimeStore(private val prefName: String) {
    private val prefs by lazy { TEApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE) }
    fun getTimeTag(name: String): String {
        return "TimeTo_Check__${name}"
    }

    fun getStoredTime(newFileInfo: FileMetaInfo): String? {
        val key = newFileInfo.fileName
        return if (key != null) prefs.getString(key, null) else null
    }

    fun needsCheck(fileMetaData: FileMetaInfo): Boolean {
        if (fileMetaData.fileName == null) return true

        val storedTime = getStoredTime(fileMetaData)
        return if (storedTime == null) {
            true
        } else if (fileMetaData.updateDate == null) {
            true
        } else {
            val t = DateFormatter.parse(storedTime!!)
            val updateTime = DateFormatter.parse(fileMetaData.updateDate!!)
            // A check is needed only when the update is later than the stored time plus 60
            // minutes, or plus 0 when logging is on. For example, stored 10:00 and updated 10:30
            // gives false, while updated 11:05 gives true.
            updateTime!!.isAfter(t!!.addMinutes(if (LogSwitch.isLogEnabled()) 0 else 60))
        }
    }

    fun saveTime(fileMetaData: FileMetaInfo) {
        if (fileMetaData.fileName == null) return
        if (fileMetaData.updateDate == null) return
        val editor = prefs.edit()
        editor.putString(fileMetaData.fileName, fileMetaData.updateDate)
        editor.apply()
    }
}
