/*
 * Gives each installation a stable id: a random UUID is written once to a file named INSTALLATION
 * in the app's files directory. The file is read back on first use and cached in a static field
 * for the rest of the process.
 */
package app.util2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public abstract class InstallationUtils {
    private static String installationId = null;

    /**
     * synchronized, so concurrent first calls create and read the file only once.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installationFile.exists())
                    writeRandomUuid(installationFile);

                installationId = readFileText(installationFile);
            } catch (Exception e) {
                // Any failure is rethrown unchecked and the cache stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readFileText(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Write and read both use the default charset; UUID text is ASCII, so it reads back
        // unchanged.
        return new String(bytes);
    }

    private static void writeRandomUuid(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(UUID.randomUUID().toString().getBytes());
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // The partial file is deleted so a later call writes a fresh id instead of reading
            // truncated text.
            file.delete();
            throw e;
        }
    }

}
