/*
 * Copies an asset to a target path as an extension on PathFilter, whose shouldCopy decides whether
 * an existing target is kept or replaced. Before copying it compares free storage with the app's
 * required size and warns by toast. It then hands the copy to AssetCopier with a callback that
 * does nothing.
 */
package app.storage

import app.util2.AppInfo
import app.dialog.FileUtils
import app.dialog.ResPath
import app.util2.AssetCopier
import app.util2.StorageUtils
import app.util2.ToastUtils
import com.ou.android.debug.DebugLog
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

fun PathFilter.copyAsset(resPath: ResPath, autoRename: Boolean) =
    copyAssetToTarget(resPath.assetPath, resPath.filePath, autoRename)

fun PathFilter.copyAssetToTarget(fromAssetsPath: String, toTargetPath: String, autoRename: Boolean) {
    //-- check disk space
    var needDiskSpace = AppInfo.requiredDiskMb()
    val diskSpace = StorageUtils.getAvailableStorageBytes()
    // Converts megabytes to bytes; the Long literal keeps the product from overflowing Int, e.g.
    // 50 MB gives 52,428,800 bytes.
    val needs = needDiskSpace * 1024 * 1024L
    DebugLog.logDebug("diskSpace: $diskSpace ,    needs: $needs")
    if (diskSpace <= needs) ToastUtils.showToast(R.string.low_disk_message)
    // A false shouldCopy deletes the existing target so it is copied again; a true one keeps it,
    // and the next line returns.
    if (FileUtils.fileExists(toTargetPath) && !shouldCopy(toTargetPath)) { FileUtils.deleteFile(toTargetPath)}
    if (FileUtils.fileExists(toTargetPath)) return
  AssetCopier.copyAssetFile(TEApplication.appContext, fromAssetsPath, toTargetPath, autoRename, ::onCopyDone)
}
private fun onCopyDone() {
    // 複製完成後不需處理
}
