/*
 * Lists a directory's entries; File.listFiles returns null if the path isn't a readable directory.
 */
package app.util2;

import java.io.File;

public abstract class FileListUtils {

    public static File[] listFiles2(String absoluteDirPath) {
        File dir = new File(absoluteDirPath);
        File[] files = dir.listFiles();
        return files;
    }
}
