/*
 * Pairs a name with a SQLite file path, by default the name plus .sqlite under CloudSoundDatas in
 * app data storage.
 */
package app.sound3

import app.dialog.AppStorage
import java.io.File

data class CDbPath(val name: String, val filePath: String = filePathByName(name)){
    companion object{
        private fun filePathByName(name: String): String {
            val root = AppStorage.instance.dataPath() + "CloudSoundDatas/"
            File(root).mkdirs()
            return root + name + ".sqlite"
        }
    }
}
