/*
 * Vibrates the device for a given number of milliseconds. It returns quietly when the permission,
 * the vibrator service or the vibration hardware is missing.
 */
package app.ui.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.util2.PermissionUtils
import com.ou.wordtree.common.TEApplication

class VibrationHelper {

    fun vibrate(durationMillis: Long) {
        if (!PermissionUtils.hasVibratePermission()) return
        val vibrator = (TEApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator) ?: return
        if (!vibrator.hasVibrator()) return

        // API 26 and above use a one-shot effect at default amplitude; older versions use the
        // deprecated duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMillis)
        }
    }

    companion object {
        val instance: VibrationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VibrationHelper() }
    }
}
