package app.util2;

public abstract class FileExtensionUtils {

    /**
     * <p>
     * Gets the extension of a filename.
     * <p/>
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * <p/>
     * <pre>
     * foo.txt      --> "txt"
     * a/b/c.jpg    --> "jpg"
     * a/b/c        --> "a/b/c"
     * </pre>
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file, the filename itself if it has no dot, or
     * {@code null} if the filename is {@code null}.
     */

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf('.');
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(index + 1);
        }
    }


    /**
     * Drops the last extension: "a/b.c" gives "a/b"; "a/b/" gives "a/b"; "a.d/b" stays unchanged
     * because the dot is in a parent. A leading dot returns the input as is. Null throws
     * NullPointerException.
     */
    public static String stripExtension(final String str) {

        int filenamePos;
        final int inputLength = str.length();
        filenamePos = inputLength;

        if (inputLength == 0) {
            return "";
        }

        if (str.charAt(0) == '.') {
            return str;
        }

        int lastSeparator = str.lastIndexOf('/');
        // A trailing '/' is excluded from the name searched for a dot.
        if (str.length() > 1 && str.length() - 1 == lastSeparator) {
            filenamePos--;
        }


        int realPathStartPos = str.lastIndexOf('/', filenamePos - 1);
        if (realPathStartPos == -1)  // No slashes to be found
        {
            realPathStartPos = 0;
        }

        int lastDotPos = str.lastIndexOf('.', filenamePos);
        if (lastDotPos == -1 || lastDotPos < realPathStartPos)   // No dot to be found or the dot belongs to a parent directory
        {
            return str.substring(0, filenamePos);
        } else {
            return str.substring(0, lastDotPos);
        }
    }

}
