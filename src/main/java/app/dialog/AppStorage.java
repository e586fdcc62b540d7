package app.dialog;

import java.io.File;

import app.ui.util.ContextHolder;

/**
 * The app's private folders. Paths end with a separator, so callers append names directly
 * (dataRootPath() + "CBookDatas/").
 */
public class AppStorage {
    public static final AppStorage instance = new AppStorage();

    public static String dataRootPath() {
        return ContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String baseDir() {
        return dataRootPath();
    }

    public static String getDocumentDir() {
        return dataRootPath();
    }

    public static String qaAppRootPath() {
        return dataRootPath();
    }

    public String dataPath() {
        return dataRootPath();
    }
}
