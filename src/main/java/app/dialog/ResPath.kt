/*
 * Pairs a name and asset path with a storage-based file path.
 */
package app.dialog

/**
 * The default filePath concatenates baseDir() and assetPath directly, inserting no separator.
 */
data class ResPath(
    val name: String,
    val assetPath: String,
    val filePath : String= StoragePaths.baseDir() + assetPath,

)
