/*
 * Returns the free space on the data partition in bytes.
 */
package app.util2;

import android.os.Environment;
import android.os.StatFs;

public abstract class StorageUtils {

    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Available blocks times block size, both as long, so large volumes don't overflow int.
        return availableBlocks * blockSize;
    }

}
