/*
 * Copies a bundled asset to a file path on disk, skipping the copy when a file already exists
 * there. copyAssetFile either copies on the calling thread or on a new single-thread executor. It
 * calls the callback after the copy, or at once when the file exists. In the async case the
 * callback is posted to a Handler of the calling thread, so that thread needs a Looper.
 * writeAssetToFile creates the parent directories and then streams the bytes: a zip asset yields
 * its first entry, sqlite and db assets are copied raw, and any other extension opens the output
 * but writes nothing. An IOException deletes the partial file and is rethrown as an Error.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ou.android.debug.DebugLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

public abstract class AssetCopier {

    public interface Callback {
        void onFinished();
    }

    /**
     * Copies the asset to the given file path.
     */
    static void copyAsset(Context context, String assetPath, String filePath) {
        writeAssetToFile(context, assetPath, filePath);
    }

    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void copyAssetFile(final Context context, final String assetPath,
                                     final String filePath, boolean copyAsync, final Callback callback) {
        // Existence is the only check: an existing file with any content counts as done and is not
        // overwritten.
        if (!fileExists(filePath)) {

            if (copyAsync) {
                // Async
                final Handler handler = new Handler();
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new Runnable() {
                    public void run() {
                        copyAsset(context, assetPath, filePath);

                        DebugLog.logInfo("Async ... Copy File from Asset[" + assetPath + "] to [" + filePath + "] finished!");
                        if (callback != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    callback.onFinished();
                                }
                            });
                        }
                    }
                });
                // shutdown lets the submitted copy finish and then releases the thread.
                executor.shutdown();
            } else {
                // Sync
                writeAssetToFile(context, assetPath, filePath);
                DebugLog.logInfo("Sync ... Copy File from Asset[" + assetPath + "] to [" + filePath + "] finished!");
                if (callback != null) {
                    callback.onFinished();
                }
            }
        } else {
            DebugLog.logInfo("Abort!..No need to copy from Asset[" + assetPath + "], File exists at [" + filePath + "]");
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private static void ensureParentDir(String filePath) {
        File outFile = new File(filePath);
        String parentdir = null;
        // A path ending in '/' is treated as the directory itself; otherwise File.getParent is
        // used, e.g. "/data/x/words.db" gives "/data/x".
        if (filePath.charAt(filePath.length() - 1) == '/') {
            parentdir = filePath;
        } else {
            parentdir = outFile.getParent();
        }

        File parent = new File(parentdir);
        // The mkdirs result is ignored; if the directory can't be made, opening the
        // FileOutputStream below raises the IOException.
        parent.mkdirs();
    }

    private static void writeAssetToFile(Context context, String assetPath, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {

            ensureParentDir(filePath);

            inputStream = context.getAssets().open(assetPath);
            outputStream = new FileOutputStream(filePath);

            String extension = FileExtensionUtils.getExtension(assetPath);
            byte[] buffer = new byte[1024];
            int len;
            // FileExtensionUtils returns the whole name when there is no dot, so such a name
            // matches neither branch.
            if (extension.equals("zip")) {
                // only the first entry of the archive is copied
                ZipInputStream zis = new ZipInputStream(inputStream);
                // Positions the stream at the first entry; later entries are never read.
                zis.getNextEntry();
                // The loop ends when read returns 0 or -1.
                while ((len = zis.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                zis.close();
            } else if (extension.equals("sqlite") || extension.equals("db")) {
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }

            inputStream.close();
            outputStream.close();

            Log.i("KoLog", "Copy file: " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // A non-null outputStream means the target was opened, so the partly written file is
            // removed; a failure before that leaves no file to delete.
            if (outputStream != null) {
                closeQuietly(outputStream);
                new File(filePath).delete();
            }
            // Callers catching Exception won't catch this Error; in the async path it ends the
            // worker task before the callback is posted.
            throw new Error("Error copying database");
        } finally {
            // Closing again after a successful copy is harmless: closeQuietly skips null and
            // swallows close errors.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
