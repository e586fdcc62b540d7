/*
 * Throttles periodic jobs by keeping, in one private SharedPreferences file per job, the time the
 * job last ran. It then answers whether the job's interval has passed since that time. Callers ask
 * isTimeUp or checkElapsed before running a job and call saveResult or saveResultByName with the
 * same type or name afterwards, because only a save moves the stored time. The two enum types take
 * their intervals from UpdateConfig and AppCfgManager, while the name-based pair takes any name
 * and an interval in minutes.
 */
package com.ou.wordtree.managers

import android.content.Context
import com.ou.android.debug.DebugLog
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.servercfg.AppCfgManager
import config.UpdateConfig
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.util2.ToastUtils

object TimeGate {
    private const val PREF_PREFIX = "Pref_TimeTo_"
    private const val KEY_LAST_TIME = "TT_LastTime"
    private const val KEY_LAST_RESULT = "TT_LastResult"
    /**
     * Times are stored to the second, so a saved time loses its milliseconds. format and parse
     * share this pattern: if it changed, older saved strings would fail to parse and the job would
     * count as due.
     */
    private val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private fun getIntervalMinutes(type: RefreshType): Float {
        return when (type) {
            // Hours become minutes, e.g. 6 hours gives 360.
            RefreshType.updateServerConfigs -> (UpdateConfig.getIntervalHours() * 60).toFloat()
            RefreshType.autoRefreshSubsciptionInfo -> AppCfgManager.instance.autoRefreshIntervalMinutes.toFloat()
            else -> 0f
        }
    }

    private fun getTypeName(type: RefreshType): String {
        return when (type) {
            RefreshType.updateServerConfigs -> "updateServerConfigs"
            RefreshType.autoRefreshSubsciptionInfo -> "autoRefreshSubsciptionInfo"
            else -> ""
        }
    }

    private fun getTypeKey(type: RefreshType): String {
        return PREF_PREFIX + getTypeName(type)
    }

    /**
     * isTimeUp and saveResult pass in the key from getTypeKey, which already carries the prefix,
     * so the file is named with it twice, e.g. Pref_TimeTo_Pref_TimeTo_updateServerConfigs. Reads
     * and writes take the same path, so they agree.
     */
    private fun getPrefFileName(typeName: String): String {
        return PREF_PREFIX + typeName
    }

    fun isTimeUp(type: RefreshType): Boolean {
        return checkElapsed(TimeGate.getTypeKey(type), TimeGate.getIntervalMinutes(type))
    }

    /**
     * Returns false only when a saved time parses and fewer minutes than the interval have passed.
     * A missing entry, a null parse or a ParseException all fall through to true. E.g. interval 60
     * and a save 45 minutes ago give diffMinutes 45.0, so false; after 61 minutes it returns true.
     * A saved time in the future gives a negative difference and keeps returning false.
     */
    fun checkElapsed(typeName: String, minutes: Float): Boolean {
        val prefFile = TimeGate.getPrefFileName(typeName)

        val context = TEApplication.appContext
        val pref = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
        if (pref != null) {
            val lastTimeStr = pref.getString(KEY_LAST_TIME, null)
            if (lastTimeStr != null) {
                try {
                    val currentTime = Date()
                    val lastTime = TimeGate.DATE_FORMAT.parse(lastTimeStr) ?: return true

                    val diff = currentTime.time - lastTime.time
                    val diffMinutes = diff / (60 * 1000.0f)

                    if (minutes > diffMinutes) {
                        val diff2 = java.lang.String.format("%.2f", diffMinutes)
                        DebugLog.logInfo("Time is still not end for:$typeName $minutes (passed: $diff2) in minutes")

                        val diff3 = java.lang.String.format("%.2f", diffMinutes)
                        ToastUtils.showDebug("时间未到.." + minutes + " (passed: " + diff3 + "分钟)" + typeName)
                        return false
                    }

                    val diff2 = java.lang.String.format("%.2f", diffMinutes)
                    DebugLog.logInfo("Time up for:$typeName $minutes (passed: $diff2) in minutes")
                } catch (e: java.text.ParseException) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }

    fun saveResult(type: RefreshType, result: Boolean) {
        TimeGate.saveResultByName(TimeGate.getTypeKey(type), result)
    }

    fun saveResultByName(typeName: String, result: Boolean) {
        val currentTime = Date()
        val timeStr = TimeGate.DATE_FORMAT.format(currentTime)
        val prefFile = TimeGate.getPrefFileName(typeName)

        val context = TEApplication.appContext

        val pref = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
        if (pref != null) {
            val editor = pref.edit()
            editor.putString(KEY_LAST_TIME, timeStr)
            editor.putBoolean(KEY_LAST_RESULT, result)
            // commit writes synchronously, so a checkElapsed right after this sees the new time.
            editor.commit()
        }
    }

    enum class RefreshType {
        updateServerConfigs,
        autoRefreshSubsciptionInfo
    }
}
