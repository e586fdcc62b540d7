/*
 * Path string helpers built on java.io.File: extension, base name, parent directory with a
 * trailing slash, and existence. getBaseName queries the file system (isDirectory) to decide how
 * to treat a trailing slash; getParentDirPath works on the string only.
 */
package app.util2;

import java.io.File;

public abstract class FileInfoUtils {

    /**
     * 根据文件名或者文件路径获取文件拓展名
     *
     * @param filepath 文件路径
     * @return 文件拓展名， 如"jpg"
     */
    public static String getFileExtension(String filepath) {
        if (filepath == null) {
            return null;
        }
        int index = filepath.lastIndexOf('.');
        // With no dot the whole path is returned, e.g. "a/b/c" stays "a/b/c"; a dot in a directory
        // name counts too, so "a.d/b" gives "d/b".
        if (index == -1) {
            return filepath;
        } else {
            return filepath.substring(index + 1);
        }
    }

    /**
     * Returns the basename of the path (no parent directories)
     *
     * @param filePath path to strip of parent directories
     */
    public static String getBaseName(String filePath) {

        if (filePath == null) {
            throw new NullPointerException();
        }
        String result = filePath;
        try {
            String path = filePath;
            File file;

            file = new File(path);

            // Slash trimming applies only to an existing directory whose path ends in '/'; every
            // other path goes to File.getName.
            if (file.isDirectory()
                    && path.length() > 0
                    && path.lastIndexOf('/') == path.length() - 1
            ) {


                if (path.charAt(path.length() - 1) == '/') {
                    // The search starts before the trailing slash: "/data/books/" finds the slash
                    // at index 5 and yields "books"; with no earlier slash, as in "books/", the
                    // input is returned unchanged.
                    int index = path.lastIndexOf('/', path.length() - 2);
                    if (index != -1) {
                        result = path.substring(index + 1, path.length() - 1);
                    }
                }
            } else {
                result = file.getName();
            }
        } catch (IllegalArgumentException e) {
            // not a valid path, return it unchanged
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取父路径
     * 如果父路径是文件夹的描述形式：/path/xxx/,则返回的文件夹路径后面默认补'/'符号
     *
     * @param absoluteFilePath 文件绝对路径，如果是文件夹，则后面必须带'/'符号
     * @return 父文件夹，后面带'/'符号；没有父路径时返回"./"
     */
    public static String getParentDirPath(String absoluteFilePath) {

        // "/a/b.txt" has parent "/a", so "/a/" is returned; "/" and a bare name like "b.txt" have
        // no parent and give "./".
        String parent = (new File(absoluteFilePath)).getParent();
        if (parent == null) {
            return "./";
        }
        String absoluteParentPath = // 如果返回的路径不能保证后面一定是符号'/'
                parent + "/";

        return absoluteParentPath;

    }

    /**
     * 检查文件是否存在
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

}
