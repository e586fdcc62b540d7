package media

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File

/**
 * Picks an image with the system picker (AdviceActivity's attachment) and hands on a file path:
 * the picked content is copied into the app's cache first. Made in the activity's onCreate, as
 * the result registry requires.
 */
class MediaPicker(private val activity: ComponentActivity) {
    private var onImagePicked: ((String) -> Unit)? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { copyToCache(it) }?.let { path -> onImagePicked?.invoke(path) }
    }

    fun setOnImagePicked(listener: (String) -> Unit) {
        onImagePicked = listener
    }

    fun pick() {
        launcher.launch("image/*")
    }

    private fun copyToCache(uri: Uri): String? {
        val file = File(activity.cacheDir, "picked_image.jpg")
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file.path
    }
}
